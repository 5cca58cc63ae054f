/*
 * Jackson type token that DistrictsMapper passes to the mapper to read District payloads.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.District

class DistrictTypeRef : TypeReference<District>()
