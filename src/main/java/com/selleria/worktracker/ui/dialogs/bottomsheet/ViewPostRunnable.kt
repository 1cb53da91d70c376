package com.selleria.worktracker.ui.dialogs.bottomsheet

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Posted once the day sheet's view is laid out: the sheet's peek height becomes the content's
 * height, so the sheet opens showing all of it.
 */
class ViewPostRunnable(private val view: View) : Runnable {

    override fun run() {
        val params = (view.parent as? View)?.layoutParams as? CoordinatorLayout.LayoutParams ?: return
        (params.behavior as? BottomSheetBehavior<*>)?.peekHeight = view.measuredHeight
    }
}
