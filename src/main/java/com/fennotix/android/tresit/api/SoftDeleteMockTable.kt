package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.SoftDeletable
import io.reactivex.subjects.PublishSubject

/**
 * A MockTable whose rows are only marked deleted, so callers allowed to see deleted rows still
 * find them.
 */
class SoftDeleteMockTable<T : SoftDeletable>(mainSubject: PublishSubject<SocketMessage>, typeString: String) : MockTable<T>(mainSubject, typeString) {
    override operator fun get(id: PK, includeDeleted: Boolean): T? = objects[id]?.takeIf { includeDeleted || it.isActive }
    override fun asList(includeDeleted: Boolean): List<T> = objects.values.filter { includeDeleted || it.isActive }

    override fun deleteItem(item: T) {
        item.deleted = com.fennotix.android.tresit.util.Time.date()
        objects[item.id] = item
        signals.onNext(SignalData(value = item, deleted = true))
        mainSubject.onNext(SocketMessage(typeString, null, id = item.id))
    }
}
