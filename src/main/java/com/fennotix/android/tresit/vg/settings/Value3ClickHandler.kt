/*
 * Takes a Long id and returns at once, ignoring the id.
 */
package com.fennotix.android.tresit.vg.settings

object Value3ClickHandler : (Long) -> Unit
  {
  override fun invoke(id: Long) {}
}
