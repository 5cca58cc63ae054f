/*
 * Maps a nullable property through a transformation that yields a property, following the inner
 * property while the source is non-null and giving a constant null whenever it is null.
 */
package com.fennotix.android.tresit.util

import com.lightningkite.butterfly.observables.ConstantObservableProperty
import com.lightningkite.butterfly.observables.FlatMappedObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.map

fun <T : Any, B : Any> ObservableProperty<T?>.flatMapNotNull2(transformation: (T) -> ObservableProperty<B>): FlatMappedObservableProperty<T?, B?>
        = FlatMappedObservableProperty(this) { item ->
            if (item != null) transformation(item).map<B, B?> { it } else ConstantObservableProperty<B?>(null)
        }
