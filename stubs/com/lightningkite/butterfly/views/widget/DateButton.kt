// Stand-in for the butterfly library (com.lightningkite.butterfly, not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/** A button that shows a date; observables.binding.bindDateAloneNull opens the picker. */
open class DateButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Button(context, attrs)
