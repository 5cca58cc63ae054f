/*
 * Three extension functions subscribe to an RxJava Single or Observable and turn any failure into
 * a dialog, so callers only supply the success handler. For an HttpResponseException the response
 * body is read asynchronously and first passed, with the status code, to the caller's
 * knownErrorChecks. If that returns null, the status code picks a generic string resource. Other
 * exception types and non-exception throwables get generic local-error dialogs. Each function
 * returns the subscription's Disposable, which the caller holds to cancel the call.
 */
package com.fennotix.android.tresit.util

import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.code
import com.lightningkite.butterfly.net.readText
import com.lightningkite.butterfly.views.ViewString
import com.lightningkite.butterfly.views.ViewStringRaw
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.net.SocketTimeoutException

/**
 * Subscribes to the Single, passing the value to onSuccess and choosing a dialog by error type on
 * failure. knownErrorChecks receives the status code and body text and returns a message to show
 * instead of the defaults, or null to fall through. By default it always returns null.
 */
fun <Element : Any> Single<Element>.callDisplayingError(
    knownErrorChecks: (Int, String) -> ViewString? = { _, _ -> null },
    onSuccess: (Element) -> Unit = {}
): Disposable = this.subscribeBy(
    onError = { error ->
        when (error) {
            is HttpResponseException -> {
                // The body is read as its own Single, so the dialog appears only after the text
                // arrives. If reading fails, the exception's own message is shown raw.
                error.response.readText().subscribeBy(
                    onError = {
                        showDialog(ViewStringRaw(error.message ?: ""))
                    },
                    onSuccess = { text ->
                        // A caller-supplied message takes precedence over the generic ones
                        val knownError = knownErrorChecks(error.response.code, text)
                        if (knownError != null) {
                            showDialog(knownError)
                        } else {
                            // The log runs only on the fallback path, so errors claimed by
                            // knownErrorChecks are not printed. For example, a 404 prints its code
                            // and body, then shows error_not_found.
                            println("!!! ERROR FROM SERVER WITH CODE ${error.response.code}: $text")
                            when (error.response.code) {
                                // For 400, parseAsErrors may produce readable text from the body.
                                // When it returns null, the generic bad-request resource is shown
                                // instead.
                                400 -> showDialog(
                                    text.parseAsErrors()?.let { ViewStringRaw(it) }
                                        ?: ViewStringResource(R.string.error_bad_request)
                                )
                                401 -> showDialog(ViewStringResource(R.string.error_unauthorized))
                                403 -> showDialog(ViewStringResource(R.string.error_forbidden))
                                404 -> showDialog(ViewStringResource(R.string.error_not_found))
                                500 -> showDialog(ViewStringResource(R.string.error_server))
                                // Gateway and availability codes share the same no-server message
                                // used for socket timeouts. Any code not listed here, such as 409,
                                // shows error_unknown.
                                502,
                                503,
                                504 -> showDialog(ViewStringResource(R.string.error_no_server))
                                else -> showDialog(ViewStringResource(R.string.error_unknown))
                            }
                        }
                    }
                )
            }
            is SocketTimeoutException -> showDialog(ViewStringResource(R.string.error_no_server))
            is Exception -> {
                // The SocketTimeoutException branch above must stay before this one because it is
                // an Exception subclass and `when` takes the first match. An Exception whose
                // message is exactly "No offsite room found." shows no dialog, but its stack trace
                // is still printed.
                if (error.message != "No offsite room found.")
                    showDialog(ViewStringResource(R.string.error_local))
                error.printStackTrace()
            }
            else -> {
                // Only throwables that are not Exceptions, such as JVM Errors, reach this branch.
                showDialog(ViewStringResource(R.string.error_local))
                println("!!! A special kind of error occurred: $error")
            }
        }
    },
    onSuccess = { onSuccess(it) }
)

/**
 * Observable counterpart: onNext runs for each emission, and the error handler runs at most once,
 * ending the stream. This version has no timeout branch, so a SocketTimeoutException shows
 * error_local. It has no message filter, and a 400 always shows the generic bad-request resource.
 */
fun <Element : Any> Observable<Element>.callDisplayingError(
    knownErrorChecks: (Int, String) -> ViewString? = { _, _ -> null },
    onNext: (Element) -> Unit = {}
): Disposable = this.subscribeBy(
    onError = { error ->
        when (error) {
            is HttpResponseException -> {
                // Same body-read step as the Single version; the dialog waits for the body text.
                error.response.readText().subscribeBy(
                    onError = {
                        showDialog(ViewStringRaw(error.message ?: ""))
                    },
                    onSuccess = { text ->
                        val knownError = knownErrorChecks(error.response.code, text)
                        if (knownError != null) {
                            showDialog(knownError)
                        } else {
                            println("!!! ERROR FROM SERVER WITH CODE ${error.response.code}: $text")
                            when (error.response.code) {
                                400 -> showDialog(ViewStringResource(R.string.error_bad_request))
                                401 -> showDialog(ViewStringResource(R.string.error_unauthorized))
                                403 -> showDialog(ViewStringResource(R.string.error_forbidden))
                                404 -> showDialog(ViewStringResource(R.string.error_not_found))
                                500 -> showDialog(ViewStringResource(R.string.error_server))
                                502,
                                503,
                                504 -> showDialog(ViewStringResource(R.string.error_no_server))
                                else -> showDialog(ViewStringResource(R.string.error_unknown))
                            }
                        }
                    }
                )
            }
            is Exception -> {
                // Every Exception here, including timeouts, gets the local-error dialog.
                showDialog(ViewStringResource(R.string.error_local))
                error.printStackTrace()
            }
            else -> {
                showDialog(ViewStringResource(R.string.error_local))
                println("!!! A special kind of error occurred: $error")
            }
        }
    },
    onNext = { onNext(it) }
)

/**
 * Same handling as the Single callDisplayingError, plus an onError callback that lets the caller
 * reset its own state on failure.
 */
fun <Element : Any> Single<Element>.callWithError(
    knownErrorChecks: (Int, String) -> ViewString? = { _, _ -> null },
    onSuccess: (Element) -> Unit = {},
    onError: () -> Unit = {}
): Disposable = this.subscribeBy(
    onError = { error ->
        onError()
        when (error) {
            is HttpResponseException -> {
                error.response.readText().subscribeBy(
                    onError = {
                        showDialog(ViewStringRaw(error.message ?: ""))
                    },
                    onSuccess = { text ->
                        val knownError = knownErrorChecks(error.response.code, text)
                        if (knownError != null) {
                            showDialog(knownError)
                        } else {
                            println("!!! ERROR FROM SERVER WITH CODE ${error.response.code}: $text")
                            when (error.response.code) {
                                400 -> showDialog(
                                    text.parseAsErrors()?.let { ViewStringRaw(it) }
                                        ?: ViewStringResource(R.string.error_bad_request)
                                )
                                401 -> showDialog(ViewStringResource(R.string.error_unauthorized))
                                403 -> showDialog(ViewStringResource(R.string.error_forbidden))
                                404 -> showDialog(ViewStringResource(R.string.error_not_found))
                                500 -> showDialog(ViewStringResource(R.string.error_server))
                                502,
                                503,
                                504 -> showDialog(ViewStringResource(R.string.error_no_server))
                                else -> showDialog(ViewStringResource(R.string.error_unknown))
                            }
                        }
                    }
                )
            }
            is SocketTimeoutException -> showDialog(ViewStringResource(R.string.error_no_server))
            is Exception -> {
                // Same exact-message check as the first function: that one message skips the
                // dialog but is still logged.
                if (error.message != "No offsite room found.")
                    showDialog(ViewStringResource(R.string.error_local))
                error.printStackTrace()
            }
            else -> {
                showDialog(ViewStringResource(R.string.error_local))
                println("!!! A special kind of error occurred: $error")
            }
        }
    },
    onSuccess = { onSuccess(it) }
)
