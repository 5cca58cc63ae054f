/*
 * Implements ApiTable over REST: every method builds a URL under httpUrl plus "api/v2/$path/",
 * sends it through HttpClient.call with a JWT Authorization header, and converts the response with
 * the injected readSingle or readPage function. List endpoints come back as a Page and are
 * unwrapped to its results. Each returned Single increments totalRequestsMade and logs it in
 * doOnSubscribe, so the count goes up once per subscription, not once per method call.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.log
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.net.discard
import com.lightningkite.butterfly.net.toJsonHttpBody
import com.fennotix.android.tresit.model.HasId
import com.fennotix.android.tresit.model.Page
import com.fennotix.android.tresit.model.Session

import io.reactivex.Single

import okhttp3.Response

class LiveApiTable<T : HasId>(
    val httpUrl: String,
    val path: String,
    val readSingle: (Single<Response>) -> Single<T>,
    val readPage: (Single<Response>) -> Single<Page<T>>,
    val session: Session
) : ApiTable<T>() {
    /**
     * Built once at construction, so the token is read from the session only when the table is
     * created.
     */
    val defaultHeaders = mapOf("Authorization" to "JWT ${session.token}")

    override fun get(id: Long): Single<T> {
        return HttpClient.call("${httpUrl}api/v2/$path/$id/", "GET", defaultHeaders).let(readSingle)
            .doOnSubscribe {
                totalRequestsMade += 1
                log.d("LiveApi", "Request count: $totalRequestsMade")
            }
    }
    override fun getMultiple(ids: List<Long>): Single<List<T>> {
        // joinToString's default separator is ", ", so ids [3, 7] produce "?ids=3, 7"; the page's
        // results are returned without checking that every id was found.
        return HttpClient.call("${httpUrl}api/v2/$path/?ids=${ids.joinToString()}", "GET", defaultHeaders).let(readPage)
            .doOnSubscribe {
                totalRequestsMade += 1
                log.d("LiveApi", "Request count: $totalRequestsMade")
            }
            .map { it.results }
    }
    override fun getList(query: ApiPartialQuery<T>): Single<List<T>> {
        // The query string is appended directly after the trailing slash, so queryString()
        // supplies any leading "?" itself.
        return HttpClient.call("${httpUrl}api/v2/$path/${query.queryString()}", "GET", defaultHeaders).let(readPage)
            .map { it.results }
            .doOnSubscribe {
                totalRequestsMade += 1
                log.d("LiveApi", "Request count: $totalRequestsMade")
            }
    }
    override fun put(value: T): Single<T> {
        // The whole value is sent as the body and its own id selects the record to replace.
        return HttpClient.call("${httpUrl}api/v2/$path/${value.id}/", "PUT", defaultHeaders, value.toJsonHttpBody()).let(readSingle)
            .doOnSubscribe {
                totalRequestsMade += 1
                log.d("LiveApi", "Request count: $totalRequestsMade")
            }
    }
    override fun post(value: T): Single<T> {
        return HttpClient.call("${httpUrl}api/v2/$path/", "POST", defaultHeaders, value.toJsonHttpBody()).let(readSingle)
            .doOnSubscribe {
                totalRequestsMade += 1
                log.d("LiveApi", "Request count: $totalRequestsMade")
            }
    }
    override fun patch(id: Long, modifiers: List<ApiModifier<T>>): Single<T> {
        // Only the modified fields are sent; toMap keeps the last value when two modifiers share a
        // key.
        return HttpClient.call("${httpUrl}api/v2/$path/$id/", "PATCH", defaultHeaders, modifiers.map { it.key to it.value }.toMap().toJsonHttpBody()).let(readSingle)
            .doOnSubscribe {
                totalRequestsMade += 1
                log.d("LiveApi", "Request count: $totalRequestsMade")
            }
    }
    override fun delete(id: Long): Single<Unit> {
        // The response body is dropped, so success yields Unit rather than a parsed object.
        return HttpClient.call("${httpUrl}api/v2/$path/$id/", "DELETE", defaultHeaders).discard()
            .doOnSubscribe {
                totalRequestsMade += 1
                log.d("LiveApi", "Request count: $totalRequestsMade")
            }
    }
}
