/*
 * Wraps another ApiTable and forwards each operation unchanged, adding a fixed lag. Every call
 * subscribes to the base on the io scheduler, holds the result there for delay milliseconds, then
 * delivers it on the Android main thread. Callers therefore get results on the UI thread whatever
 * thread the base table uses.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.HasId
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class DelayedTable<T : HasId>(val base: ApiTable<T>, val delay: Long) : ApiTable<T>() {
    /**
     * With delay 500, a base response that takes 200 ms reaches the caller after about 700 ms.
     */
    override fun get(id: Long): Single<T> = base.get(id)
            .subscribeOn(Schedulers.io())
            .delay(delay, TimeUnit.MILLISECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    override fun getMultiple(ids: List<Long>): Single<List<T>> = base.getMultiple(ids)
            .subscribeOn(Schedulers.io())
            .delay(delay, TimeUnit.MILLISECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    override fun getList(query: ApiPartialQuery<T>): Single<List<T>> {
        return base.getList(query)
                .subscribeOn(Schedulers.io())
                .delay(delay, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun put(value: T): Single<T> = base.put(value)
            .subscribeOn(Schedulers.io())
            .delay(delay, TimeUnit.MILLISECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    override fun patch(id: Long, modifiers: List<ApiModifier<T>>): Single<T> = base.patch(id, modifiers)
            .subscribeOn(Schedulers.io())
            .delay(delay, TimeUnit.MILLISECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    override fun post(value: T): Single<T> = base.post(value)
            .subscribeOn(Schedulers.io())
            .delay(delay, TimeUnit.MILLISECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Even the Unit result of a delete is held for the full delay.
     */
    override fun delete(id: Long): Single<Unit> = base.delete(id)
            .subscribeOn(Schedulers.io())
            .delay(delay, TimeUnit.MILLISECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
