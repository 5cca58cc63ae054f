/*
 * Keeps the UnreadThread type available at runtime for Jackson JSON reading.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.UnreadThread

public class LiveApiUnreadThreads1InvokeReadJsonDebug1 : TypeReference<UnreadThread>()
