/*
 * A no-op callback for places that require an action but need none.
 */
package com.fennotix.android.tresit.vg.admin

object EmptyAction : ()->Unit{
    override fun invoke() { }
}
