/*
 * Keeps HasId items in memory, keyed by PK in insertion order. Each add, replace or delete updates
 * objects, then emits a SignalData on signals and a SocketMessage tagged with typeString on the
 * shared mainSubject. A delete message carries a null body plus the removed id.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.toJsonString
import com.fennotix.android.tresit.model.HasId
import com.fennotix.android.tresit.model.SocketMessage
import io.reactivex.subjects.PublishSubject

open class MockTable<T: HasId>(val mainSubject: PublishSubject<SocketMessage>, val typeString: String) {
    var currentPk: PK = 0
    val objects: MutableMap<PK, T> = LinkedHashMap()
    val signals: PublishSubject<SignalData<T>> = PublishSubject.create<SignalData<T>>()

    /**
     * These base versions ignore includeDeleted, since deleted items are removed from objects
     * outright.
     */
    open operator fun get(id: PK, includeDeleted: Boolean): T? = objects[id]
    open fun asList(includeDeleted: Boolean): List<T> = objects.values.toList()

    fun addItem(item: T): T {
        // Post-increment: the first item gets id 0, the next 1, and any id the item already had is
        // overwritten.
        item.id = currentPk++
        objects[item.id] = item
        signals.onNext(SignalData(value = item, created = true))
        mainSubject.onNext(SocketMessage(typeString, item.toJsonString()))
        return item
    }
    open fun deleteItem(item: T) {
        objects.remove(item.id)
        signals.onNext(SignalData(value = item, deleted = true))
        mainSubject.onNext(SocketMessage(typeString, null, id = item.id))
    }
    fun deleteItemById(id: PK) {
        val item = objects[id]
        // An unknown id is ignored, so nothing is emitted.
        if (item != null) deleteItem(item)
    }
    fun replaceItem(item: T) {
        objects[item.id] = item
        signals.onNext(SignalData(value = item))
        mainSubject.onNext(SocketMessage(typeString, item.toJsonString()))
    }
}
