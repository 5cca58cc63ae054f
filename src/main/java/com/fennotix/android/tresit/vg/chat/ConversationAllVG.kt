package com.fennotix.android.tresit.vg.chat

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.FlatMappedObservableProperty
import com.lightningkite.butterfly.observables.plusRx
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.flatMap
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.api.unread
import com.fennotix.android.tresit.layouts.ComponentRowConversationDarkXml
import com.fennotix.android.tresit.layouts.ConversationAllXml
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.MessageTarget
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.util.logVG

import java.util.concurrent.TimeUnit

import io.reactivex.android.schedulers.AndroidSchedulers

class ConversationAllVG(
        val dialog: ObservableStack<ViewGenerator>,
        val onComplete: (ChatThread) -> Unit,
        val schoolFilter: ObservableProperty<School?>,
        val session: SessionApi) : ViewGenerator() {

    override val title: String get() = "Conversation All"
    val name = StandardObservableProperty("")
    @Suppress("unused")
    val participants = StandardObservableProperty(listOf<MessageTarget>())

    /**
     * Typing is debounced 1000 ms on the main thread, so the API is queried only after input
     * pauses. A school change re-queries at once with the last debounced name.
     */
    fun results(): FlatMappedObservableProperty<ApiFilter<ChatThread>, List<ChatThread>?> = name
            .plusRx { it.debounce(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()) }
            .combine(schoolFilter) { query, school ->
                val filters = mutableListOf<ApiFilter<ChatThread>>()

                // A null school means results are not restricted by school.
                if (school != null) {
                    filters.add(ChatThread.forSchool(school.id))
                }
                // If nothing in search, don't apply this filter
                if (!query.isBlank()) {
                    filters.add(ChatThread.search(query))
                }
                // Always added, so only group threads are listed, even with no school and a blank
                // query.
                filters.add(ChatThread.isGroupThread())
                ApiFilter.allList(filters)
            }
            .flatMap { filters ->
                session.threads.observableList(
                        filters,
                        ChatThread.alphabetical,
                        500,
                        0,
                        false,
                        true)
            }

    override fun generate(dependency: ActivityAccess): View {
        val xml = ConversationAllXml()
        val view = xml.setup(dependency)
        logVG(this, session)

        val rx = results()

        xml.groupNameEntry.bindString(name)

        xml.list.bind(
                rx.map { it ?: listOf() },
                ChatThread()
        ) { thread ->
            val rowXml = ComponentRowConversationDarkXml()
            val rowView = rowXml.setup(dependency)

            rowXml.convRoot.onClick {
                // Dismiss before onComplete, so a screen the callback pushes onto the dialog stack
                // is not the one popped.
                dialog.dismiss()
                onComplete(thread.value)
            }
            // Unread state follows the row's current thread id, so it stays correct when a row is
            // rebound to another thread.
            val unread = session.unread(thread.map{it.id})
            rowXml.unreadIndicator.bindExists(unread)
            // Threads without a name show "-".
            rowXml.name.bindString(thread.map { it.name ?: "-" })
            rowView
        }

        xml.create.onClick { createClick() }

        return view
    }

    fun createClick() {
        // The school id is read once at click time and is null when no school is selected. swap
        // replaces this dialog rather than stacking on top of it.
        val vg = ConversationCreateVG(onComplete, session, dialog, null, schoolFilter.value?.id )
        dialog.swap(vg)
    }
}
