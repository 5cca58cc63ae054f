/*
 * Shows or hides a view from a Boolean observable, handing the whole job to bindExists.
 */
package com.fennotix.android.tresit.util

import android.view.View
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.binding.bindExists

fun View.bindCollapseHorizontal(show: ObservableProperty<Boolean>) {
    bindExists(show)
}
