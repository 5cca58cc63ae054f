/*
 * Builds the signed-in session screen: a header with the school name and status controls, a tab
 * bar, and a content area that shows whatever view generator is on top of sessionStack, while
 * dialogs are pushed onto the shared dialog stack. generate connects SessionApi's live alerts,
 * schools, current user, rooms and socket events to the views. Most of its subscriptions end when
 * the screen or a child view is removed. schoolFilter is shared state passed into each child view
 * generator, so every tab works on the same selected school. Tab clicks reset sessionStack to a
 * single generator. onBackPressed first pops that stack and then clears the school filter.
 */
package com.fennotix.android.tresit.vg

import android.view.View
import android.widget.ToggleButton

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.ApplicationAccess
import com.lightningkite.butterfly.Platform
import com.lightningkite.butterfly.Preferences
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.fcm.Notifications
import com.lightningkite.butterfly.log
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.observables.ConstantObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindStack
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.binding.bindVisible
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.distinctUntilChanged
import com.lightningkite.butterfly.observables.flatMap
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.subscribeBy
import com.lightningkite.butterfly.post
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.rx.mapNotNull
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.toJsonString
import com.lightningkite.butterfly.views.HasBackAction
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.asColor
import com.lightningkite.butterfly.views.backgroundColorResource
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.ApiOption
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.api.unreadSchoolFilter
import com.fennotix.android.tresit.layouts.SessionXml
import com.fennotix.android.tresit.model.AdminApprovalListResponse
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.AlertClassificationEnum
import com.fennotix.android.tresit.model.AlertHistory
import com.fennotix.android.tresit.model.ApproveAdminData
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.FirebaseMessagingToken
import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.Session
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.model.background2Color
import com.fennotix.android.tresit.requestFocus
import com.fennotix.android.tresit.util.AlertSound
import com.fennotix.android.tresit.util.Time
import com.fennotix.android.tresit.util.bindCollapseHorizontal
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import com.fennotix.android.tresit.vg.admin.AdminApproveDialogVG
import com.fennotix.android.tresit.vg.admin.AlertHistoryVG
import com.fennotix.android.tresit.vg.alert.AlertCancelReportVG
import com.fennotix.android.tresit.vg.alert.AlertVG
import com.fennotix.android.tresit.vg.alert.OnStatusButtonPressedVG
import com.fennotix.android.tresit.vg.board.BoardVG
import com.fennotix.android.tresit.vg.chat.MessagesVG
import com.fennotix.android.tresit.vg.map.MapsVG
import com.fennotix.android.tresit.vg.settings.SettingsVG

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

/**
 * dialog, root and topStack are only passed on to child view generators and dialogs; the content
 * for this screen lives in sessionStack.
 */
class SessionVG(
    val dialog: ObservableStack<ViewGenerator>,
    val root: ObservableStack<ViewGenerator>,
    val session: SessionApi,
    val topStack: ObservableStack<ViewGenerator>
) : ViewGenerator(), HasBackAction {
    companion object {
        /**
         * 5 * 60 * 1000 milliseconds = 300,000 ms, which is five minutes.
         */
        val PIN_TIMEOUT = 5 * 60 * 1000L
    }

    /**
     * The alert chosen by the last alerts-update run in generate. It is compared with the last
     * entry of alertListTest so that the same alert is not handled twice.
     */
    var firstView: Alert? = null
    /**
     * Creation time in milliseconds of the newest alert whose sound was started on web. Only
     * alerts created later than this start the sound again.
     */
    var lastAlarmSoundHandled = 0L

    /**
     * Backs xml.content. Tab clicks replace its whole contents, while history and message views
     * push onto it.
     */
    val sessionStack = ObservableStack<ViewGenerator>()

    /**
     * A null value means no school is selected. In that case the alert, board, messages and map
     * tabs are hidden.
     */
    val schoolFilter = StandardObservableProperty<School?>(null)
    /**
     * Drives the loading state of the statusWorking view.
     */
    val changingStatus = StandardObservableProperty<Boolean>(false)
    /**
     * Creation time of this screen. Maintenance-cancellation reports are shown only for alerts
     * cancelled after this moment.
     */
    val opened = Time.date()
    /**
     * Toggled by collapseButtonClick. It drives the school selector and filter layouts and picks
     * the chevron icon.
     */
    val isCollapsed = StandardObservableProperty(false)
    /**
     * Search text for the school selector, bound to xml.filter and passed in as filterText.
     */
    val filter = StandardObservableProperty("")

    /**
     * Holds boxed values; verifyToken reads it as it.value and the connectivity indicators bind to
     * it.
     */
    val connectivityExists = session.socketConnected.map { ConnectionExistsLogger(it) }

    val connectionExists = session.socketConnected.map { ConnectivityLostLogger(it) }

    /**
     * Alerts sorted by Alert.createdSort. This list feeds hasAlert, the working status and the
     * focus requests in generate.
     */
    val allAlerts = session.alerts.observableList(sort = Alert.createdSort)

    var lastClosedAt: Long = 0L
    /**
     * Starts false. The first "pending" approval event only sets it to true. Each later pending
     * event resets sessionStack to AlertVG before the approval dialog replaces it.
     */
    var shouldDismissDialog: Boolean = false
    /**
     * Passes the current school list through HasMultipleSchools. It gates the school selector, the
     * back button and the title tap.
     */
    val hasMultipleSchools = session.schools.observableList().map { HasMultipleSchools(it) }
    /**
     * The session stored under the "session" preference key, read once at construction. It is null
     * when the key is missing, or when parsing fails (the stack trace is printed).
     */
    val s: Session? =
        Preferences.sharedPreferences.getString("session", null)?.let {
            try {
                HttpClient.mapper.readValue(it, object : TypeReference<Session>() {})
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

    /**
     * If the school list has exactly one entry, that school is selected at once. With zero or
     * several schools the filter stays null. Content starts on AlertVG.
     */
    init {
        session.schools.getList().callDisplayingError {
            if (it.size == 1)
                schoolFilter.value = it.first()
        }.forever()
        sessionStack.reset(AlertVG(dialog, schoolFilter, session))
        // The session is stored only when this session's raw API is the one chosen in
        // ApiOption.choice, so the stored session always belongs to the active API choice.
        if (session.rawApi == ApiOption.choice.value.api) {
            Preferences.sharedPreferences.edit().putString("session", session.session.toJsonString()).apply()
        }
    }

    /**
     * The latest unfiltered alert list, captured inside the alerts pipeline in generate. Unlike
     * the emitted list, it still contains alerts that are pending approval.
     */
    var alertListTest: List<Alert> = emptyList()

    /**
     * Returns the subscription so that generate can end it when the view is removed.
     */
    private fun verifyToken(): Disposable {
        // distinctUntilChanged means the token is verified once per switch to connected, not on
        // every repeated emission. A failure for an expired signature logs the user out.
        return connectivityExists.observable.distinctUntilChanged().subscribe {
            if (it.value) {
                session.rawApi.verifyToken(session.session, session.session.token).subscribeBy(
                    onError = VerifyTokenErrorHandler(this),
                    onSuccess = {

                    }
                )
            }
        }

    }

    /**
     * Maps the current user to a room id through UserCurrentRoom, then switches to that room's
     * live observable. When there is no room, it holds a constant null, so the status text and
     * icon see null.
     */
    fun userRoom(): ObservableProperty<Room?> {
        return session.me.map { UserCurrentRoom(it) }
            .flatMap { if (it == null) ConstantObservableProperty(null) else session.rooms.observable(it) }
    }

    override val title: String get() = "Session"

    /**
     * Each subscription made here is bound to a view's removal with until, so calling generate
     * again after the view is removed does not leave duplicate handlers.
     */
    override fun generate(dependency: ActivityAccess): View {
        val xml = SessionXml()
        val view = xml.setup(dependency)

        logVG(this, session)

        verifyToken().until(view.removed)
        // The classification of the current alerts. It colors the top and bottom bars, the
        // dividers, the collapse layout and the selected tab backgrounds.
        val hasAlert = allAlerts.map { AlertClassificationOf(it) }
        val currentRoom = userRoom()
        val combinedStatus = currentRoom.map { RoomCombinedStatus(it) }

        val workingStatusSet = currentRoom.combine(session.me) { room, user ->
            RoomHasLocalUser(room, user)
        }
        // The status spinner exists only while this combination of room, user and alerts yields
        // true.
        val workingStatus = workingStatusSet.combine(allAlerts) { status, alerts ->
            WorkingWithAlerts(status, alerts)
        }

        // The pin-lock check and the foreground focus requests run only off web. Alarm sound and
        // mute handling run only on web.
        val isWeb = Platform.current == Platform.Web
        if (!isWeb) {
            // distinctUntilChanged runs the check once per change between foreground and
            // background. post defers the work so it runs after the current event.
            ApplicationAccess.foreground.distinctUntilChanged().subscribeBy { foreground ->
                post {
                    PinLockCheck(foreground, this, dependency).invoke()
                    if (foreground && allAlerts.value?.isNotEmpty() == true) {
                        dependency.requestFocus()
                    }
                }
            }.until(view.removed)
        }

        // Emits whenever the dialog stack, the current user or the alert list changes. While no
        // user is signed in it emits an empty list; otherwise it emits the alerts that are not
        // pending approval. The 100 ms debounce on the main thread collapses bursts into one run.
        dialog.combine(session.me) { _, me -> me != null }
            .combine(session.alerts.observableList()) { showCanceled: Boolean, it: List<Alert>? ->
                it?.let { alertListTest = it }
                if (showCanceled) it?.filter { item -> !item.pendingApproval } else emptyList()
            }
            .observable
            .debounce(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { box ->

                    log.i("SessionVG", "Alerts update: ${box.value}")
                    if (firstView?.id == alertListTest.lastOrNull()?.id) {
                        println("return from alertListTest")
                        return@subscribeBy

                    }
                    firstView = if (alertListTest.size < 2) box.value?.firstOrNull() else {
                        if (firstView?.id == alertListTest.lastOrNull()?.id) {
                            null
                        } else alertListTest.lastOrNull()
                    }

                    if (firstView == null) {
                        println("return from first view")
                        return@subscribeBy
                    }
                    session.schools.get(firstView!!.school).callDisplayingError {
                        schoolFilter.value = it
                    }
                    var groupIds: Boolean = false
                    var groupIdsIs8: Boolean = false
                    session.me.value?.hasAlertLocation
                    session.me.value?.groups?.forEach {
                        if (it == 6L) {
                            groupIds = true
                        }
                        if (it == 8L) {
                            groupIdsIs8 = true
                        }
                    }
                    if (session.me.value?.id != null) {
                        // Stored preferences are read again on each update. They are used only to
                        // fetch the current user through a users API built from the stored
                        // session; that user decides whether the alert-started dialog shows (StartAlertForUser).
                        val storedSession = Preferences.sharedPreferences.getString("session", null)?.let {
                            try {
                                HttpClient.mapper.readValue(it, object : TypeReference<Session>() {})
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        }
                        storedSession?.let { s ->
                            val hw_user = session.rawApi.users(s)
                            hw_user.get(session.me.value!!.id)
                                .callDisplayingError(onSuccess = StartAlertForUser(kotlin.jvm.internal.Ref.BooleanRef().also { it.element = groupIds }, kotlin.jvm.internal.Ref.BooleanRef().also { it.element = groupIdsIs8 }, this@SessionVG))
                        }
                    }
                    session.threads.getList(
                        ChatThread.forAlert(firstView!!.id)
                    ).callDisplayingError(onSuccess = OpenChatThreadList(this@SessionVG))
                }
            ).until(view.removed)

        // Read once, when generate runs. Only users whose hasAlertLocation is true at that moment
        // listen for approval events; a later change does not add or remove the listener.
        if (session.me.map { it?.hasAlertLocation == true }.value) {
            session.socketObservable.filter { it.type == "RequiresAdminApprovalAlert" }
                .subscribeBy {
                    val json = it.data!!
                    // If the payload cannot be parsed, data is null and none of the status
                    // branches below run.
                    val data: ApproveAdminData? =
                        try {
                            HttpClient.mapper.readValue(json, object : TypeReference<ApproveAdminData>() {})
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    // mData is built only when the payload has an id. A missing alert type or
                    // school name becomes an empty string.
                    val mData = data?.id?.toLong()?.let { id ->
                        AdminApprovalListResponse(
                            id = id,
                            schoolId = data.schoolId,
                            alertType = data.alert_type ?: "",
                            schoolName = data.school_name ?: "",
                            initiatorName = data.initiator_name.toString(),
                            description = data.description.toString(),
                            initiator = data.initiator,
                            cellNumber = data.cellNumber
                        )
                    }
                    // For a pending request the content is replaced by an approval dialog. The
                    // dialog is given sessionStack for both of its stack parameters.
                    if (data?.pending_approval_status == "pending") {
                        if (!shouldDismissDialog) {
                            shouldDismissDialog = true
                        } else {
                            sessionStack.reset(AlertVG(dialog, schoolFilter, session))

                        }
                        println("this is from SesionVg-----> ${data.cellNumber}")
                        if (mData != null)
                            sessionStack.reset(
                                AdminApproveDialogVG(
                                    mData,
                                    session,
                                    dialog,
                                    schoolFilter,
                                    sessionStack,
                                    sessionStack
                                )
                            )


                    }
                    // For a rejected request, the user who started it sees the declined message.
                    // Everyone else is returned to the alert tab.
                    if (data?.pending_approval_status == "rejected") {
                        if (session.session.userId == data.initiator?.toLong()) {
                            showDialog(ViewStringResource(R.string.request_declined))
                        } else {
                            sessionStack.reset(AlertVG(dialog, schoolFilter, session))
                        }
                    }
                    if (data?.pending_approval_status == "declined") {
                        showDialog(ViewStringResource(R.string.request_declined))
                    }
                }.until(view.removed)
        }
        // Reports maintenance cancellations. Payloads that fail to parse are dropped without a
        // log. distinct on id means each alert's report opens at most once per view.
        session.socketObservable
            .mapNotNull { if (it.type == "AlertMaintenanceCancelledAlert") it.data else null }
            .mapNotNull {
                try {
                    HttpClient.mapper.readValue(it, object : TypeReference<AlertHistory>() {})
                } catch (e: Exception) {
                    null
                }
            }
            .filter { it.cancelled?.after(opened) == true }
            .distinct { it.id }
            .subscribeBy {
                val vg = AlertCancelReportVG(dialog, it, session)
                // If a cancellation report is already on top of the dialog stack, swap replaces it
                // instead of stacking a second one. Otherwise the alert tab is shown first and
                // then the report is pushed.
                if (dialog.value.lastOrNull() is AlertCancelReportVG) {
                    dialog.swap(vg)
                } else {
                    alertTabClick()
                    dialog.push(vg)
                }
            }.until(view.removed)
        // The token is uploaded on every new emission; null tokens are skipped. Upload errors are
        // only logged.
        Notifications.notificationToken.subscribeBy {
            it?.let {
                log.i("SessionVG", "Uploading FCM token $it...")
                session.rawApi.postFirebaseToken(
                    session.session,
                    FirebaseMessagingToken(0L, it, Platform.current.name, "5.8.43")
                ).subscribeBy(onError = FcmUploadErrorLogger, onSuccess = FcmUploadSuccessLogger)
            }
        }.until(view.removed)
        Notifications.request(ViewStringResource(R.string.insist_notifications))

        // take(1) looks only at the alert list present when the screen opens, and requests focus
        // if that list is non-empty.
        allAlerts.rx.take(1).subscribeBy(
            onError = {

            },
            onNext = {
                if (it.isNotEmpty()) dependency.requestFocus()
            }
        ).until(view.removed)

        xml.logo?.setOnClickListener {
            session.forceRefresh()
        }


        // When the layout has no landscapeIndicator, the bottom bar is removed while the soft
        // keyboard is active.
        if (xml.landscapeIndicator == null) {
            xml.bottomBar.bindExists(ApplicationAccess.softInputActive.map { Negate(it) })
        }

        // Each bar keeps its own subscription, which ends when that bar's view is removed. Bars
        // absent from the layout are skipped.
        for (layout in listOf(
            xml.topBar,
            xml.bottomBar,
        )) {
            layout?.let {
                hasAlert.observable.subscribeBy(onNext = SafeBarColorBinder(it)).until(it.removed)
            }
        }
        listOf(
            xml.horizontalDivider,
            xml.verticalDivider,
            xml.verticalDivider2
        ).forEach {
            it?.let {
                hasAlert.observable.subscribeBy(onNext = SafeDividerColorBinder(it)).until(it.removed)
            }
        }
        // True when the layout has no filter-by-school panel. Only then can a selected school make
        // the back button visible.
        val ne = xml.filterBySchoolLayout == null

        // Back is visible if sessionStack holds more than one entry, or if there is no filter
        // panel, a school is selected and there are several schools. Example: one entry in the
        // stack, a school selected, three schools and no panel shows back. Pressing it then clears
        // the school.
        xml.back.bindVisible(
            sessionStack.map { MoreThanOne(it) }.combine(
                schoolFilter.map { NotNullSchool(it) }.combine(hasMultipleSchools) { a, b ->
                    ne && a && b
                }
            ) { a, b -> a || b }
        )
        xml.back.onClick {
            onBackPressed()
        }
        xml.header.bindString(schoolFilter.map { it?.name ?: "" })
        xml.canChangeSchoolFilter?.bindVisible(hasMultipleSchools)
        xml.subheader.bindString(sessionStack.map { "" })
        // A title tap opens the school picker only when there are several schools; otherwise it
        // does nothing.
        xml.viewTitle.setOnClickListener {
            if (hasMultipleSchools.value) viewTitleClick()
        }

        xml.schoolSelectorSpace?.let {
            it.bindCollapseHorizontal(
                isCollapsed.map { it }.combine(hasMultipleSchools) { a, b -> a && b }
            )
        }
        xml.filterBySchoolLayout?.bindCollapseHorizontal(
            isCollapsed.map { it }
        )
        xml.filter?.bindString(filter)
        xml.collapseLayout?.let {
            it.bindExists(hasMultipleSchools)
            hasAlert.observable.subscribeBy(onNext = SafeLayoutColorBinder(it)).until(it.removed)
        }
        xml.collapseLabel?.bindExists(isCollapsed)
        xml.collapseButton?.bindImage(isCollapsed.map { ChevronIcon(it) })
        xml.collapseButton?.onClick { collapseButtonClick() }

        // Choosing a school in the inline selector sets schoolFilter directly.
        xml.schools?.bindSchoolSelect(
            vg = dependency,
            session = session,
            filterText = filter,
            activeSchoolFilter = schoolFilter,
            atLeastOneAlertNotDrill = hasAlert
        ) {
            schoolFilter.value = it
        }
        xml.statusWorking.bindLoading(changingStatus)
        xml.statusWorking.bindExists(workingStatus)

        // With an empty alert list, a tap sends User.removeLocation for the current user and shows
        // any error. With alerts present, or with the list still null, it opens the status dialog
        // instead.
        xml.statusLayout.onClick {
            if (allAlerts.value?.isEmpty() == true) {
                session.users.patch(session.session.userId, listOf(User.removeLocation)).callDisplayingError {
                }
            } else {
                statusButtonClick()
            }
        }

        combinedStatus.observable.subscribeBy(onNext = SubscribeNextStatusIcon(xml)).until(xml.statusButton.removed)
        combinedStatus.observable.subscribeBy(onNext = StatusTextBinder(xml)).until(xml.statusText.removed)

        xml.connectivityIndicator.bindExists(connectivityExists)
        xml.connectedIndicator?.bindExists(connectionExists)
        // Shown only on web, and only while the working status holds and the socket is connected.
        xml.backButtonMirror.bindExists(
            workingStatus.combine(connectivityExists) { working, connected ->
                isWeb && working && connected
            }
        )

        // When the layout has a statusTextSafe view, it is always shown and statusText is always
        // hidden.
        xml.statusTextSafe?.let {
            it.bindVisible(combinedStatus.map { true })
            xml.statusText.bindVisible(combinedStatus.map { false })
        }

        xml.unreadIndicator.bindVisible(session.unreadSchoolFilter(schoolFilter))

        if (isWeb) {
            session.alerts.observableList().subscribeBy {
                it?.let { alerts ->
                    if (alerts.size > 0) {
                        // With drill alerts ignored, only non-drill alerts raise the alarm
                        if (session.me.value?.permissionIgnoreDrill == true) {
                            val hasNonDrill = alerts.any { !it.drill }
                            if (!hasNonDrill) return@subscribeBy
                        }
                        dependency.requestFocus()
                        // Picks the first alert in list order that was created after the last
                        // handled time, and records its time. Example: if lastAlarmSoundHandled is
                        // 1000 and the alerts were created at 900 and 1500, the 1500 alert plays
                        // and 1500 is stored.
                        alerts.firstOrNull { it.created.time > lastAlarmSoundHandled }
                            ?.let { a ->
                                lastAlarmSoundHandled = a.created.time
                                val name = a.name
                                if (name != null) {
                                    // The alert type's sound is fetched by name, and
                                    // PlayAlertSound starts it with the current list.
                                    session.alertTypes.get(name)
                                        .subscribeBy(
                                            onError = PrintAlertSoundError,
                                            onSuccess = PlayAlertSound(alerts)
                                        ).forever()
                                } else {
                                    // An alert without a name plays with the audio URL cleared.
                                    AlertSound.audioUrl.value = null
                                    AlertSound.playing.value = true
                                }
                            }
                    }
                    // An empty list stops the sound. A null list leaves the sound as it is.
                    if (alerts.isEmpty()) {
                        AlertSound.playing.value = false
                    }
                }
            }.until(view.removed)

            // Mute only stops the current sound. A newer alert can start it again.
            xml.mute.onClick {
                AlertSound.playing.value = false
            }
            xml.mute.bindVisible(
                session.alerts.observableList().map {
                    if (it?.isNotEmpty() == true) true
                    else false
                }
            )
            AlertSound.playing.subscribeBy {
                xml.muteLabel.isSelected = it
            }.until(xml.muteLabel.removed)
            AlertSound.playing.subscribeBy {
                xml.muteImage.isSelected = it
            }.until(xml.muteImage.removed)
        } else {
            xml.mute.visibility = View.GONE
        }
        xml.history?.bindExists(session.me.map { it != null })
        xml.history?.onClick {
            // History is pushed rather than reset, so back returns to the previous content.
            sessionStack.push(AlertHistoryVG(schoolFilter, session, sessionStack, dialog))
        }
        xml.home?.bindExists(session.me.map { it != null })
        // Clears the selected school and returns to the alert tab.
        xml.home?.onClick {
            schoolFilter.value = null
            alertTabClick()
        }

        xml.content.bindStack(dependency, sessionStack)

        // The alert and board tabs need at least one school and a selected school. The messages
        // and map tabs also need at least one alert. The settings tab is always present.
        xml.alertTab.bindExists(
            session.schools.observableList().map { it?.isNotEmpty() == true }
                .combine(schoolFilter) { hasSchools, school -> hasSchools && school != null }
        )
        xml.alertTab.generateSelectedIsAlpha(hasAlert, sessionStack.map { it.firstOrNull() is AlertVG })
        xml.alertTab.onClick { alertTabClick() }
        xml.boardTab.bindExists(
            session.schools.observableList().map { it?.isNotEmpty() == true }
                .combine(schoolFilter) { hasSchools, school -> hasSchools && school != null }
        )
        xml.boardTab.generateSelectedIsAlpha(hasAlert, sessionStack.map { it.firstOrNull() is BoardVG })
        xml.boardTab.onClick { boardTabClick() }
        xml.messagesTab.bindExists(
            session.schools.observableList().map { it?.isNotEmpty() == true }
                .combine(schoolFilter) { hasSchools, school -> hasSchools && school != null }
                .combine(session.alerts.observableList()) { visible, alerts -> visible && alerts?.isNotEmpty() == true }
        )
        xml.messagesTab.generateSelectedIsAlpha(hasAlert, sessionStack.map { it.firstOrNull() is MessagesVG })
        xml.messagesTab.onClick { messagesTabClick() }
        xml.mapTab.bindExists(
            session.schools.observableList().map { it?.isNotEmpty() == true }
                .combine(schoolFilter) { hasSchools, school -> hasSchools && school != null }
                .combine(session.alerts.observableList()) { visible, alerts -> visible && alerts?.isNotEmpty() == true }
        )
        xml.mapTab.generateSelectedIsAlpha(hasAlert, sessionStack.map { it.firstOrNull() is MapsVG })
        xml.mapTab.onClick { mapTabClick() }
        xml.settingsTab.generateSelectedIsAlpha(hasAlert, sessionStack.map { it.firstOrNull() is SettingsVG })
        xml.settingsTab.onClick { settingsTabClick() }

        return view
    }

    /**
     * Keeps the toggle's checked state equal to property. The background uses the alert
     * classification's color while checked and color 0 otherwise; both subscriptions end when the
     * button is removed.
     */
    private fun ToggleButton.generateSelectedIsAlpha(hasAlert: ObservableProperty<AlertClassificationEnum>, property: ObservableProperty<Boolean>) {
        property.subscribeBy {
            this.isChecked = it
        }.until(this.removed)
        property.combine(hasAlert) { isB, background2 -> isB to background2 }.subscribeBy {
            val isChecked = it.first
            val alertClassificationEnum = it.second
            if (isChecked) {
                backgroundColorResource = alertClassificationEnum.background2Color
            } else {
                setBackgroundColor(0.asColor())
            }
        }.until(removed)
    }

    /**
     * Opens the status dialog on top of the dialog stack.
     */
    fun statusButtonClick() {
        dialog.push(OnStatusButtonPressedVG(dialog, session))
    }

    /**
     * sessionStack pops first. If nothing was popped and a school is selected among several, the
     * school is cleared and the map tab stays if it was showing, otherwise the alert tab opens.
     * Returning false leaves the back press to the caller.
     */
    override fun onBackPressed(): Boolean {
        return when {
            sessionStack.backPressPop() -> true
            schoolFilter.value != null && hasMultipleSchools.value -> {
                schoolFilter.value = null
                if (sessionStack.stack.firstOrNull() is MapsVG) mapTabClick() else alertTabClick()
                true
            }
            else -> false
        }
    }

    fun viewTitleClick() {
        // The picker sets schoolFilter to the school the user chooses.
        dialog.push(SelectSchoolVG({ schoolFilter.value = it }, session, dialog))
    }

    /**
     * Each tab click replaces the whole stack, so back does not return to the previous tab.
     */
    fun alertTabClick() {
        sessionStack.reset(AlertVG(dialog, schoolFilter, session))
    }

    fun boardTabClick() {
        sessionStack.reset(BoardVG(dialog, schoolFilter, session))
    }

    fun messagesTabClick() {
        // The messages view gets sessionStack so it can push its own screens.
        sessionStack.reset(MessagesVG(dialog, schoolFilter, session, sessionStack))
    }

    fun mapTabClick() {
        sessionStack.reset(MapsVG(dialog, schoolFilter, session))
    }

    fun settingsTabClick() {
        // Settings gets root and topStack as well as sessionStack, which it receives twice.
        sessionStack.reset(
            SettingsVG(
                dialog,
                root,
                schoolFilter,
                session,
                sessionStack,
                sessionStack,
                topStack
            )
        )
    }

    fun schoolsClick(it: School) {
        schoolFilter.value = it
    }

    fun collapseButtonClick() {
        // Flips isCollapsed, which in turn collapses or expands the selector layouts and swaps the
        // chevron icon.
        isCollapsed.value = !isCollapsed.value
    }

}
