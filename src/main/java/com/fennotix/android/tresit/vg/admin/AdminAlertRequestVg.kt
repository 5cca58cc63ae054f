/*
 * Requests the first 100 admin alert-request history entries on creation and lists them, each row
 * showing its text and creation time. Results go into adminRequestList, so the list redraws when
 * the request returns. Tapping a row opens AdminAhDetailVG on the shared stack for that entry's
 * alert id.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ItemAdminRequestHistoryXml
import com.fennotix.android.tresit.layouts.LayoutAdminRequestHistoryXml
import com.fennotix.android.tresit.model.AdminRequestHistory
import com.fennotix.android.tresit.model.School

import io.reactivex.rxkotlin.subscribeBy

import java.util.Date

class AdminAlertRequestVg(val schoolFilter: MutableObservableProperty<School?>,
                          val session: SessionApi, val stack: ObservableStack<ViewGenerator>) : ViewGenerator() {
    val adminRequestList: MutableObservableProperty<List<AdminRequestHistory>> =
            StandardObservableProperty<List<AdminRequestHistory>>(listOf())


    init {
        // The fixed query asks only for the first page of 100, and no later pages are requested.
        // On failure a dialog is shown and the list stays empty.
        session.rawApi.getAdminAlertHistory(session.session, "limit=100&offset=0")
                .subscribeBy(
                        onError = { showDialog(ViewStringResource(R.string.something_went_wrong)) },
                        onSuccess = {
                            adminRequestList.value = it
                        }
                )
    }

    override fun generate(dependency: ActivityAccess): View {
        val xml = LayoutAdminRequestHistoryXml()
        val view = xml.setup(dependency)
        xml.rvGroupName.bind(adminRequestList, AdminRequestHistory(1L, "", Date(), " ", 2, 2)) {
            val xml = ItemAdminRequestHistoryXml()
            val ret = xml.setup(dependency)

            xml.nameView.bindString(it.map { it.text ?: "" })
            // created is used without a null fallback, unlike text, and is formatted with short
            // date and time parts.
            xml.startTime.bindString(it.map { it.created.let { it.format(ClockPartSize.Short, ClockPartSize.Short) } })

            // Kept under its own name because, inside the click listener, it refers to the clicked
            // View rather than the row's observable.
            val row = it
            ret.setOnClickListener {
                // Reads row.value when the tap happens, so the row opens the item it shows at that
                // moment. alert is text: for example, "42" opens history 42, while null or
                // non-numeric text makes the tap do nothing.
                row.value.alert?.toLongOrNull()?.let { stack.push(AdminAhDetailVG(it, session, stack)) }
            }
            return@bind ret
        }
        return view
    }
}
