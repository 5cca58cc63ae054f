/*
 * Carries the type CheckAlertLocationResponse into Jackson for LiveApiCheckAlertLocationReadJson
 * to decode.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.CheckAlertLocationResponse

internal class LiveApiCheckAlertLocationType : TypeReference<CheckAlertLocationResponse>()
