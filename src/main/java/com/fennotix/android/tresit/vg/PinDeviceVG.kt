/*
 * Locks the screen behind the activity's authentication prompt. The prompt opens once, posted when
 * the view is generated, and again on each tap of unlock. A true result dismisses the dialog. Log
 * out instead ends the session and resets both navigation stacks. The back press is reported as
 * handled.
 */
package com.fennotix.android.tresit.vg

import android.view.View
import com.lightningkite.butterfly.post
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.views.HasBackAction
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.PinDeviceXml
import com.fennotix.android.tresit.model.logOut
import com.fennotix.android.tresit.util.logVG
import com.fennotix.android.tresit.vg.auth.LandingScreenVG

class PinDeviceVG(
    val dialog: ObservableStack<ViewGenerator>,
    val root: ObservableStack<ViewGenerator>,
    val session: SessionApi
) : ViewGenerator(), HasBackAction, PinVG {
    override val title = "Pin Device"
    override fun generate(dependency: ActivityAccess): View = PinDeviceXml().let {
        val v = it.setup(dependency)
        logVG(this, session)
        it.backgroundDelegate.setup(dependency)
        it.unlock.onClick {
            // A false result leaves this screen up, so the user can retry here or log out.
            dependency.showAuthPrompt {
                if (it) {
                    dialog.dismiss()
                }
            }
        }
        // Opens the prompt without waiting for a tap; the unlock button repeats it if this attempt
        // fails.
        post {
            dependency.showAuthPrompt {
                if (it) {
                    dialog.dismiss()
                }
            }
        }
        it.logOut.onClick {
            logOutClick()
        }
        v
    }

    /**
     * The session is ended first. The dialog stack is then replaced by an empty default generator
     * and dismissed. Finally the root stack is reset to the landing screen, with root passed as
     * both its second and third arguments.
     */
    fun logOutClick() {
        session.logOut()
        dialog.reset(ViewGenerator.Default())
        dialog.dismiss()
        root.reset(LandingScreenVG(dialog, root, root))
    }

    /**
     * Reporting the press as handled keeps back from bypassing the lock.
     */
    override fun onBackPressed(): Boolean = true

}
