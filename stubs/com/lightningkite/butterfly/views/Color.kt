// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lightningkite.butterfly.android.ActivityAccess

typealias ColorValue = Int

fun Int.asColor(): ColorValue = this
fun Long.asColor(): ColorValue = this.toInt()
val Long.asColor: ColorValue get() = this.toInt()

/** The same colour with its alpha replaced by [alpha] (0-255). */
fun ColorValue.colorAlpha(alpha: Int): ColorValue =
    Color.argb(alpha.coerceIn(0, 255), Color.red(this), Color.green(this), Color.blue(this))

fun ActivityAccess.getColor(resource: Int): ColorValue = ContextCompat.getColor(context, resource)

fun TextView.setTextColorResource(color: Int) {
    setTextColor(ContextCompat.getColor(context, color))
}

fun View.setBackgroundColorResource(color: Int) {
    setBackgroundColor(ContextCompat.getColor(context, color))
}
