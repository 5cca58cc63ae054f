/*
 * A no-op callback for places that need an action but want none.
 */
package com.fennotix.android.tresit.vg.chat

object EmptyAction : () -> Unit {
    override fun invoke() { /*intentional*/ }
}
