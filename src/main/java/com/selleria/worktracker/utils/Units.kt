/*
 * Converts dp to px by the screen density: 4 dp at density 2.5 gives 10 px.
 */
package com.selleria.worktracker.utils

import android.content.Context

object Units {
    fun pxFromDp(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
