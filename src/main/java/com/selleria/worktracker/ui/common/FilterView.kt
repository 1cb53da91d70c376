package com.selleria.worktracker.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * One status toggle of the shifts filter bar (shifts_tab_filter): its label comes from the layout,
 * and ShiftsFilterFragment handles its clicks and fades it while its status is filtered out.
 */
class FilterView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
