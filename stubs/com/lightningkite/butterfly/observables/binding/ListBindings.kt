// Stand-in for the butterfly library (com.lightningkite.butterfly, not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.observables.binding

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.subscribeBy
import com.lightningkite.butterfly.rx.markRowOf
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until

/**
 * Gives each row its own StandardObservableProperty. makeView runs once per row (per view holder
 * in a RecyclerView), and later items are assigned to that property. On a RecyclerView, each list
 * emission replaces the adapter's copy of the items and calls notifyDataSetChanged. On a
 * LinearLayout, existing children are reused, new ones are added, and extra ones are removed from
 * the end. Every subscription ends when the view is removed. Pull-to-refresh fires at most once
 * per gesture, after a drag of about 64dp while the list is at the top. The end-of-list callback
 * fires on reaching the last item, or when it is visible and the item count has changed.
 */
private class BoundViewHolder<T>(view: View, val property: StandardObservableProperty<T>) : RecyclerView.ViewHolder(view)

/** One row per item; each row has its own property, set to the item it currently shows. */
private class BoundAdapter<T>(
    val owner: RecyclerView,
    val defaultValue: T,
    val determineType: (T) -> Int,
    val makeView: (Int, ObservableProperty<T>) -> View
) : RecyclerView.Adapter<BoundViewHolder<T>>() {
    var items: List<T> = emptyList()

    override fun getItemCount(): Int = items.size
    override fun getItemViewType(position: Int): Int = determineType(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoundViewHolder<T> {
        val property = StandardObservableProperty(defaultValue)
        val view = makeView(viewType, property)
        if (view.layoutParams == null) {
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        markRowOf(view, owner)
        return BoundViewHolder(view, property)
    }

    override fun onBindViewHolder(holder: BoundViewHolder<T>, position: Int) {
        holder.property.value = items[position]
    }
}

fun <T> RecyclerView.bindMulti(
    data: ObservableProperty<List<T>>,
    defaultValue: T,
    determineType: (T) -> Int,
    makeView: (Int, ObservableProperty<T>) -> View
) {
    if (layoutManager == null) layoutManager = LinearLayoutManager(context)
    val boundAdapter = BoundAdapter(this, defaultValue, determineType, makeView)
    adapter = boundAdapter
    data.subscribeBy {
        boundAdapter.items = it.toList()
        boundAdapter.notifyDataSetChanged()
    }.until(removed)
}

fun <T> RecyclerView.bind(
    data: ObservableProperty<List<T>>,
    defaultValue: T,
    makeView: (ObservableProperty<T>) -> View
) = bindMulti(data, defaultValue, { 0 }, { _, property -> makeView(property) })

/** One child view per item, kept in step with the list. */
fun <T> LinearLayout.bind(
    data: ObservableProperty<List<T>>,
    defaultValue: T,
    makeView: (ObservableProperty<T>) -> View
) {
    val rows = ArrayList<Pair<View, StandardObservableProperty<T>>>()
    data.subscribeBy { items ->
        items.forEachIndexed { index, item ->
            if (index < rows.size) {
                rows[index].second.value = item
            } else {
                val property = StandardObservableProperty(defaultValue)
                val view = makeView(property)
                property.value = item
                if (view.layoutParams == null) {
                    if (orientation == LinearLayout.VERTICAL)
                        addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    else
                        addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
                } else addView(view)
                rows.add(view to property)
            }
        }
        while (rows.size > items.size) removeView(rows.removeAt(rows.lastIndex).first)
    }.until(removed)
}

/** Pulling down while at the top calls [refresh], unless [loading] is already true. */
fun RecyclerView.bindRefresh(loading: ObservableProperty<Boolean>, refresh: () -> Unit) {
    val threshold = 64 * resources.displayMetrics.density
    addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
        var startY = Float.NaN
        var fired = false

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startY = e.y
                    fired = false
                }
                MotionEvent.ACTION_MOVE -> if (!fired && !startY.isNaN() && !rv.canScrollVertically(-1) &&
                    e.y - startY > threshold && !loading.value
                ) {
                    fired = true
                    refresh()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> startY = Float.NaN
            }
            return false
        }
    })
}

/** Calls [action] when the last item comes into view (again, or after the list grew). */
fun RecyclerView.whenScrolledToEnd(action: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        var wasAtEnd = false
        var lastCount = -1

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val count = recyclerView.adapter?.itemCount ?: 0
            val atEnd = count > 0 && manager.findLastVisibleItemPosition() >= count - 1
            if (atEnd && (!wasAtEnd || count != lastCount)) {
                lastCount = count
                action()
            }
            wasAtEnd = atEnd
        }
    })
}

/** Lays the list out from the bottom up (newest at the bottom). */
var RecyclerView.reverseDirection: Boolean
    get() = (layoutManager as? LinearLayoutManager)?.reverseLayout ?: false
    set(value) {
        val manager = layoutManager as? LinearLayoutManager
            ?: LinearLayoutManager(context).also { layoutManager = it }
        manager.reverseLayout = value
    }
