/*
 * Builds an admin screen that shows where an alert type belongs and embeds the alert type edit
 * form below it. The constructor's observable properties are handed straight to a FormAlertTypeVG,
 * so the form and this screen share the same alert type, guidances and group lists. The region
 * argument decides the layout. With no region, the school section is shown and bound to a school
 * looked up from the alert type's school id. With a region, the district section is shown instead,
 * with the district name. generate inflates the layout first and then runs generateFromXml, which
 * binds the header and finally hands the nested form layout to the form.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ConstantObservableProperty
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.asObservableProperty
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observableNN
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.FormAlertTypeDetailXml
import com.fennotix.android.tresit.model.AlertGuidance
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.District
import com.fennotix.android.tresit.model.School

class FormAlertTypeDetailVG(
        val dialog: ObservableStack<ViewGenerator>,
        val alertType: MutableObservableProperty<AlertType>,
        val guidances: MutableObservableProperty<List<AlertGuidance>>,
        val region: Long?,
        val session: SessionApi,
        val editedAllGroupsObservable: MutableObservableProperty<List<ChatThread>>,
        val alreadySelectedGroupObservable: MutableObservableProperty<List<ChatThread>>
) : ViewGenerator() {
    override val title: String get() = "Form Alert Type Detail"
    /**
     * Created once per screen, so edits made in the form land in the same alertType and guidances
     * properties the caller passed in.
     */
    val form = FormAlertTypeVG(dialog, alertType, guidances, session, editedAllGroupsObservable, alreadySelectedGroupObservable)
    /**
     * Null when region is null, which skips the district binding later; otherwise the district
     * lookup starts once, when this object is constructed.
     */
    val district: ObservableProperty<District>? = region?.let { session.districts.get(it).toObservable().asObservableProperty(District(name = "")) }
    /**
     * Builds a new fetch chain on every call, so call it once per view. The empty-named
     * placeholder stays until the school loads.
     */
    fun school(): ObservableProperty<School> = alertType.observableNN.flatMap { session.schools.get(it.school).toObservable() }.asObservableProperty(School(name = ""))
    override fun generate(dependency: ActivityAccess): View {
        val xml = FormAlertTypeDetailXml()
        // setup produces the root view that is returned; the bindings are applied to the same xml
        // instance right after.
        return xml.setup(dependency).also { generateFromXml(dependency, xml) }
    }

    // Inside with(xml), the layout's members shadow this class's region, school and form.
    fun generateFromXml(dependency: ActivityAccess, xml: FormAlertTypeDetailXml) = with(xml) {
        val schoolProperty = this@FormAlertTypeDetailVG.school()
        title.bindString(ConstantObservableProperty("Editing Alert Type 1"))
        // This and the regionSection line are exact opposites: a null region shows siteSection and
        // hides regionSection, while a region such as 5 does the reverse.
        siteSection.visibility = if (this@FormAlertTypeDetailVG.region == null) View.VISIBLE else View.GONE
        school.bindString(schoolProperty.map { it.name })
        regionSection.visibility = if (this@FormAlertTypeDetailVG.region == null) View.GONE else View.VISIBLE
        // Here district is this class's property, which is null exactly when region is null, so
        // the region text is bound only in the region case.
        district?.let { region.bindString(it.map { it.name }) }

        // The form binds into the nested form layout inside this layout, using the same
        // dependency.
        this@FormAlertTypeDetailVG.form.generateFromXml(dependency, xml.form)
    }
}
