/*
 * Turns a nullable string into non-null text, with null becoming an empty string.
 */
package com.fennotix.android.tresit.vg.chat

internal object NullToEmpty : Function1<String?, String> {
    override fun invoke(s: String?): String = s ?: ""
}
