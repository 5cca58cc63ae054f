/*
 * Type token naming ChatMessage for MessagesResponseMapper's JSON read.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.ChatMessage

class MessagesTypeRef : TypeReference<ChatMessage>()
