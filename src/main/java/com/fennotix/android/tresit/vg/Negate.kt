package com.fennotix.android.tresit.vg

/**
 * Inverts a boolean flag; behaves exactly like NegateAgain and NegateOther.
 */
internal object Negate : (Boolean) -> Boolean {
    override fun invoke(it: Boolean): Boolean = !it
}
