// Stand-in for the butterfly library (com.lightningkite.butterfly, not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.rx

import android.os.Handler
import android.os.Looper
import android.view.View
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import java.util.WeakHashMap

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

private class RemovedState : View.OnAttachStateChangeListener {
    val disposables = CompositeDisposable()
    val condition = DisposeCondition { disposables.add(it) }
    private var handedToOwner = false

    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        // Checked after the current pass, so a view that is only moved (detached and attached
        // again at once) keeps its subscriptions.
        mainHandler.post { if (!v.isAttachedToWindow) detached(v) }
    }

    private fun detached(view: View) {
        // Rows of a list are detached while they wait to be reused: they stay alive until the
        // list that owns them is removed.
        val owner = ownerOf(view)
        if (owner != null && owner.isAttachedToWindow) {
            if (!handedToOwner) {
                handedToOwner = true
                owner.removed.call(Disposables.fromAction { disposables.clear() })
            }
            return
        }
        disposables.clear()
    }
}

private val states = WeakHashMap<View, RemovedState>()
private val owners = WeakHashMap<View, View>()

/** Marks [row] as a reusable row of [owner] (a list view); see [removed]. */
internal fun markRowOf(row: View, owner: View) {
    owners[row] = owner
}

private fun ownerOf(view: View): View? {
    var current: View? = view
    while (current != null) {
        owners[current]?.let { return it }
        current = current.parent as? View
    }
    return null
}

/** Fires when this view is removed (detached from the window): all registered disposables end. */
val View.removed: DisposeCondition
    get() = states.getOrPut(this) {
        RemovedState().also { addOnAttachStateChangeListener(it) }
    }.condition
