package com.fennotix.android.tresit.vg

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.binding.bindMulti
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.subscribeBy
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.setBackgroundColorResource
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ComponentRowSchoolNameBarXml
import com.fennotix.android.tresit.layouts.ComponentRowSchoolTypeXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.AlertClassificationEnum
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.background2Color

/**
 * Lists the user's schools whose name contains filterText, grouped under a header each: schools
 * with a real alert, schools with only drills, then the others. A tap hands the school to
 * onSelect. The row of activeSchoolFilter takes the background of atLeastOneAlertNotDrill.
 */
fun RecyclerView.bindSchoolSelect(
    vg: ActivityAccess,
    session: SessionApi,
    filterText: ObservableProperty<String>,
    activeSchoolFilter: ObservableProperty<School?>,
    atLeastOneAlertNotDrill: ObservableProperty<AlertClassificationEnum>,
    onSelect: (School) -> Unit
) {
    val rows = session.schools.observableList(School.myUserBelongsTo())
        .combine(session.alerts.observableList(sort = Alert.createdSort)) { schools, alerts -> schools to alerts }
        .combine(filterText) { (schools, alerts), filter ->
            val shown = (schools ?: listOf()).filter { it.name.contains(filter, ignoreCase = true) }.sortedBy { it.name }
            val alerting = shown.filter { school -> alerts?.any { it.school == school.id && !it.drill } == true }
            val drilling = shown.filter { school -> school !in alerting && alerts?.any { it.school == school.id } == true }
            val others = shown.filter { it !in alerting && it !in drilling }
            listOf(
                SchoolHeader(R.string.alert, R.drawable.ic_red_flag, R.color.unsafe) to alerting,
                SchoolHeader(R.string.drill, R.drawable.ic_warn_light, R.color.drill) to drilling,
                SchoolHeader(R.string.safe, R.drawable.green_check, R.color.safe) to others
            ).filter { it.second.isNotEmpty() }
                .flatMap { (header, group) -> listOf(SchoolRow(header = header)) + group.map { SchoolRow(school = it) } }
        }
    bindMulti(rows, SchoolRow(), { if (it.header != null) 0 else 1 }) { type, row ->
        when (type) {
            0 -> {
                val xml = ComponentRowSchoolTypeXml()
                val view = xml.setup(vg)
                xml.title.bindString(row.map { it.header?.let { header -> vg.context.getString(header.title) } ?: "" })
                row.subscribeBy { item ->
                    item.header?.let { header ->
                        xml.icon.setImageResource(header.icon)
                        xml.title.setTextColor(ContextCompat.getColor(vg.context, header.textColor))
                    }
                }.until(view.removed)
                view
            }
            else -> {
                val xml = ComponentRowSchoolNameBarXml()
                val view = xml.setup(vg)
                xml.schoolName.bindString(row.map { it.school?.name ?: "" })
                xml.root.onClick { row.value.school?.let(onSelect) }
                row.combine(activeSchoolFilter) { item, active -> item.school != null && item.school.id == active?.id }
                    .combine(atLeastOneAlertNotDrill) { selected, classification -> selected to classification }
                    .subscribeBy { (selected, classification) ->
                        if (selected) xml.root.setBackgroundColorResource(classification.background2Color)
                        else xml.root.setBackgroundColor(0)
                    }.until(view.removed)
                view
            }
        }
    }
}
