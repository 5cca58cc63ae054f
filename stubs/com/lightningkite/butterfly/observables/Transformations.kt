// Stand-in for the butterfly library (com.lightningkite.butterfly, not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.observables

import com.lightningkite.butterfly.Box
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy as rxSubscribeBy
import io.reactivex.subjects.PublishSubject

/** The current value first, then every change, boxed. */
val <T> ObservableProperty<T>.observable: Observable<Box<T>>
    get() = onChange.startWith(Observable.fromCallable { Box.wrap(value) })

/** The current value first, then every change, unboxed. */
val <T> ObservableProperty<T>.observableNN: Observable<T>
    get() = observable.map { it.value!! }

/** Changes only, unboxed. */
val <T> ObservableProperty<T>.onChangeNN: Observable<T>
    get() = onChange.map { it.value!! }

/**
 * Builds derived properties on top of a source property. Most onChange getters build a new
 * Observable on each read. When a change arrives, they read the other sources' current values, so
 * combine pairs a new value from one side with whatever the other side holds then. subscribeBy
 * delivers the current value first, then each change. flatMap keeps the inner property while the
 * outer value stays equal, and skips the emission that startWith adds. The share, plusRx and
 * asObservableProperty forms instead hold one shared upstream subscription. Their value follows
 * the stream only while something listens; share clears its cache when the last listener leaves.
 * distinctUntilChanged compares each change against the value read at subscription time, then
 * against each later change.
 */
fun <T> ObservableProperty<T>.subscribeBy(
    onError: (Throwable) -> Unit = { it.printStackTrace() },
    onComplete: () -> Unit = {},
    onNext: (T) -> Unit = {}
): Disposable = observable.rxSubscribeBy(
    onError = onError,
    onComplete = onComplete,
    onNext = { onNext(it.value) }
)

class MappedObservableProperty<A, B>(
    val basedOn: ObservableProperty<A>,
    val transformation: (A) -> B
) : ObservableProperty<B>() {
    override val value: B get() = transformation(basedOn.value)
    override val onChange: Observable<Box<B>> get() = basedOn.onChange.map { Box.wrap(transformation(it.value)) }
}

fun <T, B> ObservableProperty<T>.map(transformation: (T) -> B): ObservableProperty<B> =
    MappedObservableProperty(this, transformation)

class CombineObservableProperty<A, B, C>(
    val a: ObservableProperty<A>,
    val b: ObservableProperty<B>,
    val combiner: (A, B) -> C
) : ObservableProperty<C>() {
    override val value: C get() = combiner(a.value, b.value)
    override val onChange: Observable<Box<C>>
        get() = Observable.merge(
            a.onChange.map { Box.wrap(combiner(it.value, b.value)) },
            b.onChange.map { Box.wrap(combiner(a.value, it.value)) }
        )
}

fun <A, B, C> ObservableProperty<A>.combine(
    other: ObservableProperty<B>,
    combiner: (A, B) -> C
): ObservableProperty<C> = CombineObservableProperty(this, other, combiner)

class CombineManyObservableProperty<T>(val observables: List<ObservableProperty<T>>) : ObservableProperty<List<T>>() {
    override val value: List<T> get() = observables.map { it.value }
    override val onChange: Observable<Box<List<T>>>
        get() = Observable.merge(observables.map { it.onChange }).map { Box.wrap(value) }
}

fun <T> List<ObservableProperty<T>>.combined(): ObservableProperty<List<T>> = CombineManyObservableProperty(this)

fun <T, R> List<ObservableProperty<T>>.combined(combiner: (List<T>) -> R): ObservableProperty<R> =
    CombineManyObservableProperty(this).map(combiner)

/** Follows the property that [transformation] gives for the current value of [basedOn]. */
class FlatMappedObservableProperty<A, B>(
    val basedOn: ObservableProperty<A>,
    val transformation: (A) -> ObservableProperty<B>
) : ObservableProperty<B>() {
    // The inner property for the last outer value is kept, so reading does not rebuild it.
    private var lastInput: Box<A>? = null
    private var lastInner: ObservableProperty<B>? = null

    private fun inner(input: A): ObservableProperty<B> {
        val previous = lastInner
        if (previous != null && lastInput?.value == input) return previous
        return transformation(input).also {
            lastInput = Box.wrap(input)
            lastInner = it
        }
    }

    override val value: B get() = inner(basedOn.value).value
    override val onChange: Observable<Box<B>>
        get() = basedOn.observable.switchMap { inner(it.value).observable }.skip(1)
}

fun <A, B> ObservableProperty<A>.flatMap(transformation: (A) -> ObservableProperty<B>): FlatMappedObservableProperty<A, B> =
    FlatMappedObservableProperty(this, transformation)

fun <A : Any, B> ObservableProperty<A?>.flatMapNotNull(transformation: (A) -> ObservableProperty<B>): ObservableProperty<B?> =
    FlatMappedObservableProperty<A?, B?>(this) { if (it == null) ConstantObservableProperty<B?>(null) else transformation(it) }

/** Reads from the source; writes go to [onWrite]. */
class WriteAddedObservableProperty<T>(
    val basedOn: ObservableProperty<T>,
    val onWrite: (T) -> Unit
) : MutableObservableProperty<T>() {
    private val updates = PublishSubject.create<Box<T>>()
    override var value: T
        get() = basedOn.value
        set(value) = onWrite(value)
    override val onChange: Observable<Box<T>> get() = Observable.merge(basedOn.onChange, updates)
    override fun update() = updates.onNext(Box.wrap(basedOn.value))
}

fun <T> ObservableProperty<T>.withWrite(onWrite: (T) -> Unit): MutableObservableProperty<T> =
    WriteAddedObservableProperty(this, onWrite)

/** Two-way lens: writing a B sets the source to setter(source value, b). */
class WriteMappedObservableProperty<A, B>(
    val basedOn: MutableObservableProperty<A>,
    val getter: (A) -> B,
    val setter: (A, B) -> A
) : MutableObservableProperty<B>() {
    override var value: B
        get() = getter(basedOn.value)
        set(value) {
            basedOn.value = setter(basedOn.value, value)
        }
    override val onChange: Observable<Box<B>> get() = basedOn.onChange.map { Box.wrap(getter(it.value)) }
    override fun update() = basedOn.update()
}

fun <A, B> MutableObservableProperty<A>.mapWithExisting(
    getter: (A) -> B,
    setter: (A, B) -> A
): MutableObservableProperty<B> = WriteMappedObservableProperty(this, getter, setter)

@JvmName("mapWithExistingGS")
fun <A, B> MutableObservableProperty<A>.mapWithExisting(
    get: (A) -> B,
    set: (A, B) -> A,
    unusedDisambiguator: Unit = Unit
): MutableObservableProperty<B> = WriteMappedObservableProperty(this, get, set)

/** The change stream passes through [operator]; the value is the last one that came out of it. */
class RxTransformationOnlyObservableProperty<T>(
    val basedOn: ObservableProperty<T>,
    operator: (Observable<Box<T>>) -> Observable<Box<T>>
) : ObservableProperty<T>() {
    private var latest: Box<T>? = null
    override val value: T
        get() {
            val l = latest
            return if (l != null) l.value else basedOn.value
        }
    override val onChange: Observable<Box<T>> = operator(basedOn.onChange).doOnNext { latest = it }.share()
}

fun <T> ObservableProperty<T>.plusRx(operator: (Observable<Box<T>>) -> Observable<Box<T>>): ObservableProperty<T> =
    RxTransformationOnlyObservableProperty(this, operator)

/** One upstream subscription for all listeners; the value is cached while it is listened to. */
class SharingObservableProperty<T>(
    val basedOn: ObservableProperty<T>,
    startAsListening: Boolean = false
) : ObservableProperty<T>() {
    private var cache: Box<T>? = null
    override val value: T
        get() {
            val c = cache
            return if (c != null) c.value else basedOn.value
        }
    override val onChange: Observable<Box<T>> = basedOn.onChange
        .doOnSubscribe { cache = Box.wrap(basedOn.value) }
        .doOnNext { cache = it }
        .doFinally { cache = null }
        .share()

    init {
        if (startAsListening) onChange.subscribe({}, { it.printStackTrace() })
    }
}

fun <T> ObservableProperty<T>.share(startAsListening: Boolean = false): SharingObservableProperty<T> =
    SharingObservableProperty(this, startAsListening)

class DistinctObservableProperty<T>(val basedOn: ObservableProperty<T>) : ObservableProperty<T>() {
    override val value: T get() = basedOn.value
    override val onChange: Observable<Box<T>>
        get() = Observable.defer {
            var last = basedOn.value
            basedOn.onChange.filter {
                val changed = it.value != last
                last = it.value
                changed
            }
        }
}

fun <T> ObservableProperty<T>.distinctUntilChanged(): ObservableProperty<T> = DistinctObservableProperty(this)

/** Starts at [defaultValue], then follows the stream while it is listened to. */
class RxObservableProperty<T>(defaultValue: T, source: Observable<out T>) : ObservableProperty<T>() {
    override var value: T = defaultValue
        private set
    override val onChange: Observable<Box<T>> = source.map<Box<T>> {
        value = it
        Box.wrap(it)
    }.share()
}

fun <T> Observable<T>.asObservableProperty(defaultValue: T): ObservableProperty<T> =
    RxObservableProperty(defaultValue, this)

fun <T> Observable<T>.asObservablePropertyDefaultNull(): ObservableProperty<T?> =
    RxObservableProperty<T?>(null, this)
