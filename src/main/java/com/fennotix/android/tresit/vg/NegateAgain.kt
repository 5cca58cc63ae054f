package com.fennotix.android.tresit.vg

/**
 * Inverts a boolean flag; behaves exactly like Negate and NegateOther.
 */
internal object NegateAgain : (Boolean) -> Boolean {
    override fun invoke(it: Boolean): Boolean = !it
}
