/*
 * Builds user-facing text for a throwable and shows it in a dialog. For HTTP response errors it
 * reads the response body and formats it with parseAsErrors when the body matches a known shape.
 */
package com.fennotix.android.tresit.util

import com.lightningkite.butterfly.log
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readText
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.views.ViewStringRaw
import com.lightningkite.butterfly.views.showDialog
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy

/**
 * Prints the stack trace first, then opens a dialog with the resolved text once it arrives.
 */
inline fun Throwable.showMessage() {
    printStackTrace()
    this.detailedMessage.subscribeBy(
            onSuccess = { showDialog(ViewStringRaw(it)) }
    ).forever()
}

/**
 * Never emits an error. An unreadable body falls back to the throwable's message, and a null
 * message falls back to the fixed default text.
 */
val Throwable.detailedMessage: Single<String> get() = Single.create { emitter ->
    if(this is HttpResponseException)
        this.response.readText().subscribeBy(
                onError = { emitter.onSuccess(this.message ?: "An unknown error occurred") },
                onSuccess = {
                    log.e("Throwable.extensions", it)
                    emitter.onSuccess(it.parseAsErrors() ?: it)
                }
        )
    else
        emitter.onSuccess(this.message ?: "An unknown error occurred")
}
