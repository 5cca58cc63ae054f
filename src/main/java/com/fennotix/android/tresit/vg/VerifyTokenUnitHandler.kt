/*
 * Success callback for a Unit result that ignores the value and does nothing.
 */
package com.fennotix.android.tresit.vg

private object VerifyTokenUnitHandler: (Unit) -> Unit{
    override fun invoke(it: Unit) {}
}
