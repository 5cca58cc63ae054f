/*
 * Predicate that is true exactly when the given Long is non-null.
 */
package com.fennotix.android.tresit.vg.settings

object LongIsNotNullAgain : (Long?) -> Boolean {
  override fun invoke(value: Long?): Boolean = value != null
}
