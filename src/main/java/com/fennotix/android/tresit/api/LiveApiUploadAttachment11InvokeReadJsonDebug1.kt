/*
 * Holds the ChatAttachment type at runtime for Jackson JSON reading.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.ChatAttachment

public class LiveApiUploadAttachment11InvokeReadJsonDebug1 :
    TypeReference<ChatAttachment>()
