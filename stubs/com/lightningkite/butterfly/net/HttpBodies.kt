// Stand-in for the butterfly library's request-body helpers (com.lightningkite.butterfly.net):
// JSON, content Uris, images as JPEG, and multipart forms, all as okhttp3.RequestBody.
package com.lightningkite.butterfly.net

import android.graphics.Bitmap
import android.net.Uri
import com.lightningkite.butterfly.Image
import com.lightningkite.butterfly.load
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream

fun Any?.toJsonHttpBody(): HttpBody =
    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), HttpClient.mapper.writeValueAsBytes(this))

/** Reads the content through HttpClient.appContext's content resolver, typed by its MIME type. */
fun Uri.toHttpBody(): Single<HttpBody> = Single.fromCallable<HttpBody> {
    val resolver = HttpClient.appContext.contentResolver
    val type = resolver.getType(this)?.let { MediaType.parse(it) }
    val bytes = resolver.openInputStream(this)?.use { it.readBytes() }
        ?: throw IllegalArgumentException("Cannot read $this")
    RequestBody.create(type, bytes)
}.subscribeOn(Schedulers.io())

/** JPEG, scaled down so that its longer side is at most [maxDimension]. */
fun Image.toHttpBody(maxDimension: Int = 2048): Single<HttpBody> = load()
    .observeOn(Schedulers.computation())
    .map<HttpBody> { bitmap ->
        val longest = maxOf(bitmap.width, bitmap.height)
        val scaled = if (longest > maxDimension) {
            val scale = maxDimension.toFloat() / longest
            Bitmap.createScaledBitmap(
                bitmap,
                maxOf(1, (bitmap.width * scale).toInt()),
                maxOf(1, (bitmap.height * scale).toInt()),
                true
            )
        } else bitmap
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out)
        RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray())
    }

fun multipartFormBody(vararg parts: MultipartBody.Part): HttpBody =
    MultipartBody.Builder().setType(MultipartBody.FORM).apply { parts.forEach { addPart(it) } }.build()

fun multipartFormFilePart(name: String, filename: String, body: HttpBody): MultipartBody.Part =
    MultipartBody.Part.createFormData(name, filename, body)
