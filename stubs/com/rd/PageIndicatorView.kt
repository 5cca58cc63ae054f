// Stand-in for com.rd.PageIndicatorView (a page-indicator widget library, not served here): the app
// only finds it in a layout, so it is a plain View with the inflation constructors.
package com.rd

import android.content.Context
import android.util.AttributeSet
import android.view.View

class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
