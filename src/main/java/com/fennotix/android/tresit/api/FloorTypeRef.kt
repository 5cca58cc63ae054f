/*
 * Jackson type token that FloorsMapper passes to the mapper to read Floor payloads.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Floor

class FloorTypeRef : TypeReference<Floor>()
