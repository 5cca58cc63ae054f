// Stand-in for the butterfly library (com.lightningkite.butterfly, not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView laid out as a vertical list unless another layout manager is given. */
open class VerticalRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    init {
        if (layoutManager == null) layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    /** Inside a scroll view (no height limit) every row is laid out; the scroll view scrolls them. */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val unlimited = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED
        super.onMeasure(widthSpec, if (unlimited) MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) else heightSpec)
    }
}
