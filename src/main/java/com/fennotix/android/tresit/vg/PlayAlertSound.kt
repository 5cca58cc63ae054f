/*
 * Drives the shared AlertSound state for an alert type. The sound plays only when the first alert
 * is explicitly not silent; in every other case playback stops and the URL is cleared.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.util.AlertSound

internal class PlayAlertSound(private val alerts:List<Alert>) :(AlertType)->Unit{
    override fun invoke(it: AlertType) {
        // An empty list, a null silent value or silent true all take the else branch.
        if (alerts.firstOrNull()?.silent == false) {
            // The MP3 file is preferred, and the OGG file is used only when mp3File is null.
            AlertSound.audioUrl.value = it.mp3File ?: it.oggFile
            AlertSound.playing.value = true
        } else {
            AlertSound.playing.value = false
            AlertSound.audioUrl.value = null
        }
    }
}
