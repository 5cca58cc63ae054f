// Stand-in for the butterfly library (com.lightningkite.butterfly, not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.rx

import android.os.Handler
import android.os.Looper
import com.lightningkite.butterfly.observables.MutableObservableProperty
import io.reactivex.Observable
import io.reactivex.Single

private fun onMain(action: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) action()
    else Handler(Looper.getMainLooper()).post(action)
}

/** [observable] is true while this request runs: from subscribe to success, error or dispose. */
fun <T> Single<T>.working(observable: MutableObservableProperty<Boolean>): Single<T> =
    this.doOnSubscribe { onMain { observable.value = true } }
        .doFinally { onMain { observable.value = false } }

/** All results, in order; an empty list gives an empty list. */
fun <T> List<Single<T>>.zip(): Single<List<T>> {
    if (isEmpty()) return Single.just(emptyList())
    return Single.zip(this) { results ->
        @Suppress("UNCHECKED_CAST")
        results.map { it as T }
    }
}

fun <T, R : Any> Observable<T>.mapNotNull(transform: (T) -> R?): Observable<R> =
    this.flatMapIterable { listOfNotNull(transform(it)) }
