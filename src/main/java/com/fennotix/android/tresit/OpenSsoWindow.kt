/*
 * Opens the given sign-in URL in an external browser through a view intent; with no attached
 * activity, nothing happens.
 */
package com.fennotix.android.tresit

import android.content.Intent
import android.net.Uri
import com.lightningkite.butterfly.android.ActivityAccess

fun ActivityAccess.openSsoWindow(ssoURL: String, onJwt: (String) -> Unit) {
    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(ssoURL))
    activity?.startActivity(browserIntent)
}

fun ActivityAccess.requestFocus() {
    // TODO implement for Android
}
