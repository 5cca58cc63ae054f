/*
 * Gives a floor's name, or "Default" whenever floor?.name is null.
 */
package com.fennotix.android.tresit.vg.settings

import com.fennotix.android.tresit.model.Floor

object FloorNameOrDefault : (Floor?) -> String
  {
  override fun invoke(floor: Floor?): String = floor?.name ?: "Default"
}
