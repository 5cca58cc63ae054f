/*
 * Keeps the generic type Page<ChatThread> visible to Jackson at runtime despite erasure.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.Page

class ThreadIdTypeReference: TypeReference<Page<ChatThread>>()
