/*
 * Returns its string argument unchanged, for bindings that need a mapping function.
 */
package com.fennotix.android.tresit.vg.chat

internal object StringIdentity : Function1<String, String> {
    override fun invoke(it: String): String = it
}
