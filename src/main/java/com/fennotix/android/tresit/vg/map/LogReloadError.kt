/*
 * Logs a reload error message at debug level under a fixed tag.
 */
package com.fennotix.android.tresit.vg.map

import com.lightningkite.butterfly.log

private val LogReloadError: (String) -> Unit = {
    log.d("GoogleMapSVG", "Got error $it")
}
