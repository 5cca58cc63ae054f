/*
 * Serves an ApiTable from an in-memory MockTable, answering through the same Single-based
 * interface as a real backend. Each request method logs and bumps the request counter, reads
 * through getImmediate or listImmediate with the session user's deleted-visibility flag, and
 * writes back with replaceItem, addItem or deleteItemById. List requests pass the table snapshot
 * through filterQuery, with the database available to the mock filters.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.log
import com.fennotix.android.tresit.model.HasId
import com.fennotix.android.tresit.model.Session
import io.reactivex.Single

open class MockApiTable<T: HasId>(
    val session: Session,
    val database: MockDatabase,
    val table: MockTable<T>
): ApiTable<T>() {
    /**
     * Read anew on every access; a session user missing from users, or a null permission, counts
     * as false.
     */
    val canViewDeleted get() = database.users.objects[session.userId]?.permissionCanViewDeleted ?: false

    open fun getImmediate(id: Long): T? {
        return table.get(id, canViewDeleted)
    }

    open fun listImmediate(): List<T> {
        return table.asList(canViewDeleted)
    }

    /**
     * Any id that getImmediate does not return becomes a NoSuchElementException inside the Single
     * rather than a thrown error.
     */
    override fun get(id: Long): Single<T> {
        // The log shows the count as it stood before this request is added.
        log.d("MockApiTable", "Request #$totalRequestsMade for ${table.typeString} $id")
        totalRequestsMade++
        return (getImmediate(id)?.let { Single.just(it) } ?: Single.error(NoSuchElementException("No element exists with id $id")))
    }

    /**
     * Missing ids are dropped without error, so ids [1, 2, 3] with 2 absent yields two items.
     */
    override fun getMultiple(ids: List<Long>): Single<List<T>> {
        log.d("MockApiTable", "Request #$totalRequestsMade for ${table.typeString} $ids")
        totalRequestsMade++
        return Single.just(ids.mapNotNull { getImmediate(it) })
    }

    override fun getList(query: ApiPartialQuery<T>): Single<List<T>> {
        log.d("MockApiTable", "Request #$totalRequestsMade for list of ${table.typeString} $query")
        totalRequestsMade++
        return Single.just(filterQuery(listImmediate(), database, query))
    }

    override fun put(value: T): Single<T> {
        log.d("MockApiTable", "Request #$totalRequestsMade to put ${value}")
        totalRequestsMade++
        table.replaceItem(value)
        // Returns the value passed in, not a copy read back from the table.
        return Single.just(value)
    }

    override fun post(value: T): Single<T> {
        log.d("MockApiTable", "Request #$totalRequestsMade to post ${value}")
        totalRequestsMade++
        table.addItem(value)
        return Single.just(value)
    }

    override fun patch(id: Long, modifiers: List<ApiModifier<T>>): Single<T> {
        log.d("MockApiTable", "Request #$totalRequestsMade to patch $id with $modifiers")
        totalRequestsMade++
        var value = getImmediate(id) ?: return Single.error(NoSuchElementException("No element found with id '$id'"))
        // Modifiers apply in list order, each setter getting the previous one's result, and the
        // table is written only once, after the last.
        for (modifier in modifiers) {
            value = modifier.setter.invoke(value)
        }
        table.replaceItem(value)
        return Single.just(value)
    }

    override fun delete(id: Long): Single<Unit> {
        log.d("MockApiTable", "Request #$totalRequestsMade to delete ${table.typeString} $id")
        totalRequestsMade++
        val item = getImmediate(id)
        // An id not visible through getImmediate is left alone, yet the call still succeeds with
        // Unit.
        if (item != null) {
            table.deleteItemById(item.id)
        }
        return Single.just(Unit)
    }
}

// Applies the query's filters (plus the mock filter, if any), sort, offset and limit to the items.
fun <T: HasId> filterQuery(items: List<T>, database: MockDatabase, query: ApiPartialQuery<T>): List<T> {
    // Sorting uses the plain comparator if set, otherwise one built from the database; offset is
    // dropped before limit is taken, so offset 20 with limit 10 returns the 21st through 30th
    // sorted items.
    return items.asSequence()
        .filter(query.query.filter.filter)
        .let { sequence -> query.query.filter.mockFilter?.let { f -> sequence.filter { f(database, it) } } ?: sequence }
        .sortedWith(query.query.sort.comparator ?: query.query.sort.mockComparator!!.invoke(database))
        .drop(query.offset)
        .take(query.limit)
        .toList()
}
