/*
 * Maps a pending response to a Page of ChatMessage items. MessagesPageResponseMapper does the
 * status check and decoding, and MessagesPageTypeRef keeps the element type.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.ChatMessage
import com.fennotix.android.tresit.model.Page
import io.reactivex.Single
import okhttp3.Response

internal object MessagesPageLambda : Function1<Single<Response>, Single<Page<ChatMessage>>> {
    override fun invoke(it: Single<Response>): Single<Page<ChatMessage>> {
        val type = MessagesPageTypeRef()
        return it.flatMap(MessagesPageResponseMapper<Page<ChatMessage>, Page<ChatMessage>>(type))
    }
}
