/*
 * Extracts the nullable current location of a chat-thread entry's user.
 */
package com.fennotix.android.tresit.vg.chat

internal object ChatThreadUserLocation
    : (MessagesVG.ChatThreadWithUser) -> Long?
{
    override fun invoke(it: MessagesVG.ChatThreadWithUser): Long? =
        it.user.currentLocation
}
