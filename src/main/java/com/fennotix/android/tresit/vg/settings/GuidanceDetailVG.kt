/*
 * Builds a screen for one alert type: a header with its icon and name, and a list of its guidance
 * entries showing each title and plan. The generator keeps the alert type id and session; generate
 * inflates the layout, calls logVG, then binds header views and the list to session observables,
 * so the views follow the data as it changes. Each list row gets its own layout bound to that
 * row's observable item.
 */
package com.fennotix.android.tresit.vg.settings

import android.view.View
import com.lightningkite.butterfly.ImageRemoteUrl
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ComponentRowGuidanceDetailXml
import com.fennotix.android.tresit.layouts.GuidanceDetailXml
import com.fennotix.android.tresit.model.AlertGuidance
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.util.logVG

class GuidanceDetailVG(
    val alertTypeId: Long,
    val session: SessionApi
): ViewGenerator() {
    override val title: String get() = "Guidance Detail"

    /**
     * Null until the session has the type with this id; the icon binding maps a null or empty icon
     * string to no image.
     */
    val alertType: ObservableProperty<AlertType?> = session.alertTypes.observable(alertTypeId).map { it }

    override fun generate(dependency: ActivityAccess): View = with(GuidanceDetailXml()) {
        setup(dependency).apply {
            logVG(this@GuidanceDetailVG, session)

            // Alert Type Header
            alertTypeIcon.bindImage(alertType.map { it?.icon?.takeIf { it != "" }?.let { ImageRemoteUrl(it) } })
            // Reads the same id again, showing "Alert Type" while the type is null.
            alertTypeTitle.bindString(session.alertTypes.observable(alertTypeId).map { it?.name ?: "Alert Type" })

            // List of guidances
            guidances.bind(
                session.alertGuidances.observableList(
                    AlertGuidance.forAlertType(alertTypeId)
                ).map { it ?: listOf() },
                AlertGuidance(0, -1, ""),
                { guidance ->
                    with(ComponentRowGuidanceDetailXml()) {
                        // Builds one row per guidance; a null list from the session is shown as
                        // empty.
                        setup(dependency).apply {
                            guidanceTitle.bindString(guidance.map { it.title })
                            // A guidance with a null plan shows "No plan specified".
                            guidancePlan.bindString(guidance.map { it.plan ?: "No plan specified" })
                        }
                    }
                }
            )
        }
    }
}
