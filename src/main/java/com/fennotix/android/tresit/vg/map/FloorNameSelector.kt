/*
 * Maps a floor to its name as a CharSequence.
 */
package com.fennotix.android.tresit.vg.map

import com.fennotix.android.tresit.map.BuildingGeoShapeFloor

val FloorNameSelector: (BuildingGeoShapeFloor) -> CharSequence = { it.name }
