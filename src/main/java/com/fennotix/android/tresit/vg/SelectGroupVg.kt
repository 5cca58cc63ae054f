/*
 * Shows every thread in allgroups as a checkbox row and keeps a working list of chosen threads in
 * selectedGroup. Checking or unchecking a row edits that list, then republishes it through
 * selectedGroupObservable. Each row combines that observable with its own thread to decide whether
 * it is checked. The add-group button hands the current list to onSelected; nothing is reported
 * until it is tapped.
 */
package com.fennotix.android.tresit.vg

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.withWrite
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ItemGroupNameXml
import com.fennotix.android.tresit.layouts.LayoutSelectGroupXml
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.School

class SelectGroupVg(
    val session: SessionApi,
    val onSelected: (List<ChatThread>) -> Unit,
    var selectedGroup: MutableList<ChatThread> = mutableListOf(),
    var allgroups: MutableList<ChatThread> = mutableListOf(),
    val isAdd: Boolean = false
) : ViewGenerator() {


    val groupNameList = StandardObservableProperty<List<ChatThread>>(listOf())
    val schoolFilter = StandardObservableProperty<School?>(null)

    /**
     * Source for the row list; it is set once from allgroups in init and not changed anywhere else
     * in this class.
     */
    val updateAllGroupsWithSelectedObservable: MutableObservableProperty<List<ChatThread>> = StandardObservableProperty(listOf())
    val selectedGroupObservable: MutableObservableProperty<List<ChatThread>> = StandardObservableProperty(listOf())

    /**
     * Seeds both observables before generate runs; only threads already flagged subscribed start
     * out checked.
     */
    init {
        updateAllGroupsWithSelectedObservable.value = allgroups
        selectedGroupObservable.value = selectedGroup.filter { it.subscribed }
    }

    override fun generate(dependency: ActivityAccess): View {
        val xml = LayoutSelectGroupXml()
        val view = xml.setup(dependency)
        xml.rvGroupName.bind(
            updateAllGroupsWithSelectedObservable,
            ChatThread()
        ) { group ->
            val itemXml = ItemGroupNameXml()
            val itemView = itemXml.setup(dependency)
            // A row whose thread is in selectedGroup gets its subscribed flag set, so the
            // subscribed filter applied after each change keeps that thread.
            if (selectedGroup.contains(group.value)) {
                group.value.subscribed = true
            }
            itemXml.isChecked.bindString(group.map { it.name ?: "" })
            // Checked state is derived, not stored: a row reads true exactly when
            // selectedGroupObservable contains its thread, and writes from the checkbox go through
            // the block below.
            itemXml.isChecked.bind(
                group.combine(selectedGroupObservable) { item, selected -> selected.contains(item) }
                    .withWrite { isSelectedGroup ->
                        val groupObj = group.value
                        if (isSelectedGroup) {
                            if (selectedGroup.contains(groupObj).not() ) {
                                groupObj.subscribed = isSelectedGroup
                                selectedGroup.add(groupObj)
                            }
                        } else {
                            // Unchecking only removes the thread from the list; its subscribed
                            // flag is left as it was.
                            if (selectedGroup.contains(groupObj)) {
                                selectedGroup.remove(groupObj)
                            }
                        }
                        // Swaps in a new list holding only subscribed threads, e.g. [A] plus a
                        // newly checked B gives [A, B]; publishing it re-evaluates the combined
                        // checked state of every row.
                        selectedGroup = selectedGroup.filter { it.subscribed }.toMutableList()
                        groupNameList.value = selectedGroup
                        selectedGroupObservable.value = selectedGroup
                    }
            )
            // Row taps are swallowed; selection happens through the checkbox.
            itemView.setOnClickListener {
            }
            itemView
        }
        xml.btnAddGroup.onClick {
            onSelected(
                selectedGroup
            )
        }
        return view
    }

    override val title: String = "Select Groups"

}
