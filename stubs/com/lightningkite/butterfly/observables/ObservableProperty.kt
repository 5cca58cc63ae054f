// Stand-in for the butterfly library (com.lightningkite.butterfly, not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.observables

import com.lightningkite.butterfly.Box
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/** A value that can be read now and whose later changes arrive, boxed, on [onChange]. */
abstract class ObservableProperty<out T> {
    abstract val value: T
    /** Emits only changes, never the current value. */
    abstract val onChange: Observable<Box<@UnsafeVariance T>>
}

abstract class MutableObservableProperty<T> : ObservableProperty<T>() {
    abstract override var value: T
    /** Re-emits the current value without changing it. */
    abstract fun update()
}

class StandardObservableProperty<T>(
    var underlyingValue: T,
    override val onChange: Subject<Box<T>> = PublishSubject.create()
) : MutableObservableProperty<T>() {
    override var value: T
        get() = underlyingValue
        set(value) {
            underlyingValue = value
            onChange.onNext(Box.wrap(value))
        }

    override fun update() {
        onChange.onNext(Box.wrap(underlyingValue))
    }
}

class ConstantObservableProperty<T>(val underlyingValue: T) : ObservableProperty<T>() {
    override val value: T get() = underlyingValue
    override val onChange: Observable<Box<T>> get() = Observable.never()
}
