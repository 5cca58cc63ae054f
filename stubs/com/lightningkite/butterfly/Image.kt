// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.lightningkite.butterfly.net.HttpClient
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

sealed class Image
class ImageRaw(val raw: ByteArray) : Image()
class ImageReference(val uri: Uri) : Image()
class ImageRemoteUrl(val url: String) : Image()
class ImageResource(val resource: Int) : Image()

fun String.asImage(): Image = ImageRemoteUrl(this)
fun Int.asImage(): Image = ImageResource(this)
fun Uri.asImage(): Image = ImageReference(this)

private val imageHttp: OkHttpClient by lazy { OkHttpClient() }

/** Decodes or downloads the bitmap on the io scheduler; the result arrives on the main thread. */
fun Image.load(): Single<Bitmap> = Single.fromCallable<Bitmap> {
    val bitmap: Bitmap? = when (this) {
        is ImageRaw -> BitmapFactory.decodeByteArray(raw, 0, raw.size)
        is ImageResource -> BitmapFactory.decodeResource(HttpClient.appContext.resources, resource)
            ?: ContextCompat.getDrawable(HttpClient.appContext, resource)?.toBitmap() // vector / shape drawables
        is ImageReference -> HttpClient.appContext.contentResolver.openInputStream(uri)
            ?.use { BitmapFactory.decodeStream(it) }
        is ImageRemoteUrl -> imageHttp.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()} for $url")
            response.body()?.byteStream()?.let { BitmapFactory.decodeStream(it) }
        }
    }
    bitmap ?: throw IOException("Could not decode image $this")
}.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
