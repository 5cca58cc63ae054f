/*
 * Keeps the generic type Page<ChatThreadDetailed> available at runtime, so Jackson can read a
 * paged JSON body.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.ChatThreadDetailed
import com.fennotix.android.tresit.model.Page

public class LiveApiThreadsDetailedReadJsonDebug1 : TypeReference<Page<ChatThreadDetailed>>()
