// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views

import android.app.Activity
import android.app.DownloadManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.lightningkite.butterfly.android.ActivityAccess
import okhttp3.MediaType
import java.io.File

/** Starts [intent] for a result; [onResult] gets the result code and data. */
fun ActivityAccess.startIntent(
    intent: Intent,
    options: Bundle? = null,
    onResult: (resultCode: Int, data: Intent?) -> Unit = { _, _ -> }
) = startForResult(intent, options, onResult)

/** Downloads [url] into the public Downloads folder through the system DownloadManager. */
fun ActivityAccess.downloadFile(url: String) {
    val uri = Uri.parse(url)
    val name = uri.lastPathSegment ?: "download"
    val request = DownloadManager.Request(uri)
        .setTitle(name)
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
    (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
}

/** Saves [data] into Downloads as [preferredName] and offers to open it. */
fun ActivityAccess.downloadFileData(data: ByteArray, preferredName: String, type: MediaType) {
    // A type the platform has no extension for (as "image/svg") gives way to the one the name's extension names.
    val mime = "${type.type()}/${type.subtype()}".takeIf { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) != null }
        ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(preferredName.substringAfterLast('.', "")) ?: "application/octet-stream"
    val uri: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, preferredName)
            put(MediaStore.MediaColumns.MIME_TYPE, mime)
        }
        context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)?.also { uri ->
            context.contentResolver.openOutputStream(uri)?.use { it.write(data) }
        }
    } else {
        @Suppress("DEPRECATION")
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), preferredName)
        file.parentFile?.mkdirs()
        file.writeBytes(data)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        @Suppress("DEPRECATION")
        val id = manager.addCompletedDownload(preferredName, preferredName, true, mime, file.absolutePath, data.size.toLong(), true)
        manager.getUriForDownloadedFile(id)
    }
    if (uri != null) {
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (view.resolveActivity(context.packageManager) != null) startIntent(view)
    }
}

fun ActivityAccess.getFileName(uri: Uri): String? =
    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) cursor.getString(0) else null
    } ?: uri.lastPathSegment

fun ActivityAccess.getMimeType(uri: Uri): String? =
    context.contentResolver.getType(uri)
        ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))

private fun ActivityAccess.pick(type: String, multiple: Boolean, callback: (List<Uri>) -> Unit) {
    val intent = Intent(Intent.ACTION_GET_CONTENT)
        .setType(type)
        .addCategory(Intent.CATEGORY_OPENABLE)
        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
    startIntent(intent) { resultCode, data ->
        if (resultCode != Activity.RESULT_OK || data == null) return@startIntent
        val clip = data.clipData
        val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data.data)
        if (uris.isNotEmpty()) callback(uris)
    }
}

fun ActivityAccess.requestFile(callback: (Uri) -> Unit) = pick("*/*", false) { callback(it.first()) }

fun ActivityAccess.requestFiles(callback: (List<Uri>) -> Unit) = pick("*/*", true, callback)

fun ActivityAccess.requestImageGallery(callback: (Uri) -> Unit) = pick("image/*", false) { callback(it.first()) }
