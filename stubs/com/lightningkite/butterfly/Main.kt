// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.lightningkite.butterfly.net.HttpClient
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs [action] later on the main thread. */
fun post(action: () -> Unit) {
    mainHandler.post(action)
}

/**
 * Emits about once per display frame (every 16 ms), on the main thread: seconds since the previous
 * frame. A main-looper timer rather than Choreographer callbacks, so a host that runs the looper
 * until it is idle (Robolectric) is not kept busy by frames that are always due.
 */
val animationFrame: Observable<Float> = Observable.create<Float> { emitter ->
    var last = 0L
    val frame = object : Runnable {
        override fun run() {
            if (emitter.isDisposed) return
            val now = android.os.SystemClock.uptimeMillis()
            emitter.onNext(if (last == 0L) 0f else (now - last) / 1000f)
            last = now
            mainHandler.postDelayed(this, 16)
        }
    }
    mainHandler.postDelayed(frame, 16)
    emitter.setCancellable { mainHandler.removeCallbacks(frame) }
}.subscribeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread()).share()

fun fatalError(message: String = ""): Nothing = throw IllegalStateException(message)

/** Android-Log style logger. */
object log {
    fun v(tag: String, message: String) { Log.v(tag, message) }
    fun d(tag: String, message: String) { Log.d(tag, message) }
    fun i(tag: String, message: String) { Log.i(tag, message) }
    fun w(tag: String, message: String) { Log.w(tag, message) }
    fun e(tag: String, message: String) { Log.e(tag, message) }
}

fun getLog(): log = log

fun Any?.toJsonString(): String = HttpClient.mapper.writeValueAsString(this)
