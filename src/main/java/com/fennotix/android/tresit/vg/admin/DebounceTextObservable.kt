/*
 * Wraps a stream of boxed strings so that a value is passed on only after 1000 ms with no newer
 * value, and it is delivered on Android's main thread.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.Box
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

private object DebounceTextObservable : (Observable<Box<String>>) -> Observable<Box<String>> {
    override fun invoke(it: Observable<Box<String>>): Observable<Box<String>> {
        return it.debounce(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
    }
}
