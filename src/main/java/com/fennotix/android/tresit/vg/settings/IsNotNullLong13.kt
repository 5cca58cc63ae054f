/*
 * Predicate that is true for any non-null Long, zero included, and false for null.
 */
package com.fennotix.android.tresit.vg.settings

internal object IsNotNullLong13 : (Long?) -> Boolean {
    override fun invoke(value: Long?) = value != null
}
