/*
 * Flips the shared AlertSound playing flag between true and false.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.util.AlertSound

internal object ToggleAlertSoundPlaying : ()->Unit {
    override fun invoke() {
        AlertSound.playing.value = !AlertSound.playing.value
    }
}
