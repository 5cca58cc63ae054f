/*
 * Builds the settings screen by inflating SettingsXml, binding the user's name, email and row
 * visibility to session.me, and wiring each row's click or long-press to a handler. Each handler
 * pushes a new view generator onto one of the stacks passed in. Dialogs go on dialog inside a
 * DialogWrapperVG, detail screens go on stack, the admin screen on topStack, and the map editor on
 * sessionStack. Log out resets root instead. schoolFilter is shared state that decides whether map
 * editing is shown and which school it opens.
 */
package com.fennotix.android.tresit.vg.settings

import android.view.View
import com.lightningkite.butterfly.Box
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.onLongClick
import com.lightningkite.butterfly.views.setTextString
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.SettingsXml
import com.fennotix.android.tresit.launchTestNotification
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.logOut
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import com.fennotix.android.tresit.vg.DialogWrapperVG
import com.fennotix.android.tresit.vg.admin.AdminAlertRequestVg
import com.fennotix.android.tresit.vg.admin.AdminVG
import com.fennotix.android.tresit.vg.admin.AlertHistoryVG
import com.fennotix.android.tresit.vg.auth.LandingScreenVG
import com.fennotix.android.tresit.vg.chat.ConversationDetailVG
import com.fennotix.android.tresit.vg.map.GoogleMapEditVG

class SettingsVG(
    val dialog: ObservableStack<ViewGenerator>,
    val root: ObservableStack<ViewGenerator>,
    val schoolFilter: MutableObservableProperty<School?>,
    val session: SessionApi,
    val sessionStack: ObservableStack<ViewGenerator>,
    val stack: ObservableStack<ViewGenerator>,
    val topStack: ObservableStack<ViewGenerator>
) : ViewGenerator() {

    /**
     * True when the current user has permissionAdmin or isSuper. A null user maps to false, so
     * signed-out states hide admin rows.
     */
    val displayAdminStuff: ObservableProperty<Boolean> =
        session.me.map { it?.let { it.permissionAdmin || it.isSuper } ?: false }

    override fun generate(dependency: ActivityAccess): View = with(dependency) {
        val xml = SettingsXml()
        return xml.setup(dependency).also {

            logVG(this@SettingsVG, session)

            // A null user maps to an empty string, so the fields clear instead of keeping stale
            // text.
            xml.userName.bindString(session.me.map { it?.name ?: "" })
            xml.userEmail.bindString(session.me.map { it?.email ?: "" })

            xml.appVersion.setTextString("5.8.43")

            xml.admin.bindExists(displayAdminStuff)
            xml.admin.onClick { adminClick() }

            xml.editUser.onClick { editUserClick() }
            // The long-press sets attachmentsEnabled on ConversationDetailVG itself rather than on
            // an instance, so the change reaches every conversation screen.
            xml.editUser.onLongClick {
                ConversationDetailVG.attachmentsEnabled.value = true
            }

            xml.guidances.onClick { guidancesClick() }

            xml.alertHistory.onClick { alertHistoryClick() }

            // This checks only permissionAdmin, unlike displayAdminStuff, so a super user without
            // that flag does not see this row. adminAlertHistory is nullable, and when it is null
            // both the binding and the click are skipped.
            var isAdmin = session.me.map { it!=null&&it.permissionAdmin }
            xml.adminAlertHistory?.bindExists(isAdmin)
            xml.adminAlertHistory?.onClick { adminAlertHistoryClick() }

            xml.refresh.onClick { refreshClick() }

            xml.manageAlerts.onClick { manageAlertsClick() }
            // A long-press on manage alerts fires launchTestNotification instead of opening the
            // dialog.
            xml.manageAlerts.onLongClick { launchTestNotification() }

            xml.manageDefaultLocations.bindExists(session.me.map { it?.localUser ?: false })
            xml.manageDefaultLocations.onClick { manageDefaultLocationsClick() }

            // Shown only when both inputs are true. For example, an admin with schoolFilter null
            // sees the row hidden until a school is chosen.
            xml.editGoogleMap.bindExists(
                displayAdminStuff.combine(schoolFilter.map { it != null }) { a, b -> a && b }
            )
            xml.editGoogleMap.onClick { editGoogleMapClick() }

            xml.logOut.onClick { logOutClick() }
        }
    }

    /**
     * The admin screen goes on topStack rather than stack, and receives topStack and sessionStack
     * for its own navigation.
     */
    fun adminClick() {
        topStack.push(
            AdminVG(
                dialog,
                session,
                sessionStack,
                topStack
            )
        )
    }

    fun editUserClick() {
        dialog.push(
            DialogWrapperVG(
                EditUserVG(session),
                dialog
            )
        )

    }

    fun guidancesClick() {
        stack.push(
            GuidancesVG(
                schoolFilter,
                session,
                stack
            )
        )
    }

    fun alertHistoryClick() {
        stack.push(
            AlertHistoryVG(
                schoolFilter,
                session,
                stack,
                dialog
            )
        )
    }

    fun adminAlertHistoryClick() {
        stack.push(
            AdminAlertRequestVg(
            schoolFilter,
                session,
                stack
            ))

    }

    fun refreshClick(){
        session.forceRefresh()
    }

    /**
     * singleOrNull yields a school only when the list has exactly one entry. One school opens
     * ManageAlertsVG for its id directly, while zero or, say, three schools give null and open
     * SchoolListVG so the user can pick. callDisplayingError reports a failed fetch.
     */
    fun manageAlertsClick() {
        // Wrapped in a Box because the stream can't carry a null school
        session.schools.getList().map { Box.wrap(it.singleOrNull()) }.callDisplayingError { box ->
            val school = box.value
            if(school!=null) {
                dialog.push(
                    DialogWrapperVG(
                        ManageAlertsVG(
                            school.id,
                            session
                        ),
                        dialog
                    )
                )
            }else{
                dialog.push(
                    DialogWrapperVG(
                        SchoolListVG(
                            session,
                            dialog
                        ),
                        dialog
                    )
                )
            }
        }
    }

    fun manageDefaultLocationsClick() {
        // dialog is passed twice, so the list and anything it opens share the same dialog stack.
        dialog.push(
            DialogWrapperVG(
                DefaultLocationsListVG(
                    session,
                    dialog,
                    dialog
                ),
                dialog
            )
        )
    }

    fun editGoogleMapClick() {
        // Does nothing when no school is selected, even though the row is normally hidden in that
        // case. The editor is pushed onto sessionStack but is given stack for its own navigation.
        schoolFilter.value?.let { sessionStack.push(
            GoogleMapEditVG(
                stack,
                dialog,
                it.id,
                session
            )
        ) }
    }

    fun logOutClick() {
        // The session is logged out first, then root.reset replaces the whole root stack with the
        // landing screen. That screen receives root both as its root and as its stack.
        session.logOut()
        root.reset(
            LandingScreenVG(
                dialog = dialog,
                root = root,
                stack = root
            )
        )
    }

    override val title: String get() = "Settings"
}
