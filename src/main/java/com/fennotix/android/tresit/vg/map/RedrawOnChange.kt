/*
 * Requests a map redraw each time it is called; the float passed in is ignored.
 */
package com.fennotix.android.tresit.vg.map

import com.fennotix.android.tresit.layouts.GoogleMapXml

internal class RedrawOnChange(
        private val xml: GoogleMapXml
) : (Float) -> Unit {
    override fun invoke(it: Float) {
        xml.insertMapHere.requestRedraw()
    }
}
