// Stand-in for com.lightningkite.butterfly.net.ConnectedWebSocket / WebSocketFrame (butterfly
// library): an open OkHttp web socket seen as an Rx Observer (to send) with a `read` stream.
package com.lightningkite.butterfly.net

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import okhttp3.WebSocket
import okio.ByteString

data class WebSocketFrame(val binary: ByteArray? = null, val text: String? = null)

class ConnectedWebSocket(private val socket: WebSocket, private val fail: (Throwable) -> Unit) : Observer<WebSocketFrame> {
    internal val frames: PublishSubject<WebSocketFrame> = PublishSubject.create()

    /** Frames received from the server, delivered on HttpClient.responseScheduler. */
    val read: Observable<WebSocketFrame> = frames.observeOn(HttpClient.responseScheduler)

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: WebSocketFrame) {
        t.text?.let { socket.send(it) }
        t.binary?.let { socket.send(ByteString.of(*it)) }
    }

    override fun onError(e: Throwable) {
        socket.close(1011, e.message?.take(100))
        frames.onError(e)
        fail(e)
    }

    override fun onComplete() {
        socket.close(1000, null)
    }
}
