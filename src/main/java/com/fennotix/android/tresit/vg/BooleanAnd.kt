package com.fennotix.android.tresit.vg

/**
 * Combining function that yields true only when both flags are true.
 */
internal object BooleanAnd : (Boolean, Boolean) -> Boolean {
    override fun invoke(p1: Boolean, p2: Boolean): Boolean = p1 && p2
}
