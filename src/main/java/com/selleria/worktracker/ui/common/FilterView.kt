package com.selleria.worktracker.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * One status toggle of a filter bar: a label, with the status icon as its compound drawable. The
 * screen handles the taps and fades the toggles whose status is switched off.
 */
class FilterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr)
