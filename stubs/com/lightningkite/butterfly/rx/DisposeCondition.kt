// Stand-in for the butterfly library (com.lightningkite.butterfly, not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.rx

import io.reactivex.disposables.Disposable

/** Something that will dispose the disposables handed to [call] when its moment comes. */
class DisposeCondition(val call: (Disposable) -> Unit)

fun <T : Disposable> T.until(condition: DisposeCondition): T {
    condition.call(this)
    return this
}

/** Marks a subscription that lives as long as the process. */
fun <T : Disposable> T.forever(): T = this
