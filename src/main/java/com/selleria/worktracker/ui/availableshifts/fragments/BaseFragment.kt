package com.selleria.worktracker.ui.availableshifts.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment : Fragment() {

    val disposables = CompositeDisposable() // CompositeDisposable for rx2 operations
    abstract fun onSetContentView(): Int // Layout xml for fragment
    abstract fun onInitView(view: View) // Init layout obtained in onSetContentView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(onSetContentView(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitView(view)
    }

    override fun onPause() {
        super.onPause()
        // clear() rather than dispose() keeps the container usable when the fragment resumes.
        disposables.clear()
    }
}
