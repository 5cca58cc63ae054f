/*
 * Helpers for device-credential checks: one reports whether a screen lock exists, the other shows
 * the system confirm-credential prompt and reports success.
 */
package com.fennotix.android.tresit.vg

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.util.Log
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.getString
import com.lightningkite.butterfly.views.startIntent
import com.fennotix.android.tresit.R

/**
 * On API 23 and above isDeviceSecure decides directly; on older versions the system returns no
 * confirm intent when no secure lock is set.
 */
fun ActivityAccess.hasPhoneLock(): Boolean {
    val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !keyguardManager.isDeviceSecure) {
        return false
    }
    val intent = keyguardManager.createConfirmDeviceCredentialIntent(
        getString(R.string.auth_title),
        getString(R.string.auth_description)
    )
    return intent != null
}

/**
 * Reports true only for RESULT_OK from the prompt; when no intent is available because the device
 * has no lock, it reports true at once without prompting.
 */
fun ActivityAccess.showAuthPrompt(onResult: (Boolean) -> Unit) {
    val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    val intent = keyguardManager.createConfirmDeviceCredentialIntent(
        getString(R.string.auth_title),
        getString(R.string.auth_description)
    )
    if (intent != null) {
        startIntent(intent) { resultCode, _ ->
            onResult(resultCode == Activity.RESULT_OK)
        }
        Log.e("PinAuth", "Launching keyguard.")
        return
    }

    onResult(true)
}
