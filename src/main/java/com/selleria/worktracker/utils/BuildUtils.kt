package com.selleria.worktracker.utils

import com.selleria.worktracker.BuildConfig

/**
 * The app is built in flavours: the bond flavour, and the normal one that shows the company's
 * branding.
 */
object BuildUtils {
    private const val FLAVOR_BOND = "bond"

    fun isBondApp() = BuildConfig.FLAVOR == FLAVOR_BOND

    fun isNormalApp() = !isBondApp()
}
