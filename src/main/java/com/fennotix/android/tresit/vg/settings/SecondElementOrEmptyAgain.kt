/*
 * Gives the second entry, or an empty string when fewer exist.
 */
package com.fennotix.android.tresit.vg.settings

object SecondElementOrEmptyAgain : (List<String>) -> String {
  override fun invoke(list: List<String>): String = list.getOrNull(
      1
  ) ?: ""
}
