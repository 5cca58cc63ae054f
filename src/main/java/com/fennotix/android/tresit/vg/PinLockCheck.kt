/*
 * Keeps a timestamp in the session's lastClosedAt. A call with closed false stores the current
 * time. A call with closed true compares the elapsed time against PIN_TIMEOUT, may push one PIN
 * screen onto the session dialog stack, and then resets the timestamp.
 */
package com.fennotix.android.tresit.vg

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.Preferences
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.net.HttpClient
import com.fennotix.android.tresit.util.Time

/**
 * Pushes a PIN screen when the app comes back after more than PIN_TIMEOUT,
 * and records when the app was last closed.
 */
internal class PinLockCheck(private val closed: Boolean, private val vg: SessionVG, val access: ActivityAccess) : () -> Unit {
    override fun invoke() {
        //Check for authentication
        if (this.closed && Time.epochMilliseconds() - vg.lastClosedAt > SessionVG.PIN_TIMEOUT) {
            // When the top dialog is already a PinVG, nothing is pushed, so repeated calls do not
            // stack PIN screens.
            if (!(vg.dialog.stack.lastOrNull() is PinVG)) {
                // The stored code is a JSON string under PinCreateVG.prefKey; a parse failure
                // prints the trace and counts as no code.
                val hasCode = Preferences.sharedPreferences.getString(PinCreateVG.prefKey, null)?.let { try {
                    HttpClient.mapper.readValue<String>(
                        it,
                        object : TypeReference<String>() {}
                    )
                }catch(e: Exception){ e.printStackTrace(); null } }
                // A device lock takes precedence over any stored code; the create screen appears
                // only when there is neither.
                if(access.hasPhoneLock())
                    vg.dialog.push(PinDeviceVG(vg.dialog, vg.root, vg.session))
                else if(hasCode == null)
                    vg.dialog.push(PinCreateVG(vg.dialog, vg.session))
                else
                    vg.dialog.push(PinEntryVG(vg.dialog, vg.root, vg.session))
            }
        }
        if(this.closed)
            // Long.MAX_VALUE makes the elapsed time negative, so further true calls cannot trigger
            // a PIN until a false call stores a real time again.
            vg.lastClosedAt = Long.MAX_VALUE
        else {
            vg.lastClosedAt = Time.epochMilliseconds()
        }
    }
}
