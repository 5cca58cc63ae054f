/*
 * Each override here ignores its arguments and returns a Single that signals IllegalStateException
 * to subscribers instead of producing a value.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.HasId

import io.reactivex.Single

class FailingApiTable<T : HasId> : ApiTable<T>() {
    /**
     * The !! asserts non-null on the platform-typed Single.error result, so the inferred return
     * type is Single<T>.
     */
    override fun get(id: Long) = Single.error<T>(IllegalStateException("Failed as requested"))!!
    override fun getMultiple(ids: List<Long>) = Single.error<List<T>>(IllegalStateException("Failed as requested"))!!
    override fun getList(query: ApiPartialQuery<T>) = Single.error<List<T>>(IllegalStateException("Failed as requested"))!!
    override fun patch(id: Long, modifiers: List<ApiModifier<T>>) = Single.error<T>(IllegalStateException("Failed as requested"))!!
    override fun put(value: T) = Single.error<T>(IllegalStateException("Failed as requested"))!!
    override fun post(value: T) = Single.error<T>(IllegalStateException("Failed as requested"))!!
    /**
     * Delete fails the same way, so a subscriber never sees its Unit success.
     */
    override fun delete(id: Long) = Single.error<Unit>(IllegalStateException("Failed as requested"))!!
}
