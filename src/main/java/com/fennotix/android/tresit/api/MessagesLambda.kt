/*
 * Maps a pending response to one ChatMessage by chaining MessagesResponseMapper through flatMap,
 * with a fresh type token on each call.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.ChatMessage
import io.reactivex.Single
import okhttp3.Response

internal object MessagesLambda : Function1<Single<Response>, Single<ChatMessage>> {
    override fun invoke(it: Single<Response>): Single<ChatMessage> {
        val type = MessagesTypeRef()
        return it.flatMap(MessagesResponseMapper<ChatMessage, ChatMessage>(type))
    }
}
