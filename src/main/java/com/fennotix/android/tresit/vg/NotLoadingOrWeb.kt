package com.fennotix.android.tresit.vg

/**
 * True only when both input flags and the isWeb flag fixed at construction are false.
 */
internal class NotLoadingOrWeb(private val isWeb: Boolean) : (Boolean, Boolean) -> Boolean {
    override fun invoke(p1: Boolean, p2: Boolean): Boolean {
        return !p1 && !p2 && !isWeb
    }
}
