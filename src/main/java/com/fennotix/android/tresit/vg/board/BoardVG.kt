/*
 * Builds a board screen that lists posts tied to active alerts, split into an unresolved section
 * and a resolved section. The selected school picks which alerts are observed; those alerts and
 * the typed search text become a list of API filters. That list drives a post query of up to 1000
 * posts in creation order. The search box, loading indicator, list and empty state are all bound
 * to these observables, and the first header's button pushes a post creation dialog onto the
 * shared dialog stack.
 */
package com.fennotix.android.tresit.vg.board

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.flatMap
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindMulti
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewString
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.BoardXml
import com.fennotix.android.tresit.layouts.ComponentRowPostHeaderXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.BoardPost
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.util.logVG

class BoardVG(
    val dialog: ObservableStack<ViewGenerator>,
        val schoolFilter: ObservableProperty<School?>,
        val session: SessionApi
) : ViewGenerator() {

    /**
     * Search text bound to the filter field; blank or whitespace-only text adds no text search.
     */
    val textFilter = StandardObservableProperty("")

    /**
     * With a null school the if yields null, so the elvis falls back to the unfiltered alert list;
     * otherwise only that school's alerts are observed.
     */
    fun activeAlerts(): ObservableProperty<List<Alert>?> = schoolFilter.flatMap { school ->
        (if(school == null) null
        else session.alerts.observableList(Alert.forSchool(school.id))) ?: session.alerts.observableList()
    }
    /**
     * Rebuilds the filter list whenever the text or the alerts change. The alert filter is always
     * added, and a null alert list becomes an empty id list.
     */
    fun currentFilter(activeAlerts: ObservableProperty<List<Alert>?>): ObservableProperty<ArrayList<ApiFilter<BoardPost>>> = textFilter.combine(activeAlerts) { trimmedText, activeAlerts ->
        arrayListOf<ApiFilter<BoardPost>>().apply {
            if(trimmedText.isNotBlank())
                add(BoardPost.textSearch(trimmedText))
            //Require BoardPost.alertId in alerts
            add(BoardPost.forAlerts((activeAlerts ?: listOf()).map { it.id }))
        }
    }
    /**
     * flatMap replaces the post query each time the filter list emits, passing the whole list
     * through ApiFilter.allList.
     */
    fun allPosts(currentFilter: ObservableProperty<ArrayList<ApiFilter<BoardPost>>>) = currentFilter.flatMap { filter ->
        session.posts.observableList(
            ApiFilter.allList(filter),
            BoardPost.createdSort,
            limit = 1000
        )
    }

    /**
     * A header row carries a string and an optional action, while a post row carries an entry; the
     * all-null default instance is the placeholder handed to bindMulti.
     */
    class HeaderOrEntry(
            val headerString: ViewString? = null,
            val entry: BoardPost? = null,
            val action: (() -> Unit)? = null
    )

    override fun generate(dependency: ActivityAccess): View {
        val xml = BoardXml()
        val view = xml.setup(dependency)

        logVG(this, session)
        val activeAlerts = activeAlerts()
        /**
         * The same activeAlerts observable feeds the filter and the visibility bindings below.
         */
        val allPosts = allPosts(currentFilter(activeAlerts))

        // Unresolved posts under the "missing" header, resolved ones under "found"
        val activePosts: ObservableProperty<List<HeaderOrEntry>> = allPosts.map { posts ->
            if(posts == null) return@map listOf()
            // Example: posts A (resolvedAt null), B (set) and C (null) give missing header, A, C,
            // found header, B.
            val missing = posts.filter { it.resolvedAt == null }
            val found = posts.filter { it.resolvedAt != null }
            ArrayList<HeaderOrEntry>().apply {
                // Only the missing header gets an action, so only it shows the action button.
                add(HeaderOrEntry(ViewStringResource(R.string.missing), action = { this@BoardVG.addPostClick() }))
                for(item in missing)
                    add(HeaderOrEntry(entry = item))
                add(HeaderOrEntry(ViewStringResource(R.string.found)))
                for(item in found)
                    add(HeaderOrEntry(entry = item))
            }
        }

        xml.filter.bindString(textFilter)
        /**
         * A null post list means the query has not produced a value yet and is shown as loading.
         */
        xml.postsLoading.bindLoading(allPosts.map { it == null })
        /**
         * The list shows only when the alert list is non-null and non-empty.
         */
        xml.posts.bindExists(activeAlerts.map { it?.isNotEmpty() == true })
        /**
         * View type 0 is a post row and 1 is a header row.
         */
        xml.posts.bindMulti(activePosts, HeaderOrEntry(), {
            when {
                it.entry != null -> 0
                else -> 1
            }
        }) { type, it ->
            when(type) {
                0 -> RowPostVG(
                        dialog = dialog,
                        observable = it.map {
                            // A post with -1 ids stands in when the bound item has no entry, so
                            // the row always receives a BoardPost.
                            it.entry ?: BoardPost(school = -1L, alert = -1L, author = null)
                        },
                        session = session
                ).generate(dependency)
                else -> {
                    val header = ComponentRowPostHeaderXml()
                    val view = header.setup(dependency)
                    header.title.bindString(it.map { it.headerString?.get(dependency) ?: "" })
                    header.action.bindExists(it.map { it.action != null })
                    // Reads it.value at click time, so the action of whichever item is bound now
                    // runs.
                    header.action.onClick { it.value.action?.invoke() }
                    view
                }
            }
        }

        xml.mainContent.bindExists(activeAlerts.map { it?.isNotEmpty() == true })
        /**
         * While alerts are still null, both the main content and the empty view stay hidden.
         */
        xml.empty.bindExists(activeAlerts.map { it?.isEmpty() == true })

        return view
    }

    fun addPostClick() {
        // schoolId is null when no school is selected.
        dialog.push(PostCreateVG(
                schoolId = schoolFilter.value?.id,
                session = session,
                stack = dialog
        ))
    }

    override val title: String get() = "Board"
}
