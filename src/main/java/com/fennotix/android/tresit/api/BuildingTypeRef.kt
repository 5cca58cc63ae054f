/*
 * Jackson type token that BuildingsMapper passes to the mapper to read Building payloads.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Building

class BuildingTypeRef : TypeReference<Building>()
