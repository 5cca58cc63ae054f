/*
 * Holds one cached item with a change stream and a lastUpdated time. update and clear set the
 * value and emit it, while touch only moves the time and emits nothing.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.Box
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.rx.mapNotNull
import com.fennotix.android.tresit.model.HasId
import com.fennotix.android.tresit.util.Time
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class CacheNode<T : HasId>(var lastUpdated: Long = 0L) : ObservableProperty<T?>() {
    val onChangeSubject = PublishSubject.create<Box<T?>>()
    override val onChange: Observable<Box<T?>> get() = onChangeSubject

    /**
     * Assigning this directly does not emit; update does.
     */
    override var value: T? = null

    fun touch(time: Long = Time.epochMilliseconds()) {
        this.lastUpdated = time
    }

    fun update(value: T?) {
        this.value = value
        onChangeSubject.onNext(Box.wrap(value))
    }

    fun clear() {
        lastUpdated = 0L
        value = null
        onChangeSubject.onNext(Box.wrap(null))
    }

    var outboundRequest: Single<T>? = null

    val rx: Observable<T>
        get() = value?.let { Observable.concat(Observable.just(it), onChange.mapNotNull { it.value }) } ?: onChange.mapNotNull { it.value }
}
