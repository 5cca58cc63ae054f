/*
 * Preserves the generic type Page<UnreadThread> at runtime, so Jackson can deserialize paged
 * unread-thread JSON.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Page
import com.fennotix.android.tresit.model.UnreadThread

public class LiveApiUnreadThreads2InvokeReadJsonDebug1 :
    TypeReference<Page<UnreadThread>>()
