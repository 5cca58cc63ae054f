/*
 * Admin screen for viewing and editing one user, looked up by userId. Construction starts loads of
 * the user, the schools the user belongs to and the user's registered device, and stores the
 * results in observable properties. generate builds the layout, hands the shared user and
 * userSchools properties to FormUserDetailVG for editing, and binds the buttons and device icons.
 * On submit, the edited values are compared with the loaded copy, and only the differences are
 * sent as one user patch plus membership deletes and posts, all run together before the screen is
 * popped.
 */
package com.fennotix.android.tresit.vg.admin

import android.util.Log
import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.rx.zip
import com.lightningkite.butterfly.views.DialogRequest
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringRaw
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.getString
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.setTextString
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.ApiModifier
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AdminUserDetailXml
import com.fennotix.android.tresit.model.RegisteredDevice
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.model.UserSchoolMembership
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy

/**
 * dialog is only passed on to the form; stack is the navigation stack that this screen pushes onto
 * and pops itself from.
 */
class AdminUserDetailVG(
        val dialog: ObservableStack<ViewGenerator>,
        val session: SessionApi,
        val stack: ObservableStack<ViewGenerator>,
        val userId: Long
) : ViewGenerator() {
    override val title: String get() = "Admin User Detail"

    /**
     * The user as the server returned it, which submitClick uses as its baseline; it stays null
     * until the load finishes.
     */
    var initial: User? = null
    /**
     * Live memberships of this user, with a null list turned into an empty one; submitClick uses
     * them as the starting point for adding and removing schools.
     */
    var initialSchools: ObservableProperty<List<UserSchoolMembership>> = session.userSchoolMembership.observableList(UserSchoolMembership.forUser(userId))
            .map { it.orEmpty() }
    /**
     * Holds a placeholder User until the load replaces it; the form edits this property.
     */
    val user: MutableObservableProperty<User> = StandardObservableProperty(User(email = ""))
    val userSchools: MutableObservableProperty<List<School>> = StandardObservableProperty(listOf<School>())

    val submitting: MutableObservableProperty<Boolean> = StandardObservableProperty(false)
    /**
     * The form receives the same user and userSchools instances, so whatever it edits is exactly
     * what submitClick reads.
     */
    val form = FormUserDetailVG(dialog, session, user, userSchools)
    var registeredDevice: MutableObservableProperty<RegisteredDevice> = StandardObservableProperty(RegisteredDevice())

    init {
        // user gets a copy while initial keeps the response itself, so the editable value and the
        // baseline are separate objects.
        session.users.get(userId).callDisplayingError { userResponse ->
            user.value = userResponse.copy()
            initial = userResponse
        }.forever()

        session.schools.getList(School.userBelongsTo(userId))
                .callDisplayingError { userSchools.value = it }.forever()

        // The device lookup takes the id as an Int; on failure it shows a generic error dialog and
        // registeredDevice keeps its empty default.
        session.rawApi.getRegisteredDevice(session.session, userId.toInt())
                .subscribeBy(
                        onError = { showDialog(ViewStringResource(R.string.something_went_wrong)) },
                        onSuccess = {
                            registeredDevice.value = it
                        }
                )
    }

    override fun generate(dependency: ActivityAccess): View {
        val xml = AdminUserDetailXml()
        val view = xml.setup(dependency)

        logVG(this, session)

        form.generateFromXml(dependency, xml.detailForm)

        xml.userHistory.onClick {
            userHistoryClick()
        }

        xml.submitWorking.bindLoading(submitting)

        xml.cancel.onClick {
            cancelClick()
        }

        xml.submit.onClick {
            submitClick()
        }

        // The delete button's label follows isActive: "delete" for an active user and "restore"
        // otherwise; the subscription ends when the view is removed.
        user.observable.subscribeBy(onError = { it.printStackTrace() }, onNext = { boxed ->
            xml.delete.setTextString(
                    dependency.getString(
                            if (boxed.value.isActive) R.string.delete
                            else R.string.restore
                    )
            )
        }).until(view.removed)

        xml.delete.onClick {
            // The current active state decides whether the click deletes the user or restores
            // them.
            deleteClick(user.value.isActive)
        }

        // Each icon shows only when its flag is exactly true, so a null flag hides it.
        xml.deviceMac.bindExists(registeredDevice.map { it.hasMac == true })
        xml.deviceWindows.bindExists(registeredDevice.map { it.hasWindows == true })
        xml.deviceAndroid.bindExists(registeredDevice.map { it.hasAndroid == true })
        xml.deviceIOS.bindExists(registeredDevice.map { it.hasIos == true })
        xml.deviceOther.bindExists(registeredDevice.map { it.others == true })

        return view
    }

    fun userHistoryClick() {
        stack.push(UserActivityHistoryVG(session, userId))
    }

    fun cancelClick() {
        stack.pop()
    }

    fun submitClick() {
        // Until the user load completes, initial is null and nothing is sent.
        if (initial == null) return
        // Each changed field adds one ApiModifier that holds the API field name, the new value and
        // a lambda that applies the same change to a local User.
        val patches = ArrayList<ApiModifier<User>>()
        if (user.value.firstName != initial?.firstName)
            patches.add(ApiModifier("first_name", user.value.firstName) { it.copy(firstName = user.value.firstName) })
        if (user.value.lastName != initial?.lastName)
            patches.add(ApiModifier("last_name", user.value.lastName) { it.copy(lastName = user.value.lastName) })
        if (user.value.isVip != initial?.isVip)
            patches.add(ApiModifier("is_vip", user.value.isVip) { it.copy(isVip = user.value.isVip) })
        if (user.value.cellPhone != initial?.cellPhone)
            patches.add(ApiModifier("cell_phone", user.value.cellPhone) { it.copy(cellPhone = user.value.cellPhone) })
        if (user.value.email != initial?.email)
            patches.add(ApiModifier("email", user.value.email) { it.copy(email = user.value.email) })
        // Compares the school ids selected now with the school ids of the loaded memberships, as
        // sets, so order and duplicates are ignored; for example, a selection of [3,5,3] against
        // memberships for 5 and 3 gives equal sets and no schools patch.
        val initialMembers = userSchools.value.map { it.id }.toSet()
        val nowMembers = initialSchools.value.orEmpty().map { it.school }.toSet()
        if (initialMembers != nowMembers)
            // The schools patch sends the distinct ids and has no local copy lambda.
            patches.add(ApiModifier("schools", userSchools.value.map { it.id }.distinct()))
        // Only the first group is compared; for example, groups [2,7] against a loaded [2] counts
        // as unchanged, and no groups patch is sent.
        if (user.value.groups.firstOrNull() != initial?.groups?.firstOrNull())
            patches.add(ApiModifier("groups", user.value.groups) { it.copy(groups = user.value.groups) })
        val patchRequests = ArrayList<Single<Unit>>()
        if (patches.isNotEmpty()) {
            // map { } drops the response, so every request has the type Single<Unit> and they can
            // be zipped together.
            patchRequests.add(session.users.patch(userId, patches).map { })
            Log.e("AdminuserDVG:",userId.toString())
        }
        // Memberships of schools no longer selected are removed
        for (original in initialSchools.value.orEmpty()) {
            // A membership is deleted when no selected school has its school id.
            if (userSchools.value.none { it.id == original.school }) {
                patchRequests.add(session.userSchoolMembership.delete(original.id).map { })
            }
        }
        // Newly selected schools get a membership
        for (newOne in userSchools.value) {
            // For example, if memberships exist for schools 3 and 5 and the selection is 5 and 8,
            // membership 3 is deleted and one is posted for school 8.
            if (initialSchools.value.orEmpty().none { it.school == newOne.id }) {
                patchRequests.add(
                        session.userSchoolMembership.post(
                                UserSchoolMembership(user = userId, school = newOne.id)
                        ).map { }
                )
            }
        }
        if (patchRequests.isNotEmpty()) {
            // All requests run together and set submitting while they are in progress; the success
            // callback pops the screen, and any error is shown through callDisplayingError.
            patchRequests.zip()
                    .working(submitting)
                    .callDisplayingError { stack.pop() }
                    .forever()
        } else {
            // Nothing changed, so the screen just closes without a request.
            stack.pop()
        }
    }

    fun deleteClick(active: Boolean) {
        // An active user is deleted only after the confirmation dialog is accepted.
        if (active) {
            showDialog(
                    DialogRequest(
                            message = ViewStringResource(R.string.are_you_sure_delete_user),
                            accept = {
                                session.users.delete(userId)
                                        .working(submitting)
                                        .callDisplayingError { stack.pop() }
                                        .forever()
                            }
                    )
            )
        } else {
            // Restoring patches deleted to null on the server, and the local copy lambda clears it
            // in the same way.
            session.users.patch(userId, listOf(ApiModifier("deleted", null) { it.copy(deleted = null) }))
                    .working(submitting)
                    .callDisplayingError(
                            knownErrorChecks = { code, message ->
                                when (code) {
                                    // A 400 response shows the server's message as it is; any
                                    // other known error code shows the generic bad-request text.
                                    400 -> ViewStringRaw(message)
                                    else -> ViewStringResource(R.string.error_bad_request)
                                }
                            }
                    ) { stack.pop() }
                    .forever()
        }
    }
}
