// Stand-in for the butterfly library (com.lightningkite.butterfly, not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** A TextView whose text the user can select and copy. */
open class SelectableText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    init {
        setTextIsSelectable(true)
    }
}
