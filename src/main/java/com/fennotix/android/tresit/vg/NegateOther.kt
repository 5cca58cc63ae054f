package com.fennotix.android.tresit.vg

/**
 * Inverts a boolean flag; behaves exactly like Negate and NegateAgain.
 */
internal object NegateOther : (Boolean) -> Boolean {
    override fun invoke(it: Boolean): Boolean = !it
}
