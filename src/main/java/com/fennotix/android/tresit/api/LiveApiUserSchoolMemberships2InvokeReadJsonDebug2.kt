/*
 * Serves as an RxJava flatMap step. A 2xx response is deserialized into the type held by the
 * TypeReference. A non-2xx response, such as 401, is not parsed and instead produces Single.error
 * with HttpResponseException.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

public class LiveApiUserSchoolMemberships2InvokeReadJsonDebug2<T, R>(
  private val type: TypeReference<T>,
) : Function<okhttp3.Response, SingleSource<T>> {
  override public fun apply(`it`: okhttp3.Response): SingleSource<T> = if (`it`.isSuccessful)
      `it`.readJsonDebug(type) else Single.error<T>(HttpResponseException(`it`))
}
