// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly

import android.graphics.Bitmap
import android.graphics.PointF
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.lightningkite.butterfly.net.HttpClient
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.IOException

sealed class Video
class VideoReference(val uri: Uri) : Video()
class VideoRemoteUrl(val url: String) : Video()

fun String.asVideo(): Video = VideoRemoteUrl(this)
fun Uri.asVideo(): Video = VideoReference(this)

/** Grabs the frame at [timeMs] (scaled to fit [size] if given) as a raw PNG image. */
fun Video.thumbnail(timeMs: Long = 2000L, size: PointF? = null): Single<Image> = Single.fromCallable<Image> {
    val retriever = MediaMetadataRetriever()
    try {
        when (this) {
            is VideoReference -> retriever.setDataSource(HttpClient.appContext, uri)
            is VideoRemoteUrl -> retriever.setDataSource(url, HashMap<String, String>())
        }
        var frame = retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            ?: throw IOException("No frame in $this")
        if (size != null && size.x > 0 && size.y > 0) {
            val scale = minOf(size.x / frame.width, size.y / frame.height)
            frame = Bitmap.createScaledBitmap(frame, (frame.width * scale).toInt().coerceAtLeast(1), (frame.height * scale).toInt().coerceAtLeast(1), true)
        }
        val out = ByteArrayOutputStream()
        frame.compress(Bitmap.CompressFormat.PNG, 100, out)
        ImageRaw(out.toByteArray())
    } finally {
        retriever.release()
    }
}.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
