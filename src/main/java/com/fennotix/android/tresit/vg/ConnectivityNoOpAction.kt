/*
 * Callback with no arguments that does nothing when it is invoked.
 */
package com.fennotix.android.tresit.vg

object ConnectivityNoOpAction : () -> Unit {
    override fun invoke() {}
}
