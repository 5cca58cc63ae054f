// Stand-in for com.lightningkite.butterfly.net.HttpPhase / HttpProgress / HttpResponseException
// (butterfly library).
package com.lightningkite.butterfly.net

import okhttp3.Response

enum class HttpPhase { Connect, Write, Waiting, Read, Done }

/** [ratio] is the progress within [phase] (0..1); [response] is set on the Done item. */
data class HttpProgress<T>(val phase: HttpPhase, val ratio: Float = 0f, val response: T? = null) {
    /** Overall progress 0..1: writing the request is most of an upload, reading the rest. */
    val approximate: Float
        get() = when (phase) {
            HttpPhase.Connect -> 0f
            HttpPhase.Write -> 0.05f + 0.75f * ratio
            HttpPhase.Waiting -> 0.8f
            HttpPhase.Read -> 0.85f + 0.15f * ratio
            HttpPhase.Done -> 1f
        }
}

/** A response outside 200-299. The body is left unread, so handlers can still read it. */
class HttpResponseException(val response: Response, cause: Throwable? = null) :
    Exception("Got code ${response.code()} from ${response.request().method()} ${response.request().url()}", cause)
