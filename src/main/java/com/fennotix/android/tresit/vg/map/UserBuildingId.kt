/*
 * Reads a user's current location id, or null when the user is null.
 */
package com.fennotix.android.tresit.vg.map

import com.fennotix.android.tresit.model.User

private val UserBuildingId: (User?) -> Long? = { it?.currentLocation }
