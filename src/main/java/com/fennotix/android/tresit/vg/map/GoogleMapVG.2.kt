package com.fennotix.android.tresit.vg.map

import android.view.View
import android.widget.LinearLayout
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.views.geometry.AlignPair
import com.lightningkite.butterfly.views.params
import io.reactivex.rxkotlin.subscribeBy

/**
 * Keeps one child view per list item, aligned bottom-left, reusing existing children and
 * adding or removing views as the list size changes.
 */
fun <T> LinearLayout.bindBottomLeft(data: ObservableProperty<List<T>>, defaultValue: T, makeView: (ObservableProperty<T>) -> View) {
    // Mirrors the children added here, in the same order, so index i always feeds item i.
    val existingViews = ArrayList<LinearLayoutBoundSubview<T>>()
    // The subscription is disposed when the layout is removed. Errors are only printed.
    data.observable.subscribeBy(
            onError = { it.printStackTrace() },
            onComplete = {},
            onNext = {
                val items = it.value
                val difference = existingViews.size - items.size
                when {
                    // Surplus views come off the end, so earlier views and their properties are
                    // reused rather than rebuilt.
                    difference > 0 -> repeat(difference) { _ ->
                        val r = existingViews.removeAt(existingViews.lastIndex)
                        this.removeView(r.view)
                        Unit
                    }
                    // New views first see defaultValue. The loop below then assigns the real item.
                    existingViews.size < items.size -> repeat(-difference) { _ ->
                        val property = StandardObservableProperty<T>(defaultValue)
                        val view = makeView(property)
                        this.addView(view, this.params(AlignPair.bottomLeft))
                        existingViews.add(
                                LinearLayoutBoundSubview(
                                        view,
                                        property
                                )
                        )
                        Unit
                    }
                }
                items.forEachIndexed { index, item ->
                    (existingViews[index] as LinearLayoutBoundSubview<T>).property.value = item
                }
            }
    ).until(removed)
}
