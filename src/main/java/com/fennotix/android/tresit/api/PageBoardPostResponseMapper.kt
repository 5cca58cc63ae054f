/*
 * Converts an OkHttp response into a Single of a parsed body. PostPageReader uses it with
 * PageBoardPostTypeRef to read Page<BoardPost> results through Single.flatMap.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.readJsonDebug
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import okhttp3.Response

class PageBoardPostResponseMapper<T : Any, R>(private val type: TypeReference<T>) : Function<Response, SingleSource<out T>> {
    override fun apply(result: Response): SingleSource<out T> {
        // Only codes 200 to 299 are parsed. A 401, for example, becomes Single.error carrying an
        // HttpResponseException.
        return if (result.isSuccessful) result.readJsonDebug(type) else Single.error(HttpResponseException(result))
    }
}
