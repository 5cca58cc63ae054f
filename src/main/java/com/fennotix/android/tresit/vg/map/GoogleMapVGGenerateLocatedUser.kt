/*
 * True when a user is present and has a current location.
 */
package com.fennotix.android.tresit.vg.map

import com.fennotix.android.tresit.model.User

val GoogleMapVGGenerateLocatedUser: (User?) -> Boolean = { it?.currentLocation != null }
