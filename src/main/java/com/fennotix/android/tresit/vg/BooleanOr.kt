package com.fennotix.android.tresit.vg

/**
 * Combining function that yields true when either flag, or both, is true.
 */
internal object BooleanOr : (Boolean, Boolean) -> Boolean {
    override fun invoke(p1: Boolean, p2: Boolean): Boolean = p1 || p2
}
