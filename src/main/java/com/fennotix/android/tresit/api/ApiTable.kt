/*
 * Defines the asynchronous create, read, update and delete contract for one record type keyed by
 * Long ids, with each call returning an RxJava Single; getList pages through ApiPartialQuery.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.HasId
import io.reactivex.Single

abstract class ApiTable<T : HasId>() {

    abstract fun get(id:Long):Single<T>
    abstract fun getMultiple(ids: List<Long>):Single<List<T>>
    /**
     * Returns one page of the rows matching the query.
     */
    abstract fun getList(query: ApiPartialQuery<T>): Single<List<T>>
    abstract fun post(value:T):Single<T>
    abstract fun put(value:T):Single<T>
    abstract fun patch(id:Long, modifiers:List<ApiModifier<T>>):Single<T>
    abstract fun delete(id: Long):Single<Unit>
}
