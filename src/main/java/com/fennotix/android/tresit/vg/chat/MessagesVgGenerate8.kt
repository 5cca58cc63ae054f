/*
 * Returns true if all flags hold, including for an empty list.
 */
package com.fennotix.android.tresit.vg.chat

private object MessagesVgGenerate8 : (List<Boolean>) -> Boolean {
    override fun invoke(it: List<Boolean>): Boolean {
        return it.all { it }
    }
}
