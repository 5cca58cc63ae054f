/*
 * Maps a building to its name, giving "Default" whenever building?.name is null.
 */
package com.fennotix.android.tresit.vg.settings

import com.fennotix.android.tresit.model.Building

object BuildingNameOrDefault : (Building?) -> String
  {
  override fun invoke(building: Building?): String = building?.name ?:
      "Default"
}
