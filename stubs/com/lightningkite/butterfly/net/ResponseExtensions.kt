// Stand-in for the butterfly library's Response/Single<Response> helpers
// (com.lightningkite.butterfly.net): status checks and body reading with HttpClient.mapper.
package com.lightningkite.butterfly.net

import android.util.Log
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.module.kotlin.jacksonTypeRef
import io.reactivex.Single
import okhttp3.Response

/**
 * Turns OkHttp responses into Rx Singles. Unsuccessful statuses become HttpResponseException
 * errors, bodies are read as text and parsed with HttpClient.mapper, and reading a body closes it.
 */
val Response.code: Int get() = code()

private fun Response.bodyText(): String = body()?.use { it.string() } ?: ""

fun Single<Response>.unsuccessfulAsError(): Single<Response> =
    flatMap { if (it.isSuccessful) Single.just(it) else Single.error(HttpResponseException(it)) }

fun Single<Response>.discard(): Single<Unit> = unsuccessfulAsError().map { it.body()?.close(); Unit }

/** The body whatever the status: callers read an HttpResponseException's response with it. */
fun Response.readText(): Single<String> = Single.fromCallable { bodyText() }

fun Single<Response>.readText(): Single<String> = unsuccessfulAsError().flatMap { it.readText() }

fun <T> Response.readJson(type: TypeReference<T>): Single<T> = Single.fromCallable {
    if (!isSuccessful) throw HttpResponseException(this)
    HttpClient.mapper.readValue(bodyText(), type)
}

inline fun <reified T> Response.readJson(): Single<T> = readJson(jacksonTypeRef<T>())

inline fun <reified T> Single<Response>.readJson(): Single<T> = flatMap { it.readJson(jacksonTypeRef<T>()) }

/** Like readJson, also logging the status and raw body. */
fun <T> Response.readJsonDebug(type: TypeReference<T>): Single<T> = Single.fromCallable {
    val text = if (isSuccessful) bodyText() else ""
    Log.d("HttpClient", "${request().method()} ${request().url()} -> ${code()}: $text")
    if (!isSuccessful) throw HttpResponseException(this)
    HttpClient.mapper.readValue(text, type)
}

inline fun <reified T> Response.readJsonDebug(): Single<T> = readJsonDebug(jacksonTypeRef<T>())

inline fun <reified T> Single<Response>.readJsonDebug(): Single<T> = flatMap { it.readJsonDebug(jacksonTypeRef<T>()) }
