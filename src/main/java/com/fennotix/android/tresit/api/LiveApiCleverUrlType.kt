/*
 * Tells Jackson to decode a response body as StartLoginResponse.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.StartLoginResponse

internal class LiveApiCleverUrlType : TypeReference<StartLoginResponse>()
