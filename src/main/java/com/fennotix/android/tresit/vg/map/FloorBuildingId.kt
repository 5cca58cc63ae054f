/*
 * Reads a floor's building id, giving null when the floor is null.
 */
package com.fennotix.android.tresit.vg.map

import com.fennotix.android.tresit.model.Floor

private val FloorBuildingId: (Floor?) -> Long? = { it?.building }
