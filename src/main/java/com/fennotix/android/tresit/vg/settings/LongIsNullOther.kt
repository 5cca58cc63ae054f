/*
 * Predicate that is true exactly when the given Long is null.
 */
package com.fennotix.android.tresit.vg.settings

object LongIsNullOther : (Long?) -> Boolean {
  override fun invoke(value: Long?): Boolean = value == null
}
