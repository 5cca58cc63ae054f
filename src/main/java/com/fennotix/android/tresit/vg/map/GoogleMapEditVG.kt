/*
 * Loads a school's campus geometry from the JSON file its record points to, shows it in an
 * editable map, and lets the user export it as an SVG sketch, import a sketch to replace it, or
 * save it back to the server. The map's geometry property is the shared state: the initial load,
 * import and save all touch it. The `saving` flag drives the loading indicator while a save runs.
 */
package com.fennotix.android.tresit.vg.map

import android.view.View
import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.log
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.lightningkite.butterfly.net.readText
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindStack
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.downloadFileData
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.readData
import com.lightningkite.butterfly.views.requestFile
import com.lightningkite.butterfly.views.showDialog
import com.lightningkite.butterfly.bytes.toData
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.GoogleMapEditXml
import com.fennotix.android.tresit.map.CampusGeoShape
import com.fennotix.android.tresit.map.maker.generateEmptySketchSvg
import com.fennotix.android.tresit.map.maker.generateSketchSvg
import com.fennotix.android.tresit.map.maker.generateCampus
import com.fennotix.android.tresit.svg.toSvgNode
import com.fennotix.android.tresit.svg.parseXml
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import okhttp3.MediaType

class GoogleMapEditVG(
    val stack: ObservableStack<ViewGenerator>,
    val dialog: ObservableStack<ViewGenerator>,
    val schoolId: Long,
    val session: SessionApi,
) : ViewGenerator() {
    override val title: String get() = "Google Map Edit"
    /**
     * The empty string and no-op callbacks configure the map only for editing; unconstrained
     * panning and edit mode are switched on before it is shown.
     */
    val map = GoogleMapVG(stack, dialog, "", {}, {}, schoolId, session).apply {
        useConstrainMap = false
        editMode = true
    }
    /**
     * The stack holds only the map, so binding it places the map view inside this screen's
     * container.
     */
    val editMapStack = ObservableStack<ViewGenerator>().apply { reset(map) }

    val saving = StandardObservableProperty(false)

    init {
        // A null or empty `jsonMap` yields `Single.just(Unit)`, so the map keeps no geometry and
        // no error is shown.
        session.schools.get(schoolId)
            .flatMap {
                it.jsonMap?.takeIf { it.isNotEmpty() }?.let { main ->
                    HttpClient.call(main).flatMap {
                        // A non-success response becomes an `HttpResponseException`, whose body is
                        // then read in `doOnError` only for logging.
                        if (it.isSuccessful) it.readJsonDebug(object : TypeReference<CampusGeoShape>() {})
                        else Single.error(HttpResponseException(it))
                    }.doOnSuccess {
                        log.d("GoogleMapSVG", "Got ${it}")
                        // The stored shape is cleaned here; the later `map` cleans it again only
                        // for the emitted value.
                        map.geometry.value = it.clean()
                    }.doOnError {
                        (it as? HttpResponseException)?.response?.readText()?.subscribeBy(
                            onError = {},
                            onSuccess = {
                                log.d("GoogleMapSVG", "Got error ${it}")
                            }
                        )
                    }.map { it.clean() }
                } ?: Single.just(Unit)
            }
            .callDisplayingError { }
            .forever()
    }

    override fun generate(dependency: ActivityAccess): View = GoogleMapEditXml().run {
        val view = setup(dependency)

        logVG(this@GoogleMapEditVG, session)

        // The download is named from the school id, so school 12 produces `school-12.svg`.
        exportSvg.onClick {
            exportSvgClick {
                dependency.downloadFileData(
                    it.toData(), "school-$schoolId.svg", MediaType.parse("image/svg+xml")!!
                )
            }
        }

        importSvg.onClick {
            // The chosen file is decoded as UTF-8. A read failure shows the same local-error
            // dialog as a failed parse.
            dependency.requestFile {
                it.readData().subscribeBy(
                    onError = {
                        it.printStackTrace()
                        showDialog(ViewStringResource(R.string.error_local))
                    },
                    onSuccess = { importSvgClick(it.toString(Charsets.UTF_8)) }
                )
            }
        }

        saveWorking.bindLoading(saving)
        save.onClick {
            saveClick()
        }
        editMapStackView.bindStack(dependency, editMapStack)

        view
    }

    /**
     * Without geometry, an empty sketch is built from the current view bounds. If those bounds are
     * also null, `onGenerated` is never called and nothing is downloaded.
     */
    fun exportSvgClick(onGenerated: (String) -> Unit) {
        val geo = map.geometry.value
        if (geo == null) {
            val bounds = map.currentViewBounds.value ?: return
            onGenerated(bounds.generateEmptySketchSvg())
        } else {
            onGenerated(geo.generateSketchSvg())
        }
    }

    /**
     * The parsed sketch replaces the whole geometry. Any exception along the way leaves the
     * previous geometry in place.
     */
    fun importSvgClick(svgText: String) {
        try {
            map.geometry.value = parseXml(svgText)
                .toSvgNode()
                .let { generateCampus(it) }
                .clean()
        } catch (e: Throwable) {
            // Import failures are printed and reported to the user with a dialog.
            e.printStackTrace()
            showDialog(ViewStringResource(R.string.error_local))
        }
    }

    /**
     * This does nothing when there is no geometry. Otherwise `saving` stays true for the length of
     * the request, and the success dialog appears only once it completes.
     */
    fun saveClick() {
        map.geometry.value?.let {
            session.rawApi.updateGoogleMap(session.session, schoolId, it)
                .working(saving)
                .callDisplayingError {
                    showDialog(ViewStringResource(R.string.success))
                }
        }
    }

}
