/*
 * Prints the socket flag it receives and returns its opposite, so false yields true.
 */
package com.fennotix.android.tresit.vg

internal object ConnectivityLostLogger : (Boolean) -> Boolean {
    override fun invoke(value: Boolean): Boolean {
        println("SessionVG saw that the socket is $value")
        return !value
    }
}
