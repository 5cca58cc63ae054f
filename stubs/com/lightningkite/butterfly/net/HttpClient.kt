// Stand-in for com.lightningkite.butterfly.net.HttpClient (butterfly library, not served by any
// registry): OkHttp 3 calls as Rx Singles, progress, web sockets, and the shared Jackson mapper.
package com.lightningkite.butterfly.net

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.databind.util.StdDateFormat
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.lightningkite.butterfly.fcm.ResumedActivity
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.Buffer
import okio.BufferedSink
import okio.ByteString
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Turns OkHttp 3 calls into Rx streams whose results are delivered on the main thread, with one
 * shared client, Jackson mapper and app context. Setting appContext also starts ResumedActivity
 * tracking when the context is, or leads to, an Application. request() uppercases the method and
 * gives POST, PUT or PATCH an empty body when none is passed. execute() enqueues the call, cancels
 * it on dispose, and reads the whole response body on the network thread, reporting the bytes read
 * so far. callWithProgress wraps the request body to emit Write progress in chunks of 8192 bytes,
 * then Waiting, Read, and finally Done with parse's result. webSocket emits a ConnectedWebSocket
 * once the socket opens and passes incoming frames to it.
 */
typealias HttpBody = RequestBody

object HttpClient {
    @SuppressLint("StaticFieldLeak")
    private var context: Context? = null

    /** Set by ButterflyApplication.onCreate; from then on the resumed activity is tracked for permission requests. */
    var appContext: Context
        get() = context ?: throw UninitializedPropertyAccessException("HttpClient.appContext is set by ButterflyApplication")
        set(value) {
            context = value
            ((value as? Application) ?: (value.applicationContext as? Application))?.let { ResumedActivity.install(it) }
        }

    /** Where responses, progress and socket frames are delivered. */
    val responseScheduler: Scheduler = AndroidSchedulers.mainThread()

    val mapper: ObjectMapper = ObjectMapper()
        .registerModule(KotlinModule.Builder().build())
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
        .setDateFormat(StdDateFormat().withColonInTimeZone(true))

    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .pingInterval(0, TimeUnit.SECONDS)
        .build()

    private fun request(url: String, method: String, headers: Map<String, String>, body: HttpBody?): Request {
        val upper = method.uppercase()
        val sentBody = body ?: if (upper in setOf("POST", "PUT", "PATCH")) RequestBody.create(null, ByteArray(0)) else null
        return Request.Builder().url(url).apply { headers.forEach { (k, v) -> header(k, v) } }
            .method(upper, sentBody).build()
    }

    /** Reads the whole body on the network thread, so the delivered response can be read anywhere. */
    private fun buffered(response: Response, onRead: (Long, Long) -> Unit = { _, _ -> }): Response {
        val original = response.body() ?: return response
        val total = original.contentLength()
        val out = ByteArrayOutputStream()
        original.byteStream().use { input ->
            val chunk = ByteArray(8192)
            var done = 0L
            while (true) {
                val n = input.read(chunk)
                if (n < 0) break
                out.write(chunk, 0, n)
                done += n
                onRead(done, total)
            }
        }
        return response.newBuilder().body(ResponseBody.create(original.contentType(), out.toByteArray())).build()
    }

    private fun execute(request: Request, onRead: (Long, Long) -> Unit = { _, _ -> }): Single<Response> =
        Single.create<Response> { emitter ->
            val call = client.newCall(request)
            emitter.setCancellable { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    emitter.tryOnError(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        emitter.onSuccess(buffered(response, onRead))
                    } catch (e: IOException) {
                        emitter.tryOnError(e)
                    }
                }
            })
        }

    /** Deferred until subscribed; succeeds with the response whatever its status code. */
    fun call(
        url: String,
        method: String = "GET",
        headers: Map<String, String> = mapOf(),
        body: HttpBody? = null
    ): Single<Response> = execute(request(url, method, headers, body)).observeOn(responseScheduler)

    /** Emits Write/Waiting/Read progress, then a Done item carrying [parse]'s result. */
    fun <T> callWithProgress(
        url: String,
        method: String = "GET",
        headers: Map<String, String> = mapOf(),
        body: HttpBody? = null,
        parse: (Response) -> Single<T>
    ): Observable<HttpProgress<T>> = Observable.create<HttpProgress<T>> { source ->
        val emitter = source.serialize()
        emitter.onNext(HttpProgress(HttpPhase.Connect))
        val counted = body?.let { inner ->
            object : RequestBody() {
                override fun contentType(): MediaType? = inner.contentType()
                override fun contentLength(): Long = inner.contentLength()
                override fun writeTo(sink: BufferedSink) {
                    val total = contentLength()
                    val buffer = Buffer()
                    inner.writeTo(buffer)
                    var written = 0L
                    while (!buffer.exhausted()) {
                        val n = minOf(8192L, buffer.size())
                        sink.write(buffer, n)
                        written += n
                        if (total > 0) emitter.onNext(HttpProgress(HttpPhase.Write, written.toFloat() / total))
                    }
                    sink.flush()
                    emitter.onNext(HttpProgress(HttpPhase.Waiting))
                }
            }
        }
        val sub = execute(request(url, method, headers, counted)) { done, total ->
            emitter.onNext(HttpProgress(HttpPhase.Read, if (total > 0) done.toFloat() / total else 0f))
        }
            .flatMap(parse)
            .subscribe({
                emitter.onNext(HttpProgress(HttpPhase.Done, 1f, it))
                emitter.onComplete()
            }, { emitter.tryOnError(it) })
        emitter.setDisposable(sub)
    }.observeOn(responseScheduler)

    /** Each emission is an open socket; disposing closes it, failures end the stream with an error (both on responseScheduler). */
    fun webSocket(url: String): Observable<ConnectedWebSocket> = Observable.create<ConnectedWebSocket> { source ->
        val emitter = source.serialize()
        var connected: ConnectedWebSocket? = null
        val socket = client.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                val c = ConnectedWebSocket(webSocket) { emitter.tryOnError(it) }
                connected = c
                emitter.onNext(c)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                connected?.frames?.onNext(WebSocketFrame(text = text))
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                connected?.frames?.onNext(WebSocketFrame(binary = bytes.toByteArray()))
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                connected?.frames?.onComplete()
                emitter.onComplete()
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                connected?.frames?.onError(t)
                emitter.tryOnError(t)
            }
        })
        emitter.setCancellable { socket.close(1000, null) }
    }.observeOn(responseScheduler)
}
