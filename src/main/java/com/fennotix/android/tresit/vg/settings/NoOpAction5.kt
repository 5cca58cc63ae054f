/*
 * Callback whose invoke returns at once without any effect or state.
 */
package com.fennotix.android.tresit.vg.settings

object NoOpAction5 : () -> Unit {
    override fun invoke() {}
}
