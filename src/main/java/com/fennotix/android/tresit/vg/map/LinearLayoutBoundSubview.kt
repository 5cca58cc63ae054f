package com.fennotix.android.tresit.vg.map

import android.view.View
import com.lightningkite.butterfly.observables.StandardObservableProperty

/**
 * Holds a child view created for a list item together with the property that feeds it.
 */
internal class LinearLayoutBoundSubview<T>(
        val view: View,
        val property: StandardObservableProperty<T>
)
