/*
 * True only when the flag is false and no campus is loaded.
 */
package com.fennotix.android.tresit.vg.map

import com.fennotix.android.tresit.map.CampusGeoShape

val CampusMissingPredicate: (Boolean, CampusGeoShape?) -> Boolean = { it: Boolean, campus: CampusGeoShape? ->
    !it && campus == null
}
