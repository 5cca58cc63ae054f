/*
 * Builds a school picker where text in the filter field is bound to query. Each query value
 * becomes a text search over the session's schools, sorted by name. A pick clears the query and
 * passes the school to the callback set through bindSelect.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindList
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.flatMap
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.PartSchoolSelectXml
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.util.logVG

class PartSchoolSelectVG(val session: SessionApi): ViewGenerator() {
    override val title: String = "Part School Select"

    val query: MutableObservableProperty<String> = StandardObservableProperty("")
    /**
     * Defaults to a no-op, so a pick made before bindSelect is called only clears the query.
     */
    var selectedAction: (School) -> Unit = {}

    override fun generate(dependency: ActivityAccess): View {
        val xml = PartSchoolSelectXml()
        val result = xml.setup(dependency)

        logVG(this, session)
        inlineGenerate(xml)
        return result
    }

    /**
     * Can be given an xml that was set up elsewhere; generate calls it after setup and logging.
     */
    fun inlineGenerate(xml: PartSchoolSelectXml) {
        xml.schoolFilter.bindString(query)
        xml.schoolFilter.bindList(
            query.flatMap {
                // flatMap moves to a new search list each time query changes, so typing "ab" then
                // "abc" searches again.
                session.schools.observableList(School.textSearch(it))
            }.map {
                // A null list turns into an empty one, so the field is always given a list.
                it?.sortedBy { it.name } ?: listOf()
            },
            { it.name },
            {
                // Cleared before the callback runs, so the next search starts from an empty
                // filter.
                query.value = ""
                selectedAction(it)
            }
        )
    }

    fun bindSelect(action: (School) -> Unit) {
        this.selectedAction = action
    }
}
