/*
 * Type token for Page<ChatMessage>; subclassing keeps the element type for Jackson.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.ChatMessage
import com.fennotix.android.tresit.model.Page

class MessagesPageTypeRef : TypeReference<Page<ChatMessage>>()
