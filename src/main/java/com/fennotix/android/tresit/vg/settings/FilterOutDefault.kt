/*
 * Returns a new list without entries equal to "Default", keeping order.
 */
package com.fennotix.android.tresit.vg.settings

object FilterOutDefault : (List<String>) -> List<String>
  {
  override fun invoke(list: List<String>): List<String> = list.filter {
    it != "Default"
  }
}
