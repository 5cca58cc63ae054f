/*
 * Shows one user's login activity as rows of device, IP and update time, ordered by
 * LoginActivity.mostRecent. The fetch is started once in init rather than in each generate call,
 * and it writes into data. generate binds the list view to data, so the list stays empty until the
 * fetch completes.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ComponentUserActivityXml
import com.fennotix.android.tresit.layouts.UserActivityHistoryXml
import com.fennotix.android.tresit.model.LoginActivity
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG

class UserActivityHistoryVG(
    val session: SessionApi,
    val userId: Long
) : ViewGenerator() {
    override val title: String = "User Activity History"

    /**
     * Starts empty and is replaced as a whole by the fetch result.
     */
    val data: MutableObservableProperty<List<LoginActivity>> = StandardObservableProperty(listOf<LoginActivity>())

    init {
        // forever keeps this request alive without tying it to any view, so it runs even if no
        // view is generated. data is set only in the success callback.
        session.loginActivity.getList(LoginActivity.forUser(userId), LoginActivity.mostRecent)
            .callDisplayingError { data.value = it }
            .forever()
    }

    override fun generate(dependency: ActivityAccess): View {
        val xml = UserActivityHistoryXml()
        val result = xml.setup(dependency)
        logVG(this, session)

        xml.items.bind(
            data,
            LoginActivity(user = -1L)
        ) { activity ->
            val item = ComponentUserActivityXml()
            val v = item.setup(dependency)
            item.device.bindString(activity.map { it.device })
            item.ip.bindString(activity.map { it.ip })
            // Both the date and the time parts are formatted in short form.
            item.datetime.bindString(activity.map { it.updatedAt.format(ClockPartSize.Short, ClockPartSize.Short) })
            v
        }

        return result
    }
}
