/*
 * Exchanges the token string from the SSO window for a session, with the landing screen's
 * logging-in spinner shown meanwhile, then hands the session to CleverSessionCallback.
 */
package com.fennotix.android.tresit.vg.auth

import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.rx.working
import com.fennotix.android.tresit.api.ApiOption
import com.fennotix.android.tresit.layouts.LandingScreenXml
import com.fennotix.android.tresit.util.callDisplayingError

internal class CleverTokenCallback(
    private val vg: LandingScreenVG,
    private val xml: LandingScreenXml
)
    : (String) -> Unit{
    override fun invoke(it: String) {
        // The subscription ends once the submit button is removed, so a reply arriving after the
        // screen is gone is not acted on.
        ApiOption.current.refreshSession(it).working(vg.loggingIn).callDisplayingError { session ->
            CleverSessionCallback(vg).invoke(session)
        }.until(xml.submit.removed)
    }
}
