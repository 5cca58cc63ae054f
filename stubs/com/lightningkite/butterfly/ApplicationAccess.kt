// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly

import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.StandardObservableProperty

object ApplicationAccess {
    /** Written by ButterflyApplication as activities start and stop. */
    internal val foregroundProperty = StandardObservableProperty(false)
    val foreground: ObservableProperty<Boolean> get() = foregroundProperty

    val softInputActive: MutableObservableProperty<Boolean> = StandardObservableProperty(false)
}
