/*
 * Builds a screen for creating a chat thread or, when a thread id is given, editing one: it picks
 * users and schools as recipients, names the group and saves. The constructor loads an existing
 * thread's name and recipients into observable properties. generate binds those properties to the
 * layout, so the list shows the current selection when the query is blank and search results
 * otherwise. postClick checks the name against existing threads, then posts or patches the thread
 * and passes the result to onComplete before dismissing the screen.
 */
package com.fennotix.android.tresit.vg.chat

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.flatMap
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.withWrite
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ComponentRowMessageTargetXml
import com.fennotix.android.tresit.layouts.ConversationCreateXml
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.MessageTarget
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG

class ConversationCreateVG(val onComplete:(thread: ChatThread)->Unit, val session: SessionApi, val stack: ObservableStack<ViewGenerator>, val threadId:Long?=null, val schoolId:Long?) : ViewGenerator() {
    val query: MutableObservableProperty<String> = StandardObservableProperty("")
    val buttonString: MutableObservableProperty<String> = StandardObservableProperty("Create")
    /**
     * The set is changed in place, so every add or remove is followed by update(); without it,
     * bound views would not see the change.
     */
    val selectedRecipients: MutableObservableProperty<HashSet<MessageTarget>> = StandardObservableProperty<HashSet<MessageTarget>>(HashSet())
    private val groupName: MutableObservableProperty<String> = StandardObservableProperty<String>("")

    init {
        // In edit mode the button reads "Update" and the thread's current state is loaded
        // asynchronously.
        if(threadId != null){
            buttonString.value = "Update"
            session.threads.get(threadId).callDisplayingError {
                groupName.value = it.name ?: ""
                // Each user and school is fetched separately, and each fetch adds its own target
                // and notifies, so the selection fills in one recipient at a time.
                it.userIds.forEach {
                    session.users.get(it.toLong()).callDisplayingError { user ->
                        selectedRecipients.value.add(MessageTarget(user.name, user = user))
                        selectedRecipients.update()
                    }
                }
                it.schools.forEach {
                    session.schools.get(it.toLong()).callDisplayingError { school ->
                        selectedRecipients.value.add(MessageTarget(school.name, school))
                        selectedRecipients.update()
                    }
                }
            }

        }
    }

    override fun generate(dependency: ActivityAccess): View {
        val xml = ConversationCreateXml()
        val view = xml.setup(dependency)
        logVG(this, session)
        with(xml) {
            // Swallow clicks on the background
            xmlRoot.onClick {  }
            post.bindString(buttonString)
            recipients.bind(
                query.flatMap {
                    // With a blank query the list shows the selection itself, sorted by display
                    // text; any other text replaces it with search results.
                    if(it.isBlank()){
                        selectedRecipients.map { it.sortedBy { it.display } }
                    } else {
                        // When schoolId is set, the user search is also filtered to that school; a
                        // null result list becomes empty.
                        val userTargets = session.users.observableList(
                                if(schoolId == null) ApiFilter.all(
                                    User.`textSearch`(it)
                                ) else ApiFilter.all(
                                    User.`textSearch`(it),
                                    User.`filterSchool`(schoolId)
                                ),
                                limit = 10
                        ).map { it?.map { MessageTarget("${it.firstName} ${it.lastName}", user = it) } ?: listOf()}
                        // The school search ignores schoolId; school targets come before user
                        // targets, then everything is sorted by display length, so "Al" lists
                        // above "Alan".
                        session.schools.observableList(
                                School.textSearch(it),
                                limit = 10
                        ).map { it?.map { MessageTarget(it.name, it) } ?: listOf()}
                                .combine(userTargets) { a, b -> a + b}
                    }

                }.map { it.sortedBy { it.display.length } },
                MessageTarget("")
            ) { observable ->
                val rowXml = ComponentRowMessageTargetXml()
                val rowView = rowXml.setup(dependency)
                rowXml.isChecked.bindString(observable.map { it.display })
                // The checkbox is checked when the row's target is in the selection; a write
                // ignores the new value and toggles the target's membership instead.
                rowXml.isChecked.bind(observable.combine(selectedRecipients) { it, recipients -> recipients.contains(it) }.withWrite {
                    if(selectedRecipients.value.contains(observable.value)){
                        selectedRecipients.value.remove(observable.value)
                        selectedRecipients.update()
                    }else{
                        selectedRecipients.value.add(observable.value)
                        selectedRecipients.update()
                    }
                })
                rowView
            }
            groupNameEntry.bindString(groupName)
            // The summary lists every selected display text alphabetically, joined with commas.
            summmary.bindString(selectedRecipients.map { it.map { it.display }.sorted().joinToString() })
            filter.bindString(query)
            cancelMessage.onClick { cancelMessageClick() }
            post.onClick { postClick() }
        }
        return view
    }

    fun cancelMessageClick() {
        stack.dismiss()
    }

    fun postClick() {
        // With no recipients selected, the click does nothing.
        if (selectedRecipients.value.isEmpty()) return
        val userId = session.session.userId
        val users = selectedRecipients.value.mapNotNull { it.user?.id }.toMutableList()
        // The current user is added if not already chosen, so the creator is always a member of
        // the thread.
        if (users.contains(userId).not()) {
            users.add(userId)
        }
        val schools = selectedRecipients.value.mapNotNull { it.school?.id }
        // Threads are searched by the group name and compared case-insensitively, so "Math"
        // clashes with "math". A match is allowed only when editing and the match is this same
        // thread; otherwise a dialog is shown and nothing is saved.
        session.threads.getList(ChatThread.`search`(groupName.value)).callDisplayingError { threads ->
            threads.find {
                it.name?.lowercase() == groupName.value.lowercase()
            }?.let { if(threadId == null || it.id != threadId) {
                showDialog(ViewStringResource(R.string.validation_group_name_taken))
                return@callDisplayingError
            } }
            (if(threadId != null){
                // The patch replaces the thread's users, schools and name together.
                session.rawApi.threads(session.session).patch(threadId, listOf(
                        ChatThread.setUsers(users),
                        ChatThread.setSchools(schools),
                        ChatThread.setName(groupName.value)
                ))
            } else {
                session.rawApi.threads(session.session).post(
                        ChatThread(
                                name= groupName.value,
                                userIds = users,
                                schools = schools
                        )
                )
            }).callDisplayingError {
                // The saved thread is passed to the caller before this screen leaves the stack.
                onComplete(it)
                stack.dismiss()
            }
        }
    }

    override val title: String get() = "Conversation Create"
}
