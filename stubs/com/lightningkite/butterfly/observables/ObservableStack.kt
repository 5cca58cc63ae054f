// Stand-in for the butterfly library (com.lightningkite.butterfly, not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.observables

import com.lightningkite.butterfly.Box
import com.lightningkite.butterfly.views.HasBackAction
import com.lightningkite.butterfly.views.ViewGenerator
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** A navigation stack; the last entry is the top. Every change emits a snapshot of the stack. */
class ObservableStack<T : Any> : ObservableProperty<List<T>>() {
    val stack: List<T> get() = entries
    private val entries = ArrayList<T>()
    private val subject = PublishSubject.create<Box<List<T>>>()

    override val value: List<T> get() = entries
    override val onChange: Observable<Box<List<T>>> get() = subject

    private fun changed() = subject.onNext(Box.wrap(entries.toList()))

    fun push(t: T) {
        entries.add(t)
        changed()
    }

    /** Replaces the top entry (pushes when empty). */
    fun swap(t: T) {
        if (entries.isNotEmpty()) entries.removeAt(entries.lastIndex)
        entries.add(t)
        changed()
    }

    /** Removes the top only while more than one entry remains. */
    fun pop(): Boolean {
        if (entries.size <= 1) return false
        entries.removeAt(entries.lastIndex)
        changed()
        return true
    }

    /** Removes the top, even the last one. */
    fun dismiss(): Boolean {
        if (entries.isEmpty()) return false
        entries.removeAt(entries.lastIndex)
        changed()
        return true
    }

    fun reset(t: T) {
        entries.clear()
        entries.add(t)
        changed()
    }

    private fun topHandlesBack(): Boolean = when (val top = entries.lastOrNull()) {
        is ViewGenerator -> top.onBackPressed()
        is HasBackAction -> top.onBackPressed()
        else -> false
    }

    fun backPressPop(): Boolean = topHandlesBack() || pop()

    fun backPressDismiss(): Boolean = topHandlesBack() || dismiss()
}
