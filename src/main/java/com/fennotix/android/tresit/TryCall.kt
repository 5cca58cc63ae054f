/*
 * Opens the dialer prefilled with the number through a tel: URI; the user places the call, so no
 * call permission is needed.
 */
package com.fennotix.android.tresit

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.lightningkite.butterfly.android.ActivityAccess

fun ActivityAccess.call(number: String) {
    val intent = Intent(Intent.ACTION_DIAL)
        .setData(Uri.parse("tel:${number}"))
    activity?.startActivity(intent)
    Log.e("hello", "hello android")
}
