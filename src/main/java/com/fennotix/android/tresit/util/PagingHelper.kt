/*
 * Exposes a list of items loaded page by page as an observable property. Each refresh, and each
 * new query value, restarts at page zero with an empty list; each loadNewPage call then fetches
 * the next page and emits the whole list gathered so far. The loading property is true while a
 * fetch runs.
 */
package com.fennotix.android.tresit.util

import com.lightningkite.butterfly.Box
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.fennotix.android.tresit.api.ApiQuery
import com.fennotix.android.tresit.model.HasId
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

class PagingHelper<T : HasId>(
        val query: Observable<ApiQuery<T>>,
        val fetch: (query: ApiQuery<T>, page: Int) -> Single<List<T>>
) : ObservableProperty<List<T>>() {

    private val refreshSubject: BehaviorSubject<Unit> = BehaviorSubject.createDefault(Unit)
    fun refresh() = refreshSubject.onNext(Unit)
    private val loadNewPageSubject: BehaviorSubject<Unit> = BehaviorSubject.createDefault(Unit)
    fun loadNewPage() = loadNewPageSubject.onNext(Unit)
    val loading = StandardObservableProperty(false)

    init {
        refreshSubject.onNext(Unit)
        loadNewPageSubject.onNext(Unit)
    }

    /**
     * Updated only while something subscribes to onChange, and empty until then.
     */
    override var value: List<T> = emptyList()

    var _wrapped: Observable<List<T>>? = null
    // Paging restarts on each refresh or new query; every fetched page is appended to the accumulated list
    val wrapped: Observable<List<T>>
        get() = _wrapped
                ?: refreshSubject.switchMap {
                    query.switchMap { q ->
                        var page = 0
                        var data: List<T> = listOf()
                        var atEnd: Boolean = false
                        var busy = false
                        loadNewPageSubject
                                .filter { !busy }
                                .filter { if (atEnd) loading.value = false; !atEnd }
                                .switchMap {
                                    busy = true
                                    loading.value = true
                                    fetch(q, page).toObservable()
                                            .doOnNext {
                                                // For example, after pages 0 and 1 of two items
                                                // each, data holds four items and page is 2.
                                                if (it.isEmpty()) atEnd = true
                                                data = data + it
                                                page++
                                                busy = false
                                                loading.value = false
                                            }.doOnError {
                                                // A failed fetch emits nothing and leaves page
                                                // unchanged, so the next load request retries the
                                                // same page.
                                                busy = false
                                                loading.value = false
                                            }.onErrorResumeNext(Observable.empty())
                                            .map { data }
                                }
                    }
                }.also { _wrapped = it }

    override val onChange: Observable<Box<List<T>>>
        get() = wrapped
                .doOnNext { value = it }
                .map { Box.wrap(it) }
                .share()
}
