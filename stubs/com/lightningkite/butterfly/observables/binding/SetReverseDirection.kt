// Stand-in for the butterfly library (com.lightningkite.butterfly, not served by any registry),
// written from the app's call sites.
// Kept apart from the reverseDirection property (ListBindings.kt): both would be the same JVM method.
package com.lightningkite.butterfly.observables.binding

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.setReverseDirection(value: Boolean) {
    reverseDirection = value
}
