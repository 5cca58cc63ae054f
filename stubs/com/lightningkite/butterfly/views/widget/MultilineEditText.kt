// Stand-in for the butterfly library (com.lightningkite.butterfly, not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views.widget

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText

/** An EditText that takes several lines of text. */
open class MultilineEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {
    init {
        inputType = inputType or InputType.TYPE_TEXT_FLAG_MULTI_LINE
    }
}
