package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.util.AlertSound

internal object PrintAlertSoundError : (Throwable)->Unit{
    override fun invoke(it: Throwable) {
        it.printStackTrace()
        // Clears the URL so no stale sound plays; playing stays true, so the built-in alarm sounds.
        AlertSound.audioUrl.value = null
        AlertSound.playing.value = true
    }
}
