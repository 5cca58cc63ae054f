/*
 * Shows a paged, searchable and sortable list of alert chat threads, and opens a thread's history
 * when a row is tapped. The search text, debounced by one second, and the optional school become
 * API filters. These are combined with the user-chosen sort into queryObs, which a PagingHelper
 * uses to fetch ten threads per page. Header taps switch userDefinedSort between its two orders,
 * and the arrow icons follow it.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.asImage
import com.lightningkite.butterfly.observables.CombineManyObservableProperty
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.binding.bindRefresh
import com.lightningkite.butterfly.observables.binding.bindVisible
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.whenScrolledToEnd
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observableNN
import com.lightningkite.butterfly.observables.plusRx
import com.lightningkite.butterfly.post
import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.ApiPartialQuery
import com.fennotix.android.tresit.api.ApiQuery
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ChatHistoryXml
import com.fennotix.android.tresit.layouts.ComponentRowAlertThreadXml
import com.fennotix.android.tresit.model.ChatThreadDetailed
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.util.logVG
import com.fennotix.android.tresit.util.PagingHelper

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class ChatHistoryVG(
    val dialog: ObservableStack<ViewGenerator>,
    val schoolFilter: MutableObservableProperty<School?>,
    val session: SessionApi,
    val stack: ObservableStack<ViewGenerator>
): ViewGenerator() {

    override val title: String
        get() = "Chat History"

    /**
     * Bound two-way to the filter field; it starts empty, and blank text adds no search filter.
     */
    val query: MutableObservableProperty<String> = StandardObservableProperty("")

    /**
     * Holds the one active sort, which both header toggles overwrite; it starts as mostRecent.
     */
    val userDefinedSort = StandardObservableProperty(ChatThreadDetailed.mostRecent)

    /**
     * Page i asks for ten threads at offset 10 * i, so page 2 fetches offset 20. Each call builds
     * a new helper, so every generated view pages on its own.
     */
    fun paging() = PagingHelper<ChatThreadDetailed>(queryObs) { q: ApiQuery<ChatThreadDetailed>, i: Int ->
        session.rawApi.threadsDetailed(session.session, ApiPartialQuery(
            query = q,
            limit = 10,
            offset = 10 * i
        ))
    }

    override fun generate(dependency: ActivityAccess): View = with(ChatHistoryXml()) {
        val view = setup(dependency)
        logVG(this@ChatHistoryVG, session)
        val helper = paging()

        filter.bindString(query)

        // Toggles between ascending and descending name sort
        threadNameHeader?.onClick {
            val old = userDefinedSort.value
            // Any sort other than alphabetical, including a timestamp sort, becomes alphabetical,
            // so the first tap on this header always gives ascending order.
            val new = when(old){
                ChatThreadDetailed.alphabetical -> ChatThreadDetailed.alphabeticalDown
                else -> ChatThreadDetailed.alphabetical
            }
            userDefinedSort.value = new
        }
        // Each arrow hides only when the opposite direction is active. When a timestamp sort is in
        // use, both name arrows show.
        sortThreadNameAscending?.bindVisible(userDefinedSort.map {
            it != ChatThreadDetailed.alphabeticalDown
        })
        sortThreadNameDescending?.bindVisible(userDefinedSort.map {
            it != ChatThreadDetailed.alphabetical
        })
        // Toggles between newest-first and oldest-first sort
        timestampHeader?.onClick {
            val old = userDefinedSort.value
            val new = when(old){
                ChatThreadDetailed.mostRecent -> ChatThreadDetailed.mostRecentDown
                else -> ChatThreadDetailed.mostRecent
            }
            userDefinedSort.value = new
        }
        sortTimestampAscending?.bindVisible(userDefinedSort.map {
            it != ChatThreadDetailed.mostRecentDown
        })
        sortTimestampDescending?.bindVisible(userDefinedSort.map {
            it != ChatThreadDetailed.mostRecent
        })

        // Pull-to-refresh and reaching the end both call loadNewPage. The scroll-end call is
        // deferred with post instead of running inside the scroll callback.
        alertThreads.bindRefresh(helper.loading) { helper.loadNewPage() }
        alertThreads.whenScrolledToEnd { post { helper.loadNewPage() } }
        // The default ChatThreadDetailed fills a row's observable until real data is bound.
        alertThreads.bind(
            data = helper,
            defaultValue = ChatThreadDetailed()
        ) { observable ->
            with(ComponentRowAlertThreadXml()) {
                val rowView = setup(dependency)
                xmlRoot.onClick {
                    // The thread is read when the click happens, so a reused row opens whatever
                    // thread it shows at that moment.
                    xmlRootClick(observable.value)
                }
                alertTypeIcon?.bindImage(observable.map { it.alertTypeIcon?.asImage() })
                // A missing name shows "--" and a missing time shows an empty string. School names
                // are joined with ", ".
                threadName.bindString(observable.map { it.name ?: "--" })
                schoolName.bindString(observable.map { it.schoolNames.joinToString() })
                timestamp.bindString(observable.map { it.lastUpdated?.format(ClockPartSize.Short, ClockPartSize.Short) ?: "" })
                rowView
            }
        }

        view
    }

    /**
     * Only text that stays unchanged for one second reaches the filter. Text that is empty or only
     * whitespace maps to null, meaning no text search.
     */
    val debouncedApiFilter = query.plusRx{
        it.debounce(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
    }.map {
        when {
            it.isBlank() -> null
            else -> ChatThreadDetailed.textSearch(it)
        }
    }
    val schoolApiFilter = schoolFilter.map {
        when {
            it == null -> null
            else -> ChatThreadDetailed.forSchool(it.id)
        }
    }
    /**
     * Null filters are dropped, so with no search and no school this list is empty.
     */
    val apiFilters = CombineManyObservableProperty(listOf<ObservableProperty<ApiFilter<ChatThreadDetailed>?>>(debouncedApiFilter, schoolApiFilter)).map { it.filterNotNull() }
    /**
     * The alert-thread filter is appended to every query, so an empty filter list still returns
     * only alert threads.
     */
    val queryObs = apiFilters.combine(userDefinedSort) { filters, sorting ->
        ApiQuery(
            filter = ApiFilter.allList(filters + ChatThreadDetailed.isAlertThread()),
            sort = sorting
        )
    }.observableNN

    fun xmlRootClick(thread: ChatThreadDetailed) {
        // Pushes onto the main stack and passes the thread's id and name along with the shared
        // dialog, school filter and stack.
        stack.push(ConversationDetailHistoryVG(dialog, session, thread.id, thread.name, schoolFilter, stack))
    }

}
