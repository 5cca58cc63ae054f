/*
 * Tells Jackson to decode a response body as one District.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.District

internal class LiveApiDistricts1Type : TypeReference<District>()
