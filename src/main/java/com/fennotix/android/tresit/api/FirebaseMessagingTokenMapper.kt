/*
 * Turns a generic socket message into one typed as FirebaseMessagingToken, but only when its type
 * string is exactly "FirebaseMessagingToken"; any other type gives null.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.model.FirebaseMessagingToken
import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage

internal object FirebaseMessagingTokenMapper: (SocketMessage)->TypedSocketMessage<FirebaseMessagingToken>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<FirebaseMessagingToken>? {
        // The payload goes through the shared HttpClient mapper with
        // FirebaseMessagingTokenTypeRef. On a parse exception the stack trace is printed and data
        // becomes null, but the wrapper is still returned.
        if("FirebaseMessagingToken" == it.type) { return TypedSocketMessage<FirebaseMessagingToken>(it.type,
            it.data?.let { try { HttpClient.mapper.readValue(it, FirebaseMessagingTokenTypeRef()) } catch(e: Exception) { e.printStackTrace() ; null } },
            it.timestamp,
            it.id
        ) }
        else return null
    }
}
