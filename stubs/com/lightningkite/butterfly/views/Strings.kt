// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views

import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess

fun ActivityAccess.getString(resource: Int): String = context.getString(resource)

fun TextView.setTextResource(resource: Int) {
    setText(resource)
}

fun TextView.setTextString(text: String?) {
    this.text = text
}
