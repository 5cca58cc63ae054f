/*
 * Reads a floor's building id; a null floor yields null.
 */
package com.fennotix.android.tresit.vg.settings

import com.fennotix.android.tresit.model.Floor

object FloorBuildingId : (Floor?) -> Long?
  {
  override fun invoke(floor: Floor?): Long? = floor?.building
}
