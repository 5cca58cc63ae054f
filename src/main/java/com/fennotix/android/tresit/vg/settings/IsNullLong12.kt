/*
 * Predicate that is true only when the given Long is null; zero still gives false.
 */
package com.fennotix.android.tresit.vg.settings

internal object IsNullLong12 : (Long?) -> Boolean {
    override fun invoke(value: Long?) = value == null
}
