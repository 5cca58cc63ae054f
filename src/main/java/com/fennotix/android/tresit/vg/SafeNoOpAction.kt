/*
 * Callback with no arguments that does nothing when it is invoked.
 */
package com.fennotix.android.tresit.vg

object SafeNoOpAction : () -> Unit {
    override fun invoke() {}
}
