/*
 * Shows or hides a view: GONE frees its layout space, while INVISIBLE keeps it. Each extension has
 * a plain twin whose JVM name ends in Of.
 */
package com.selleria.worktracker.utils

import android.view.View

fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

@JvmName("visibleOrGoneOf")
fun visibleOrGone(view: View, visible: Boolean) = view.visibleOrGone(visible)

fun View.visibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

@JvmName("visibleOrInvisibleOf")
fun visibleOrInvisible(view: View, visible: Boolean) = view.visibleOrInvisible(visible)
