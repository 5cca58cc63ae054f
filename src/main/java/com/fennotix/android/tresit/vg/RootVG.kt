/*
 * Acts as the app's entry screen, holding one observable stack for main screens and one for
 * dialogs, both shared with the session screens and API objects it creates. generate builds the
 * layout, seeds the main stack from a session saved in preferences or else the landing screen, and
 * binds both stacks to their containers. Deep links are parsed and routed either to a fresh
 * session screen built from a login token or into the session screen found by findSessionVg. Back
 * presses go to the dialog stack before the main stack.
 */
package com.fennotix.android.tresit.vg

import android.view.View
import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.Preferences
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.fcm.ForegroundNotificationHandler
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindStack
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.toJsonString
import com.lightningkite.butterfly.views.EntryPoint
import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.api.ApiOption
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.api.deadBuildCheck
import com.fennotix.android.tresit.layouts.RootXml
import com.fennotix.android.tresit.model.Session
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.vg.auth.LandingScreenVG
import com.fennotix.android.tresit.vg.chat.ConversationDetailVG

class RootVG : ViewGenerator(), EntryPoint, ForegroundNotificationHandler {
    /**
     * Its contents render above the main content, and while it is non-empty the fade overlay is
     * shown.
     */
    val dialog = ObservableStack<ViewGenerator>()
    /**
     * Its bottom entry is either a session screen or the landing screen.
     */
    val root = ObservableStack<ViewGenerator>()

    override val title: String get() = "Root"

    // Returns the current session screen, restoring it from the saved session when it is not on the stack.
    private fun findSessionVg(vg: RootVG): SessionVG? = vg.root.stack.firstOrNull().let {
        (it as? SessionVG)?.apply {
            // Drops any screens above the session screen so the deep-link target lands on it:
            // [SessionVG, X, Y] becomes [SessionVG].
            if (vg.root.stack.size > 1)
                vg.root.reset(this)
        }
    } ?: Preferences.sharedPreferences.getString("session", null)?.let {
        try {
            HttpClient.mapper.readValue(it, object : TypeReference<Session>() {})
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }?.let {
        SessionVG(vg.dialog, vg.root, SessionApi(it, ApiOption.current, vg.root, vg.dialog), vg.root)
    }?.also {
        // A rebuilt session screen replaces the whole main stack.
        vg.root.reset(it)
    }

    override fun handleDeepLink(schema: String, host: String, path: String, params: Map<String, String>) {
        // A null parse result means the link is not recognized, and nothing happens.
        when (val link = DeepLink.parse(schema, host, path, params)) {
            null -> {
                //unknown deep link
            }
            is DeepLink.LogIn -> ApiOption.current.refreshSession(link.token).callDisplayingError {
                root.reset(SessionVG(dialog, root, SessionApi(it, ApiOption.current, root, dialog), root))
            }
            is DeepLink.OpenSchool -> findSessionVg(this@RootVG)?.let { sessionVG ->
                sessionVG.session.schools.get(link.id).callDisplayingError {
                    //open school
                    sessionVG.schoolFilter.value = it
                }
            }
            is DeepLink.OpenThread -> findSessionVg(this@RootVG)?.let { sessionVG ->
                //open thread
                sessionVG.sessionStack.push(
                    ConversationDetailVG(
                        dialog,
                        sessionVG.session,
                        link.id,
                        schoolFilter = sessionVG.schoolFilter,
                        stack = sessionVG.sessionStack
                    )
                )
            }
            is DeepLink.OpenMessage -> findSessionVg(this@RootVG)?.let { sessionVG ->
                sessionVG.session.messages.get(link.id).callDisplayingError {
                    //open thread
                    sessionVG.sessionStack.push(
                        ConversationDetailVG(dialog, sessionVG.session, it.thread, schoolFilter = sessionVG.schoolFilter, stack = sessionVG.sessionStack)
                    )
                }
            }
        }
    }

    override fun generate(dependency: ActivityAccess): View {
        val xml = RootXml()
        val view = xml.setup(dependency)
        // Runs before ApiOption.choice is read below.
        ApiOption.bindToPreferences()
        deadBuildCheck()
        // The initial screen is chosen only when the stack is empty, so a regenerated view keeps
        // its existing screens.
        if (root.stack.isEmpty()) {
            val value = ApiOption.choice.value
            // A stored option that is missing, unparsable or different from the current choice
            // causes the current choice to be written back.
            if (value != Preferences.sharedPreferences.getString("api-option-credentials", null)?.let {
                    try {
                        HttpClient.mapper.readValue(it, object : TypeReference<ApiOption>() {})
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }) {
                Preferences.sharedPreferences.edit().putString("api-option-credentials", value.toJsonString()).apply()
                println("Clearing credentials due to API option change")
            }
            // If the saved session parses, a session screen is shown; otherwise the landing screen
            // is shown.
            Preferences.sharedPreferences.getString("session", null)?.let {
                try {
                    HttpClient.mapper.readValue(it, object : TypeReference<Session>() {})
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }?.also {
                root.reset(SessionVG(dialog, root, SessionApi(it, ApiOption.current, root, dialog), root))
            }
                ?: root.reset(LandingScreenVG(dialog, root, root))
        }
        xml.content.bindStack(dependency, root)
        xml.dialogFade.bindExists(dialog.map { !it.isEmpty() })
        // The empty click listeners consume taps so they do not reach the content underneath.
        xml.dialogFade.setOnClickListener { }
        xml.dialog.bindStack(dependency, dialog)
        xml.dialog.setOnClickListener {}
        return view
    }

    override fun onBackPressed(): Boolean {
        // Short-circuits, so the main stack pops only if no dialog was dismissed.
        return dialog.backPressDismiss() || root.backPressPop()
    }
}
