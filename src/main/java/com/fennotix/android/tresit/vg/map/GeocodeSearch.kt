/*
 * Geocodes the current search text and, on success, focuses the map on the first result through
 * FocusFirstAddress; failures are only printed by ThrowableLogger. The query is read when invoked,
 * not when constructed.
 */
package com.fennotix.android.tresit.vg.map

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.location.geocode
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.fennotix.android.tresit.layouts.GoogleMapXml
import io.reactivex.rxkotlin.subscribeBy

internal class GeocodeSearch(
        private val dependency: ActivityAccess,
        private val searchQuery: StandardObservableProperty<String>,
        private val xml: GoogleMapXml
) : () -> Unit {
    override fun invoke() {
        dependency.geocode(searchQuery.value).subscribeBy(ThrowableLogger, FocusFirstAddress(xml))
    }
}
