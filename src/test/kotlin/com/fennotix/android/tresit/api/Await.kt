/*
 * Blocks a test until an Rx result or a condition arrives. Answers are delivered on Robolectric's
 * main looper, so that looper is idled in a polling loop that gives up after ten seconds.
 */
package com.fennotix.android.tresit.api

import android.os.Looper
import io.reactivex.Single
import org.robolectric.Shadows.shadowOf

/** Answers come on the main looper (HttpClient.responseScheduler): idle it until the Single ends. */
fun <T> Single<T>.await(): T {
    var result: Result<T>? = null
    // Both callbacks run inside `idle()` on this same thread, so `result` needs no locking.
    val subscription = subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
    awaitThat { result != null }
    subscription.dispose()
    // After a timeout `result` is still null and `error` throws. A failed Single is rethrown by
    // `getOrThrow`.
    return (result ?: error("no answer within 10 s")).getOrThrow()
}

/**
 * Returns quietly on timeout, so callers must check the condition themselves with a later
 * assertion.
 */
fun awaitThat(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    // The condition is checked before each idle, so one that already holds returns without running
    // the looper.
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // The pause gives HTTP and socket threads time to post their answers to the looper.
        Thread.sleep(5)
    }
}
