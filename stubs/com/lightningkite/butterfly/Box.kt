// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly

/** Wraps a possibly-null value so it can travel through Rx streams. */
class Box<out T>(val value: T) {
    companion object {
        fun <T> wrap(value: T): Box<T> = Box(value)
    }

    override fun equals(other: Any?): Boolean = other is Box<*> && other.value == value
    override fun hashCode(): Int = value?.hashCode() ?: 0
    override fun toString(): String = "Box($value)"
}

fun <T> T.boxWrap(): Box<T> = Box(this)
