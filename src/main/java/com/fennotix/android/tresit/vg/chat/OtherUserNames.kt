/*
 * Joins up to three names, comma-separated, after dropping every name that equals the signed-in
 * user's name.
 */
package com.fennotix.android.tresit.vg.chat

internal class OtherUserNames(private val vg: ConversationDetailVG) : Function1<List<String>, String> {
    override fun invoke(it: List<String>): String = it.filter { it != vg.session.me.value?.name }.take(3).joinToString()
}
