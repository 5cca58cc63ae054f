/*
 * Keeps one query's result as an ordered list of ids that point into the parent table's item
 * cache, and exposes it as an observable list. update and fromOther replace the whole list, either
 * from a server page or from a set filtered and sorted locally; changed and terminated patch it as
 * single items change or go away; clear resets it. Each of these except an unpopulated changed or
 * terminated emits on onChangeSubject, and value rebuilds the list from parent.items each time it
 * is read.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.Box
import com.lightningkite.butterfly.log
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.rx.mapNotNull
import com.fennotix.android.tresit.model.HasId
import com.fennotix.android.tresit.util.Time
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class CacheEdge<T : HasId>(val parent: CachedApiTable<T>, val query: ApiQuery<T>, var lastUpdated: Long = 0L) : ObservableProperty<List<T>?>() {
    val onChangeSubject = PublishSubject.create<Box<List<T>?>>()
    override val onChange: Observable<Box<List<T>?>> get() = onChangeSubject
    override val value: List<T>?
        get() {
            if (!populated) return null
            // Ids whose cached item is missing or null are dropped, so the list can be shorter
            // than references.
            return references.map { parent.items[it]?.value }.filterNotNull()
        }

    fun update(values: List<T>, requestedCount: Int) {
        // A short page means the server has nothing more; asking for 20 and getting 12 sets
        // hasAll.
        hasAll = values.size < requestedCount
        populated = true
        references.clear()
        references.addAll(values.map { it.id })
        lastUpdated = Time.epochMilliseconds()
        // Emits the received list itself rather than the list rebuilt from parent.items.
        onChangeSubject.onNext(Box.wrap(values))
        log.d("CacheEdge", "$query updates to ${values.size}")
    }

    fun fromOther(values: List<T>) {
        hasAll = true
        populated = true
        references.clear()
        // The query's filter and comparator are applied here; with no comparator the input order
        // is kept. hasAll is set because the given list is taken as the complete source.
        references.addAll(values.filter { query.filter.filter(it) }.let { it.sortedWith(query.sort.comparator ?: return@let it) }.map { it.id })
        lastUpdated = Time.epochMilliseconds()
        onChangeSubject.onNext(Box.wrap(value!!))
        log.d("CacheEdge", "$query updates to ${value!!.size}")
    }

    fun clear() {
        populated = false
        references.clear()
        hasAll = false
        onChangeSubject.onNext(Box.wrap(null))
        this.lastUpdated = 0L
    }

    fun changed(value: T) {
        if (!populated) return
        // base is the item for the last loaded id, the cutoff for partly loaded results; it is
        // null when the list is empty or that item is not cached.
        val base = parent.items[references.lastOrNull() ?: Long.MAX_VALUE]?.value
        val currentIndex = references.indexOf(value.id)
        // While not everything is loaded, items sorting after the last loaded one are left out
        val pastLoadedRange = base != null && !hasAll && query.sort.comparator?.let { it.compare(value, base) > 0 } ?: false
        // With a mockFilter set, an item already listed can stay or move, but a new one is never
        // inserted.
        val shouldBeInTable = query.filter.filter(value) && !pastLoadedRange && (query.filter.mockFilter == null || currentIndex != -1)
        when {
            shouldBeInTable && currentIndex != -1 -> {
                val comparator = query.sort.comparator
                val proposedIndex = if (comparator == null)
                    currentIndex
                else
                    references.indexOfFirst { it != value.id && parent.items[it]?.value?.let { comparator.compare(value, it) <= 0 } ?: false }
                // With [A,B,C], if A now sorts between B and C, proposedIndex is 2 and becomes 1
                // because removing A shifts C left, giving [B,A,C]; if B sorts after all, -1 maps
                // to the last slot, giving [A,C,B].
                val properIndex = if (proposedIndex == -1)
                    references.size - 1
                else if (proposedIndex > currentIndex)
                    proposedIndex - 1
                else
                    proposedIndex
                when {
                    properIndex != currentIndex -> {
                        references.removeAt(currentIndex)
                        references.add(properIndex, value.id)
                        onChangeSubject.onNext(Box.wrap(this.value))
                    }
                    else -> onChangeSubject.onNext(Box.wrap(this.value))
                }
            }
            shouldBeInTable -> {
                // Without a comparator the new id goes to the end; with one, -1 means it sorts
                // after every loaded item and is appended.
                val proposedIndex = query.sort.comparator?.let { comparator -> references.indexOfFirst { parent.items[it]?.value?.let { comparator.compare(value, it) <= 0 } ?: false } }
                        ?: references.size
                if (proposedIndex != -1)
                    references.add(proposedIndex, value.id)
                else
                    references.add(value.id)
                onChangeSubject.onNext(Box.wrap(this.value))
            }
            currentIndex != -1 -> {
                references.removeAt(currentIndex)
                onChangeSubject.onNext(Box.wrap(this.value))
            }
        }
    }

    fun terminated(oldIndex: Long) {
        if (!populated) return
        // oldIndex is a Long, so this removes the matching stored id by value, not by position.
        references.remove(oldIndex)
        onChangeSubject.onNext(Box.wrap(this.value))
    }

    /**
     * Separates a list that has never been loaded, where value is null, from an empty result.
     */
    var populated: Boolean = false
    var hasAll: Boolean = false
    val references: ArrayList<Long> = ArrayList()

    var outboundRequestCount = 0
    var outboundRequest: Single<List<T>>? = null

    val rx: Observable<List<T>>
        get() = value?.let { Observable.concat(Observable.just(it), onChange.mapNotNull { it.value }) } ?: onChange.mapNotNull { it.value }
}
