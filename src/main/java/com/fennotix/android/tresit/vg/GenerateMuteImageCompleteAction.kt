/*
 * Callback with no arguments that does nothing when it is invoked.
 */
package com.fennotix.android.tresit.vg

object GenerateMuteImageCompleteAction : () -> Unit {
    override fun invoke() { /*no-op*/ }
}
