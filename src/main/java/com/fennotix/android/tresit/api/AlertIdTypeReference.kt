/*
 * Jackson type token for reading an AlertHistoryIdResponse from JSON.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.AlertHistoryIdResponse

class AlertIdTypeReference: TypeReference<AlertHistoryIdResponse>()
