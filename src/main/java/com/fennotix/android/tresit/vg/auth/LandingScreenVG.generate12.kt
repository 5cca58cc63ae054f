/*
 * Opens the SSO window at the start-login URL and routes the token it returns into
 * CleverTokenCallback.
 */
package com.fennotix.android.tresit.vg.auth

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.layouts.LandingScreenXml
import com.fennotix.android.tresit.model.StartLoginResponse
import com.fennotix.android.tresit.openSsoWindow

internal class CleverStartLoginCallback(
    private val access: ActivityAccess,
    private val vg: LandingScreenVG,
    private val xml: LandingScreenXml
)
    : (StartLoginResponse) -> Unit{
    override fun invoke(it: StartLoginResponse) {
        // url is asserted non-null, so a response without one throws here instead of opening a
        // window.
        access.openSsoWindow(it.url!!, CleverTokenCallback(vg, xml))
    }
}
