/*
 * Returns the part of an item's class description after its last dot.
 */
package com.fennotix.android.tresit.util

fun <T: Any> getClassName(item: T) = item::class.toString().substringAfterLast('.')
