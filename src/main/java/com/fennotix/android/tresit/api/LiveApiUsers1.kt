/*
 * Turns a pending HTTP response into one User. A 2xx response has its JSON body parsed, and any
 * other status fails the Single with HttpResponseException.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import com.fennotix.android.tresit.model.User
import io.reactivex.Single

internal object LiveApiUsers1 : (Single<okhttp3.Response>) -> Single<User> {
  override fun invoke(response: Single<okhttp3.Response>): Single<User> = response
      .flatMap {
    if (it.isSuccessful) it.readJsonDebug<User>() else Single.error<User>(HttpResponseException(it))
  }
}
