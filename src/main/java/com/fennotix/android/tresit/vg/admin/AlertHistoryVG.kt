/*
 * Builds an admin screen that lists alert history records from the server. The list is filtered by
 * free text, a start and end day, a school and an alert-or-drill choice, and sorted by a column
 * the user picks. Each filter input is a mutable property mapped to an ApiFilter, where
 * ApiFilter.always() stands for no restriction. The five filters are combined with the current
 * sort into a stream of ApiQuery values, which a PagingHelper turns into paged requests on the
 * session's API. generate binds the layout's controls to these properties, and cellXmlRootClick
 * opens the detail screen for one record.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.CombineManyObservableProperty
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.plusRx
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.observableNN
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.binding.bindDateAloneNull
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindRefresh
import com.lightningkite.butterfly.observables.binding.whenScrolledToEnd
import com.lightningkite.butterfly.observables.binding.bindVisible
import com.lightningkite.butterfly.time.DateAlone
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.ApiPartialQuery
import com.fennotix.android.tresit.api.ApiQuery
import com.fennotix.android.tresit.api.ApiSort
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AlertHistoryXml
import com.fennotix.android.tresit.model.AlertHistoryChild
import com.fennotix.android.tresit.model.AlertHistoryDetailed
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.util.logVG
import com.fennotix.android.tresit.util.PagingHelper
import com.fennotix.android.tresit.util.Time

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * schoolFilter is supplied from outside, so a school chosen elsewhere flows straight into the
 * query. stack receives detail screens, and dialog receives the export options screen.
 */
class AlertHistoryVG(val schoolFilter: MutableObservableProperty<School?>, val session: SessionApi, val stack: ObservableStack<ViewGenerator>, val dialog: ObservableStack<ViewGenerator>) : ViewGenerator() {
    var childList: MutableObservableProperty<List<AlertHistoryChild>> = StandardObservableProperty(emptyList())

    override val title: String
        get() = "Alert History"

    /**
     * Raw text of the search field, kept in sync both ways by bindString in generate; the query
     * reads it only through debouncedApiFilter.
     */
    val query: MutableObservableProperty<String> = StandardObservableProperty("")
    val startDateFilter: MutableObservableProperty<DateAlone?> = StandardObservableProperty(null)
    val endDateFilter: MutableObservableProperty<DateAlone?> = StandardObservableProperty(null)
    /**
     * Holds "All", "Alert" or "Drill", copied from the drill selector in generate.
     */
    val drillFilter: MutableObservableProperty<String> = StandardObservableProperty("All")
    /**
     * Starts on created descending, so the start-time header first shows its descending arrow.
     */
    val userDefinedSort: StandardObservableProperty<ApiSort<AlertHistoryDetailed>> = StandardObservableProperty(AlertHistoryDetailed.createdDownSort)
    /**
     * Typing only rebuilds the filter after 200 ms without a change. An empty query matches
     * everything; otherwise the text goes to the server as the history's text search.
     */
    val debouncedApiFilter: ObservableProperty<ApiFilter<AlertHistoryDetailed>> = query.plusRx { it.debounce(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()) }.map { query ->
        if (query.isNotEmpty()) AlertHistoryDetailed.textSearch(query)
        else
            ApiFilter.always()
    }
    /**
     * A null day means no lower bound on the records.
     */
    val startDateApiFilter: ObservableProperty<ApiFilter<AlertHistoryDetailed>> = startDateFilter.map {
        if (it != null) AlertHistoryDetailed.startDateFilter(it) else ApiFilter.always()
    }
    /**
     * An upper bound on cancelled, through the end of the chosen day; alerts never cancelled pass.
     */
    val endDateApiFilter: ObservableProperty<ApiFilter<AlertHistoryDetailed>> = endDateFilter.map {
        if (it != null) AlertHistoryDetailed.endDateFilter(it) else ApiFilter.always()
    }
    /**
     * "All" applies no filter; "Alert" keeps real alerts and "Drill" keeps drills.
     */
    val drillApiFilter: ObservableProperty<ApiFilter<AlertHistoryDetailed>> = drillFilter.map { drill ->
        if (drill != "All") AlertHistoryDetailed.drillFilter(drill)
        else ApiFilter.always<AlertHistoryDetailed>()
    }
    /**
     * A chosen school becomes a one-element id list; null leaves every school in.
     */
    val schoolApiFilter: ObservableProperty<ApiFilter<AlertHistoryDetailed>> = schoolFilter.map { schoolFilter ->
        schoolFilter?.let {
            AlertHistoryDetailed.schoolIn(listOf(it.id))
        } ?: ApiFilter.always()
    }
    /**
     * Holds the current value of each of the five filters, so a change in any one of them yields a
     * new list; toList turns the combined values into a List.
     */
    val apiFilters: ObservableProperty<List<ApiFilter<AlertHistoryDetailed>>> = CombineManyObservableProperty(listOf(
            debouncedApiFilter,
            startDateApiFilter,
            endDateApiFilter,
            schoolApiFilter,
            drillApiFilter
    )).map { it.toList() }

    /**
     * A change to any filter or to the sort produces a new ApiQuery. filterNotNull drops null
     * entries before they are joined, and observableNN exposes the result as an Rx Observable for
     * PagingHelper.
     */
    val queryObs: Observable<ApiQuery<AlertHistoryDetailed>> = apiFilters.combine(userDefinedSort) { filters, sort ->
        ApiQuery(
                filter = ApiFilter.allList(filters.filterNotNull()),
                sort = sort
        )
    }.observableNN

    // Loads pages of 10 results each
    fun paging(): PagingHelper<AlertHistoryDetailed> = PagingHelper(queryObs) { q, i ->
        session.rawApi.alertHistoryDetailed(session.session, ApiPartialQuery(q, 10, i * 10))
    }


    /**
     * Inflates the layout and binds every control to the properties above. Views accessed with ?.
     * exist only in some layout variants and are skipped when absent.
     */
    override fun generate(dependency: ActivityAccess): View {
        val xml = AlertHistoryXml()
        val out = xml.setup(dependency)
        logVG(this, session)
        // A fresh PagingHelper is made for each generated view, so its loading state and pages
        // belong to that view alone.
        val paging = paging()

        xml.filter.bindString(query)
        // Clears both bounds, so the result drops back to records of any date.
        xml.clearDateFilters?.onClick {
            startDateFilter.value = null
            endDateFilter.value = null
        }
        // A local property backs the selector and starts at "All", matching drillFilter's initial
        // value. Every selection is then forwarded to drillFilter, which drives drillApiFilter.
        val drillType: MutableObservableProperty<String> = StandardObservableProperty("All")
        // Offers the three fixed choices, each shown as its own text.
        xml.drillType.bind(StandardObservableProperty(listOf("Alert", "Drill", "All")), drillType) { it }
        drillType.observable.subscribeBy(onNext = { boxed ->
            drillFilter.value = boxed.value
        })
        // Binding to a constant false keeps the export button from existing on screen, although
        // its click handler is still set.
        xml.btnExport.bindExists(StandardObservableProperty(false))
        xml.btnExport.setOnClickListener {
            dialog.push(ExportOptionsVG(dialog))
        }

        // Each picker can be left empty (null), with the string resource as its label when nothing
        // is chosen.
        xml.startDateFilter?.bindDateAloneNull(dependency, startDateFilter, ViewStringResource(R.string.start_date))
        xml.endDateFilter?.bindDateAloneNull(dependency, endDateFilter, ViewStringResource(R.string.end_date))
        // Pull-to-refresh shows paging.loading and calls refresh, while reaching the bottom of the
        // list requests the next page of 10.
        xml.alertHistories.bindRefresh(paging.loading, paging::refresh)
        xml.alertHistories.whenScrolledToEnd(paging::loadNewPage)
        // The placeholder record, with id and school -1, is handed to the list binding alongside
        // the row binder, which receives this generator.
        xml.alertHistories.bind(
                paging,
                AlertHistoryDetailed(
                        id = -1,
                        school = -1,
                        created = Time.date()
                ),
                AlertHistoryRowBinder(dependency, this)
        )
        // Every header follows the same toggle. If the current sort is this column ascending, it
        // switches to descending; otherwise, whether the sort is descending or on another column,
        // it switches to ascending. For example, from createdDownSort one tap gives alertSort, a
        // second gives alertDownSort and a third gives alertSort again.
        xml.alertHeader?.onClick { userDefinedSort.value = if (userDefinedSort.value == AlertHistoryDetailed.alertSort) AlertHistoryDetailed.alertDownSort else AlertHistoryDetailed.alertSort }
        // Exactly one arrow of a pair is visible, and only while its column is the active sort;
        // both are hidden while another column sorts.
        xml.sortAlertAscending?.bindVisible(userDefinedSort.map { it == AlertHistoryDetailed.alertSort })
        xml.sortAlertDescending?.bindVisible(userDefinedSort.map { it == AlertHistoryDetailed.alertDownSort })

        xml.siteHeader?.onClick { userDefinedSort.value = if (userDefinedSort.value == AlertHistoryDetailed.siteSort) AlertHistoryDetailed.siteDownSort else AlertHistoryDetailed.siteSort }
        xml.sortSiteAscending?.bindVisible(userDefinedSort.map { it == AlertHistoryDetailed.siteSort })
        xml.sortSiteDescending?.bindVisible(userDefinedSort.map { it == AlertHistoryDetailed.siteDownSort })

        xml.initiatorHeader?.onClick { userDefinedSort.value = if (userDefinedSort.value == AlertHistoryDetailed.initiatorSort) AlertHistoryDetailed.initiatorDownSort else AlertHistoryDetailed.initiatorSort }
        xml.sortInitiatorAscending?.bindVisible(userDefinedSort.map { it == AlertHistoryDetailed.initiatorSort })
        xml.sortInitiatorDescending?.bindVisible(userDefinedSort.map { it == AlertHistoryDetailed.initiatorDownSort })

        // Because the default sort is createdDownSort, the first tap here switches to createdSort,
        // ascending.
        xml.startHeader?.onClick { userDefinedSort.value = if (userDefinedSort.value == AlertHistoryDetailed.createdSort) AlertHistoryDetailed.createdDownSort else AlertHistoryDetailed.createdSort }
        xml.sortStartTimeAscending?.bindVisible(userDefinedSort.map { it == AlertHistoryDetailed.createdSort })
        xml.sortStartTimeDescending?.bindVisible(userDefinedSort.map { it == AlertHistoryDetailed.createdDownSort })

        xml.cancellerHeader?.onClick { userDefinedSort.value = if (userDefinedSort.value == AlertHistoryDetailed.cancellerSort) AlertHistoryDetailed.cancellerDownSort else AlertHistoryDetailed.cancellerSort }
        xml.sortCancellerAscending?.bindVisible(userDefinedSort.map { it == AlertHistoryDetailed.cancellerSort })
        xml.sortCancellerDescending?.bindVisible(userDefinedSort.map { it == AlertHistoryDetailed.cancellerDownSort })

        // The end-time column sorts by the cancelled time.
        xml.endHeader?.onClick { userDefinedSort.value = if (userDefinedSort.value == AlertHistoryDetailed.cancelledSort) AlertHistoryDetailed.cancelledDownSort else AlertHistoryDetailed.cancelledSort }
        xml.sortEndTimeAscending?.bindVisible(userDefinedSort.map { it == AlertHistoryDetailed.cancelledSort })
        xml.sortEndTimeDescending?.bindVisible(userDefinedSort.map { it == AlertHistoryDetailed.cancelledDownSort })

        xml.cancelReasonHeader?.onClick { userDefinedSort.value = if (userDefinedSort.value == AlertHistoryDetailed.cancelReasonSort) AlertHistoryDetailed.cancelReasonDownSort else AlertHistoryDetailed.cancelReasonSort }
        xml.sortCancelReasonAscending?.bindVisible(userDefinedSort.map { it == AlertHistoryDetailed.cancelReasonSort })
        xml.sortCancelReasonDescending?.bindVisible(userDefinedSort.map { it == AlertHistoryDetailed.cancelReasonDownSort })

        return out
    }

    /**
     * Opens the detail screen for one history record on the main stack, passing along its
     * cancelled time (null if it was never cancelled) and the canceller's name.
     */
    fun cellXmlRootClick(historyId: Long, cancelled: Date?, canceller: String) {
        stack.push(AlertHistoryDetailVG(historyId, session, stack, cancelled, canceller))
    }
}
