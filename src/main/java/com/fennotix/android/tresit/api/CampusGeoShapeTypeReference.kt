/*
 * Gives Jackson the full generic CampusGeoShape type for deserializing map JSON.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.map.CampusGeoShape

class CampusGeoShapeTypeReference : TypeReference<CampusGeoShape>()
