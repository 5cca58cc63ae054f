/*
 * Gives the list's first entry, or the tap prompt when empty.
 */
package com.fennotix.android.tresit.vg.settings

object FirstElementOrTapPrompt : (List<String>) -> String {
  override fun invoke(list: List<String>): String = list.getOrNull(
      0
  ) ?: "Tap to add default location"
}
