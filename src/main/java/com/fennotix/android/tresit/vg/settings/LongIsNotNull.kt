/*
 * Predicate that is true exactly when the given Long is non-null.
 */
package com.fennotix.android.tresit.vg.settings

object LongIsNotNull : (Long?) -> Boolean {
  override fun invoke(value: Long?): Boolean = value != null
}
