/*
 * Callback whose invoke returns at once without any effect or state.
 */
package com.fennotix.android.tresit.vg.settings

object NoOpAction11 : () -> Unit {
    override fun invoke() {}
}
