/*
 * Tells Jackson to decode a response body as an OffsiteResponse.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.OffsiteResponse

internal class LiveApiCreateOffsiteType : TypeReference<OffsiteResponse>()
