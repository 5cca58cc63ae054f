/*
 * Builds an admin screen that lists users with text search, school filtering and sortable columns,
 * fetched page by page from the session's raw API. Typed search text is debounced, then combined
 * with the school filter and the chosen sort into one query, and that query drives a paging helper
 * bound to the list. Tapping a row or the add button pushes a detail or add screen onto the stack.
 * Header taps flip the shared sort property between its ascending and descending forms.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindRefresh
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.binding.bindVisible
import com.lightningkite.butterfly.observables.binding.whenScrolledToEnd
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.observableNN
import com.lightningkite.butterfly.observables.plusRx
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.days
import com.lightningkite.butterfly.time.format
import com.lightningkite.butterfly.time.minus
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.ApiPartialQuery
import com.fennotix.android.tresit.api.ApiQuery
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AdminUsersXml
import com.fennotix.android.tresit.layouts.ComponentRowUserXml
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.UserDetailed
import com.fennotix.android.tresit.util.PagingHelper
import com.fennotix.android.tresit.util.logVG

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import java.util.Date
import java.util.concurrent.TimeUnit

class AdminUsersVG(
        val dialog: ObservableStack<ViewGenerator>,
        val schoolFilter: MutableObservableProperty<School?>,
        val session: SessionApi,
        val stack: ObservableStack<ViewGenerator>
) : ViewGenerator() {
    override val title: String get() = "Admin Users"

    val query: MutableObservableProperty<String> = StandardObservableProperty("")
    /**
     * The list starts sorted by latest activity, descending, and the header toggles compare
     * against this property's current value.
     */
    val userDefinedSort = StandardObservableProperty(UserDetailed.latestActivityDownSort)

    /**
     * The search text passes through only after 1000 ms with no further change, so each keystroke
     * does not trigger a new fetch.
     */
    val debouncedFilter: ObservableProperty<String> = query.plusRx {
        it.debounce(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
    }

    /**
     * When no school is selected, the filter uses the ids from the current value of the session's
     * own-schools list, and an empty id list if that value is null. The 365-day cutoff is
     * recomputed each time the combined inputs emit. Each call builds a new chain, and generate
     * calls it once per view.
     */
    fun paging(): PagingHelper<UserDetailed> {
        val combined = debouncedFilter.combine(schoolFilter) { query, school ->
            listOfNotNull(
                    if (school != null) UserDetailed.belongingToAnySchool(listOf(school.id)) else
                        UserDetailed.belongingToAnySchool(session.schools.observableList(School.myUserBelongsTo()).value?.map { it.id } ?: listOf()),
                    UserDetailed.textSearch(query)
            )
        }.combine(userDefinedSort) { f, s ->
            ApiQuery(
                    filter = ApiFilter.allList(
                            f + UserDetailed.deletedAfter(
                            Date() - 365.days
                    )),
                    sort = s
            )
        }
        // Pages hold 100 users, and page p starts at offset p * 100, so page 2 starts at offset
        // 200.
        return PagingHelper<UserDetailed>(
                combined.observableNN,
                fetch = { q, p ->
                    if (session.me.value?.isSuper == true) {
                        // Super status is read each time a page is fetched, not once. For
                        // non-super users the filter below runs after the fetch, so a page can
                        // hold fewer than 100 rows.
                        session.rawApi.usersDetailed(session.session, ApiPartialQuery(q, 100, p * 100))
                    } else {
                        // Only super users get to see other super users
                        session.rawApi.usersDetailed(session.session, ApiPartialQuery(q, 100, p * 100)).map {
                            it.filter { !it.isSuper }
                        }
                    }
                }
        )
    }

    override fun generate(dependency: ActivityAccess): View {
        val gen = AdminUsersXml()
        val view = gen.setup(dependency)
        logVG(this, this.session)
        val paging = paging()

        gen.filter.bindString(query)

        gen.nameHeader?.onClick { nameHeaderClick() }
        gen.nameHeader2?.onClick { nameHeaderClick() }
        // Each sort arrow is hidden only while its own sort is active, so both arrows show when
        // another column is sorted.
        gen.sortNameAscending?.bindVisible(userDefinedSort.map { it != UserDetailed.nameSort })
        gen.sortNameDescending?.bindVisible(userDefinedSort.map { it != UserDetailed.nameDownSort })

        gen.dateHeader?.onClick { dateHeaderClick() }
        gen.sortDateAscending?.bindVisible(userDefinedSort.map { it != UserDetailed.latestActivitySort })
        gen.sortDateDescending?.bindVisible(userDefinedSort.map { it != UserDetailed.latestActivityDownSort })

        // Pull-to-refresh shows the paging helper's loading state and reloads from the first page.
        gen.users.bindRefresh(paging.loading) { paging.refresh() }
        gen.users.whenScrolledToEnd { paging.loadNewPage() }

        // The empty UserDetailed is passed as the placeholder value for rows. Each row's
        // subscription ends when its view is removed.
        gen.users.bind(paging, UserDetailed()) { observable ->
            val rowGen = ComponentRowUserXml()
            val rowView = rowGen.setup(dependency)
            // Users with a deleted value are drawn at 0.2 opacity. The root view is used when the
            // layout has no separate row view.
            observable.observable.subscribeBy(onError = { it.printStackTrace() }, onComplete = { }, onNext = {
                (rowGen.row ?: rowGen.root).alpha = if (it.value.deleted != null) 0.2f else 1f
            }).until(rowView.removed)

            // The id is read when the row is tapped, so a reused row opens the user it currently
            // shows.
            rowGen.root.onClick { cellXmlRootClick(observable.value.id) }
            rowGen.name.bindString(observable.map { it.name })

            // The first group name is shown with the "Base User" text removed, and it is empty
            // when there are no groups.
            rowGen.userType?.bindString(observable.map { it.groupNames?.firstOrNull()?.replace("Base User", "") ?: "" })
            rowGen.latestActivityDate?.bindString(observable.map {
                it.lastActivity?.format(ClockPartSize.Short, ClockPartSize.Short) ?: ""
            })

            rowView
        }

        gen.addUser.onClick { addUserClick() }

        return view

    }

    fun cellXmlRootClick(userId: Long) {
        stack.push(AdminUserDetailVG(dialog, session, stack, userId))
    }

    fun addUserClick() {
        stack.push(AdminUserAddVG(session, stack))
    }

    /**
     * From any other sort, the first tap gives ascending and a second tap gives descending.
     */
    fun nameHeaderClick() {
        if(userDefinedSort.value == UserDetailed.nameSort)
            userDefinedSort.value = UserDetailed.nameDownSort
        else
            userDefinedSort.value = UserDetailed.nameSort
    }
    fun siteHeaderClick() {
        if(userDefinedSort.value == UserDetailed.siteSort)
            userDefinedSort.value = UserDetailed.siteDownSort
        else
            userDefinedSort.value = UserDetailed.siteSort
    }
    /**
     * Tapping this header first selects ascending latest activity, although the initial sort is
     * the descending form.
     */
    fun dateHeaderClick() {
        if(userDefinedSort.value == UserDetailed.latestActivitySort)
            userDefinedSort.value = UserDetailed.latestActivityDownSort
        else
            userDefinedSort.value = UserDetailed.latestActivitySort
    }
}
