/*
 * Generic type token for Page<ChatMessageDetailed>, kept past erasure by subclassing
 * TypeReference.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.ChatMessageDetailed
import com.fennotix.android.tresit.model.Page

class MessagesDetailedPageTypeRef : TypeReference<Page<ChatMessageDetailed>>()
