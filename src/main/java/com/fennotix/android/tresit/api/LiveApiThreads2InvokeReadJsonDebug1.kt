/*
 * Captures the full generic type Page<ChatThread> at runtime so Jackson can deserialize it despite
 * type erasure.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.Page

public class LiveApiThreads2InvokeReadJsonDebug1 : TypeReference<Page<ChatThread>>()
