/*
 * Shared observable alert-sound state: an audio URL, null until set, and whether it is playing.
 */
package com.fennotix.android.tresit.util

import com.lightningkite.butterfly.observables.StandardObservableProperty

object AlertSound {

    val audioUrl: StandardObservableProperty<String?> = StandardObservableProperty(null)
    val playing: StandardObservableProperty<Boolean> = StandardObservableProperty(false)
}
