/*
 * Acts as an RxJava flatMap function. A 2xx response is read as JSON into the type captured by the
 * given TypeReference. Every other status returns a failed Single holding HttpResponseException,
 * and the body is left unparsed.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

public class LiveApiUserSchoolMemberships1InvokeReadJsonDebug2<T, R>(
  private val type: TypeReference<T>,
) : Function<okhttp3.Response, SingleSource<T>> {
  override public fun apply(`it`: okhttp3.Response): SingleSource<T> = if (`it`.isSuccessful)
      `it`.readJsonDebug(type) else Single.error<T>(HttpResponseException(`it`))
}
