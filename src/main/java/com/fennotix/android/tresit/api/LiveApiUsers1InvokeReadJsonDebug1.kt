/*
 * Keeps the User type available at runtime for Jackson JSON reading.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.User

public class LiveApiUsers1InvokeReadJsonDebug1 : TypeReference<User>()
