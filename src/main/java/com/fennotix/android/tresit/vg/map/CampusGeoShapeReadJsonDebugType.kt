/*
 * Captures the full CampusGeoShape type so Jackson can deserialize it despite erasure.
 */
package com.fennotix.android.tresit.vg.map

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.map.CampusGeoShape

class CampusGeoShapeReadJsonDebugType: TypeReference<CampusGeoShape>()
