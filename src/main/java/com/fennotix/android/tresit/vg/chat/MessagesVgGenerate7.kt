/*
 * Returns true when the list of threads paired with users is null.
 */
package com.fennotix.android.tresit.vg.chat

private object MessagesVgGenerate7 : (List<MessagesVG.ChatThreadWithUser>?) -> Boolean {
    override fun invoke(it: List<MessagesVG.ChatThreadWithUser>?): Boolean {
        return it == null
    }
}
