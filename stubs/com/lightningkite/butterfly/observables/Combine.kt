// Stand-in for the butterfly library (com.lightningkite.butterfly, not served by any registry),
// written from the app's call sites.
// Kept apart from the extension `combine` (Transformations.kt): both would be the same JVM method.
package com.lightningkite.butterfly.observables

fun <A, B, C> combine(
    a: ObservableProperty<A>,
    b: ObservableProperty<B>,
    combiner: (A, B) -> C
): ObservableProperty<C> = CombineObservableProperty(a, b, combiner)
