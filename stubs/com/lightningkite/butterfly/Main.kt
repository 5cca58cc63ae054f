// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Choreographer
import com.lightningkite.butterfly.net.HttpClient
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs [action] later on the main thread. */
fun post(action: () -> Unit) {
    mainHandler.post(action)
}

/** Emits once per display frame, on the main thread: seconds since the previous frame. */
val animationFrame: Observable<Float> = Observable.create<Float> { emitter ->
    val choreographer = Choreographer.getInstance()
    var last = 0L
    val callback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (emitter.isDisposed) return
            emitter.onNext(if (last == 0L) 0f else (frameTimeNanos - last) / 1_000_000_000f)
            last = frameTimeNanos
            choreographer.postFrameCallback(this)
        }
    }
    choreographer.postFrameCallback(callback)
    emitter.setCancellable { choreographer.removeFrameCallback(callback) }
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
