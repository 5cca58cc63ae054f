/*
 * Tells Jackson to decode a response body as one Building.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Building

internal class LiveApiBuildings1Type : TypeReference<Building>()
