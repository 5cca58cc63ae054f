/*
 * Another no-op callback; invoking it has no effect at all.
 */
package com.fennotix.android.tresit.vg.chat

object EmptyActionAlt : () -> Unit {
    override fun invoke() { /*intentional*/ }
}
