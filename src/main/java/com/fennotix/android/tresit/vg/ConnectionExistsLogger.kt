/*
 * Prints each socket flag it receives and returns that flag unchanged.
 */
package com.fennotix.android.tresit.vg

internal object ConnectionExistsLogger : (Boolean) -> Boolean {
    override fun invoke(value: Boolean): Boolean {
        println("SessionVG saw that the socket is $value")
        return value
    }
}
