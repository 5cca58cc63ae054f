/*
 * Caches an ApiTable in memory: single items live in CacheNode objects keyed by id, and query
 * results live in CacheEdge objects keyed by filter and sort. Reads go through
 * observable/observableList, which create the node or edge and start a fetch when
 * ExpirationInformation says it is stale. Writes and socket messages both end in received or
 * terminated, which update the node and notify every known edge. Single-item fetches made within
 * timeOptimization milliseconds are merged into one getMultiple call. refresh re-pulls only the
 * entries that have observers, and close stops the socket subscription.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.Box
import com.lightningkite.butterfly.JsName
import com.lightningkite.butterfly.fatalError
import com.lightningkite.butterfly.log
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.net.HttpResponseException
import com.lightningkite.butterfly.net.code
import com.lightningkite.butterfly.net.readText
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.rx.zip
import com.fennotix.android.tresit.model.HasId
import com.fennotix.android.tresit.model.TypedSocketMessage
import com.fennotix.android.tresit.util.Time
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * softDelete turns a deleted item into the value to keep, where null means drop it. onMessage is
 * called for every update that is not older than the cached one. defaultFilter is ANDed into the
 * filter in the "Simple" overloads unless includeDefaultFilter is false.
 */
class CachedApiTable<T : HasId>(
        val socketInfo: SocketInfo,
        socketObs: Observable<TypedSocketMessage<T>>,
        val getUnderlyingTable: () -> ApiTable<T>,
        val expiration: Long,
        val softDelete: ((T) -> T?)? = null,
        val onMessage: ((TypedSocketMessage<T>) -> Unit)? = null,
        val defaultFilter: ApiFilter<T> = ApiFilter.Companion.always()
) : ApiTable<T>(), Refreshable {

    /**
     * Calls getUnderlyingTable again on every read instead of storing the table.
     */
    val underlyingTable: ApiTable<T> get() = getUnderlyingTable()

    /**
     * Empties each node and edge but keeps the map entries, so current subscribers keep watching
     * the same objects.
     */
    override fun clear() {
        items.values.forEach { it.clear() }
        knownEdges.values.forEach { it.clear() }
    }

    /**
     * Only entries with subscribers are considered; refreshSingle and refreshList still skip the
     * ones that are up to date or already loading.
     */
    override fun refresh() {
        for ((id, it) in items.entries) {
            if (!it.onChangeSubject.hasObservers()) continue
            refreshSingle(id, it)
        }
        for ((q, it) in knownEdges.entries) {
            if (!it.onChangeSubject.hasObservers()) continue
            // A list filled from a wider one never made a request (count 0): it refreshes with the default limit, not 0.
            refreshList(if (it.outboundRequestCount > 0) ApiPartialQuery(q, it.outboundRequestCount) else ApiPartialQuery(q), it)
        }
    }

    /**
     * Keyed by id; created by cached or received.
     */
    val items = HashMap<Long, CacheNode<T>>()
    /**
     * Keyed by the ApiQuery without limit or offset, so one edge serves every page size of the
     * same filter and sort.
     */
    val knownEdges = HashMap<ApiQuery<T>, CacheEdge<T>>()

    /**
     * A message with data is an upsert and one without is a deletion of its id; both pass the
     * message timestamp so that stale messages are dropped.
     */
    private val socketListener = socketObs
            .subscribeBy(
                    onError = {},
                    onNext = {
                        it.data?.let { value ->
                            received(value, it.timestamp.time)
                        } ?: terminated(it.id!!, it.timestamp.time)
                    }
            )

    override fun close() {
        socketListener.dispose()
    }

    /**
     * Holds the ids collected during one batching window. single is assigned right after creation
     * and before the instance is published through building.
     */
    class BuildingMultiRequest<T>() {
        var set: HashSet<Long> = HashSet()
        lateinit var single: Single<List<T>>
    }

    /**
     * Non-null only while a batch window is open; cleared when the delayed request fires.
     */
    var building: BuildingMultiRequest<T>? = null

    /**
     * When batching is on, the first call opens a window and later calls join it, all sharing one
     * getMultiple result. Each caller picks its own id out of that result, and a missing id is
     * marked terminated and errors. Example: get(3) and get(7) within 16 ms produce a single
     * getMultiple([3, 7]).
     */
    private fun makeRequest(id: Long): Single<T> {
        if (timeOptimization > 0L) {
            val building = building
            if (building != null) {
                building.set.add(id)
                return building.single.map { it.firstOrNull { it.id == id } ?: run { terminated(id); throw NoSuchElementException("No element $id found.") } }
            } else {
                val building = BuildingMultiRequest<T>().also {
                    it.set.add(id)
                }
                // The request is subscribed with forever, so it runs once whether or not anyone
                // listens; the subject passes its one list to the callers.
                val subject = PublishSubject.create<List<T>>()
                Single.just(building)
                        .delay(timeOptimization, TimeUnit.MILLISECONDS, HttpClient.responseScheduler)
                        .flatMap {
                            // Cleared before the network call, so ids requested from now on open a
                            // new batch instead of joining one already sent.
                            this.building = null
                            getUnderlyingTable().getMultiple(it.set.toList())
                        }
                        .subscribeBy(
                                onError = { subject.onError(it) },
                                onSuccess = {
                                    it.forEach { received(it) }
                                    subject.onNext(it)
                                    subject.onComplete()
                                }
                        ).forever()
                // Must be assigned before building is published, because joining callers read the
                // lateinit single.
                building.single = subject.singleOrError()
                this.building = building
                return building.single.map { it.firstOrNull { it.id == id } ?: run { terminated(id); throw NoSuchElementException("No element $id found.") } }
            }
        } else {
            // cache() lets get and refreshSingle share one HTTP call; a 404 counts as a deletion.
            return getUnderlyingTable().get(id)
                    .doOnError { if (it is HttpResponseException && it.response.code == 404) terminated(id) }
                    .doOnSuccess { received(it) }
                    .cache()
        }
    }

    /**
     * Skips the sentinel id -1, fresh nodes and nodes with a fetch already in flight. The pending
     * Single is kept on the node so get can return it, and doFinally clears it.
     */
    private fun refreshSingle(id: Long, node: CacheNode<T>) {
        if (id == -1L) return
        if (ExpirationInformation(socketInfo, expiration, node.lastUpdated).upToDate()) return
        if (node.outboundRequest == null) {
            log.d("CachedApiTable", "Item $id is out of date; pulling...")
            makeRequest(id)
                    .doFinally { node.outboundRequest = null }
                    .also {
                        node.outboundRequest = it
                        it.subscribeBy(
                                onError = {
                                    log.w("CachedApiTable", "Failed to retrieve an item; moving on.")
                                    it.printStackTrace()
                                    if (it is HttpResponseException) {
                                        it.response.readText().subscribeBy(
                                                onError = {},
                                                onSuccess = {
                                                    log.w("CachedApiTable", "Response was '${it}'")
                                                }
                                        )
                                    }
                                }
                        ).forever()
                    }
        }
    }

    /**
     * Always fetches from offset 0 and covers the whole prefix: limit 20 with offset 40 gives 60,
     * then a request for 60 items at offset 0.
     */
    private fun refreshList(query: ApiPartialQuery<T>, edge: CacheEdge<T>) {
        val limit = query.limit + query.offset
        if (ExpirationInformation(this.socketInfo, this.expiration, edge.lastUpdated).upToDate() && (edge.hasAll || limit <= edge.references.size)) return
        // A pending request that already asks for at least this many items covers this call.
        if (limit <= edge.outboundRequestCount && edge.outboundRequest != null) return
        // Reusing another edge's contents is tried only when neither the filter nor the sort has a
        // mock implementation.
        if (query.query.filter.mockFilter == null && query.query.sort.mockComparator == null) {
            //if there's a matching edge, use contents of that edge
            val matchingEdge = this@CachedApiTable.knownEdges.values
                    .firstOrNull {
                        ExpirationInformation(this.socketInfo, this.expiration, it.lastUpdated).upToDate() && it.hasAll &&
                                (it.query.filter.params.isEmpty() || query.query.filter.params.contains(it.query.filter.params)) &&
                                it.populated
                    }
            if (matchingEdge != null) {
                matchingEdge.value?.let {
                    log.d("CachedApiTable", "Found existing superquery, using contents")
                    edge.fromOther(it)
                }
                // Returns even when the matching edge's value is null, so no request is made in
                // that case.
                return
            } else {
                //try to see if there is a matching range
                val edgeWithValueWithinRange = this@CachedApiTable.knownEdges.values
                        .firstOrNull {
                            ExpirationInformation(this.socketInfo, this.expiration, it.lastUpdated).upToDate() &&
                                    it.populated &&
                                    it.references.size >= limit &&
                                    (it.query.filter.params.isEmpty() || query.query.filter.params.contains(it.query.filter.params)) &&
                                    it.value!!.filter { query.query.filter.filter(it) }.count() > limit
                        }
                if (edgeWithValueWithinRange != null) {
                    edgeWithValueWithinRange.value?.let {
                        log.d("CachedApiTable", "Found existing matching-sort superquery, using contents")
                        edge.fromOther(it)
                    }
                    return
                }
            }
        }
        log.d("CachedApiTable", "Query $query is out of date; pulling...")
        getUnderlyingTable()
                .getList(query.copy(limit = limit, offset = 0))
                .doOnSuccess {
                    // Items go into the node cache before the edge updates, so nodes are current
                    // when edge observers fire.
                    it.forEach { received(it) }
                    edge.update(it, limit)
                }
                .doFinally { edge.outboundRequest = null }
                .cache()
                .also {
                    edge.outboundRequest = it
                    // Recorded so that the check above and refresh can reuse the requested size.
                    edge.outboundRequestCount = limit
                    it.subscribeBy(
                            onError = {
                                log.w("CachedApiTable", "Failed to retrieve a list; moving on.")
                                it.printStackTrace()
                                if (it is HttpResponseException) {
                                    it.response.readText().subscribeBy(
                                            onError = {},
                                            onSuccess = {
                                                log.w("CachedApiTable", "Response was '${it}'")
                                            }
                                    )
                                }
                            }
                    ).forever()
                }
    }

    /**
     * Emits the id on every accepted received or terminated, including ones whose value did not
     * change.
     */
    val anyUpdated = PublishSubject.create<Long>()

    /**
     * Creates an empty node without fetching; observable is the entry point that also loads it.
     */
    fun cached(id: Long): CacheNode<T> = items.getOrPut(id) { CacheNode() }

    @JsName("cachedList")
    fun cachedList(query: ApiQuery<T>): CacheEdge<T> = knownEdges.getOrPut(query) { CacheEdge(this, query) }

    @JsName("cachedListSimple")
    fun cachedList(filter: ApiFilter<T>? = null, sort: ApiSort<T> = ApiSort.byId(), includeDefaultFilter: Boolean = true): CacheEdge<T> {
        return if (filter != null) {
            if (includeDefaultFilter) {
                cachedList(ApiQuery(ApiFilter.all(filter, defaultFilter), sort))
            } else {
                cachedList(ApiQuery(filter, sort))
            }
        } else if (includeDefaultFilter) {
            cachedList(ApiQuery(defaultFilter, sort))
        } else {
            cachedList(ApiQuery(ApiFilter.always(), sort))
        }
    }


    /**
     * Returns at once; any fetch runs in the background and shows up through the node.
     */
    fun observable(id: Long): CacheNode<T> {
        val node = cached(id)
        refreshSingle(id, node)
        return node
    }

    @JsName("observableList")
    fun observableList(query: ApiPartialQuery<T>, acceptAdvancedFilter: Boolean = false): CacheEdge<T> {
        if (!acceptAdvancedFilter && query.query.filter.mockFilter != null) {
            fatalError("You cannot observe a list with a complex filter.")
        }
        val edge = cachedList(query.query)
        refreshList(query, edge)
        return edge
    }

    @JsName("observableListSimple")
    fun observableList(filter: ApiFilter<T>? = null, sort: ApiSort<T> = ApiSort.byId(), limit: Int = 100, offset: Int = 0, includeDefaultFilter: Boolean = true, acceptAdvancedFilter: Boolean = false): CacheEdge<T> {
        return if (filter != null) {
            if (includeDefaultFilter) {
                observableList(ApiPartialQuery(ApiFilter.all(filter, defaultFilter), sort, limit, offset), acceptAdvancedFilter = acceptAdvancedFilter)
            } else {
                observableList(ApiPartialQuery(filter, sort, limit, offset), acceptAdvancedFilter = acceptAdvancedFilter)
            }
        } else if (includeDefaultFilter) {
            observableList(ApiPartialQuery(defaultFilter, sort, limit, offset), acceptAdvancedFilter = acceptAdvancedFilter)
        } else {
            observableList(ApiPartialQuery(ApiFilter.always(), sort, limit, offset), acceptAdvancedFilter = acceptAdvancedFilter)
        }
    }

    /**
     * Prefers the in-flight request, then the cached value, and otherwise errors.
     */
    override fun get(id: Long): Single<T> = observable(id).let { it.outboundRequest ?: (it.value?.let { Single.just(it) }) ?: Single.error(IllegalStateException("Object has been deleted")) }
    /**
     * Each failure becomes a null Box and is dropped, so the result keeps request order but can be
     * shorter than ids.
     */
    override fun getMultiple(ids: List<Long>): Single<List<T>> = ids.map { this.get(it) }.map { it.map { Box.wrap<T?>(it) }.onErrorReturnItem(Box.wrap<T?>(null)) }.zip().map { it.mapNotNull { it.value } }
    /**
     * Queries with a mock filter bypass the cache entirely. Otherwise the edge holds items from
     * offset 0, so offset and limit are applied here by drop and take.
     */
    override fun getList(query: ApiPartialQuery<T>): Single<List<T>> {
        if (query.query.filter.mockFilter != null) {
            return getUnderlyingTable().getList(query)
        } else {
            val edge = this.observableList(query)
            edge.outboundRequest?.let { return it.map { it.drop(query.offset).take(query.limit) } }
            return Single.just(edge.value!!.drop(query.offset).take(query.limit))
        }
    }

    @JsName("getListSimple")
    fun getList(filter: ApiFilter<T>? = null, sort: ApiSort<T> = ApiSort.byId(), limit: Int = 100, offset: Int = 0, includeDefaultFilter: Boolean = true): Single<List<T>> {
        return if (filter != null) {
            if (includeDefaultFilter) {
                getList(ApiPartialQuery(ApiFilter.all(filter, defaultFilter), sort, limit, offset))
            } else {
                getList(ApiPartialQuery(filter, sort, limit, offset))
            }
        } else if (includeDefaultFilter) {
            getList(ApiPartialQuery(defaultFilter, sort, limit, offset))
        } else {
            getList(ApiPartialQuery(ApiFilter.always(), sort, limit, offset))
        }
    }

    /**
     * Write results enter the cache stamped with the current time, through received.
     */
    override fun put(value: T): Single<T> = getUnderlyingTable().put(value).doOnSuccess { received(it) }
    override fun post(value: T): Single<T> = getUnderlyingTable().post(value).doOnSuccess { received(it) }
    override fun patch(id: Long, modifiers: List<ApiModifier<T>>): Single<T> = getUnderlyingTable().patch(id, modifiers).doOnSuccess { received(it) }
    override fun delete(id: Long): Single<Unit> = getUnderlyingTable().delete(id).doOnSuccess { terminated(id) }

    /**
     * Drops values older than the node's lastUpdated: with a node at 1000 and a socket message at
     * 900, nothing happens. onMessage and anyUpdated fire before the equality check. An equal
     * value only refreshes the timestamp and no edge is notified.
     */
    fun received(value: T, at: Long = Time.epochMilliseconds()) {
        val node = items[value.id]
        if (at < (node?.lastUpdated ?: 0L)) return
        onMessage?.invoke(TypedSocketMessage(data = value))
        anyUpdated.onNext(value.id)
        if (node != null) {
            node.touch(at)
            if (node.value != value) {
                node.update(value)
            } else return
        } else {
            items[value.id] = CacheNode<T>().apply {
                this.touch(at)
                this.update(value)
            }
        }

        knownEdges.forEach {
            it.value.changed(value)
        }
    }

    /**
     * Uses the same staleness check as received. An unknown id fires only the notifications and
     * creates no node. With softDelete, edges see the replacement as a change, or as a removal
     * when it returns null.
     */
    fun terminated(id: Long, at: Long = Time.epochMilliseconds()) {
        val node = items[id]
        if (at < (node?.lastUpdated ?: 0L)) return
        onMessage?.invoke(TypedSocketMessage(id = id))
        anyUpdated.onNext(id)
        node?.touch(at)
        node?.value?.let {
            val softDeleted = softDelete?.invoke(it)
            node.update(softDeleted)
            if (softDeleted != null) {
                knownEdges.forEach {
                    it.value.changed(softDeleted)
                }
            } else {
                knownEdges.forEach {
                    it.value.terminated(id)
                }
            }
        }
        if (softDelete == null) {
            node?.value = null
        }
    }

    companion object {
        /**
         * Batching window in milliseconds, shared by every instance; zero or less sends each get
         * on its own.
         */
        var timeOptimization = 16L
    }
}
