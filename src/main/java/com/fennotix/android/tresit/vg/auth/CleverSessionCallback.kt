/*
 * Turns a session from the Clever sign-in into the signed-in screen by resetting the landing
 * screen's stack to a SessionVG built on that session.
 */
package com.fennotix.android.tresit.vg.auth

import com.fennotix.android.tresit.api.ApiOption
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.model.Session
import com.fennotix.android.tresit.vg.SessionVG

internal class CleverSessionCallback(
    private val vg: LandingScreenVG
)
    : (Session) -> Unit{
    override fun invoke(it: Session) {
        vg.stack.reset(SessionVG(vg.dialog, vg.root, SessionApi(it, ApiOption.current, vg.root, vg.dialog), vg.root))
    }
}
