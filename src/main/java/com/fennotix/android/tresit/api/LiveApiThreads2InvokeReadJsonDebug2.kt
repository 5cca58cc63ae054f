/*
 * Acts as an RxJava flatMap step. A response with a 2xx code is read as JSON into the type held by
 * the given TypeReference. Any other code gives a failed Single carrying HttpResponseException.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

public class LiveApiThreads2InvokeReadJsonDebug2<T, R>(
  private val type: TypeReference<T>,
) : Function<okhttp3.Response, SingleSource<T>> {
  override public fun apply(`it`: okhttp3.Response): SingleSource<T> = if (`it`.isSuccessful) `it`.readJsonDebug(type) else
      Single.error<T>(HttpResponseException(`it`))
}
