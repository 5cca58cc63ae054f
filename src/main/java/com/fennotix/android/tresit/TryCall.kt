package com.fennotix.android.tresit

import android.content.Intent
import android.net.Uri
import android.util.Log

/**
 * The tel: URI is built from number as given, with no encoding or validation.
 */
fun callNumber(number: String) {
    val intent = Intent(Intent.ACTION_DIAL)
        .setData(Uri.parse("tel:${number}"))
    Log.e("hello", "hello android")
}
