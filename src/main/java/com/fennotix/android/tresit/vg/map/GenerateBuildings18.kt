/*
 * Consumer of a boxed building list that only reads the box's value and changes no state.
 */
package com.fennotix.android.tresit.vg.map

import com.lightningkite.butterfly.Box
import com.fennotix.android.tresit.model.Building

class GenerateBuildings18 : (Box<List<Building>?>) -> Unit {
    override fun invoke(boxed: Box<List<Building>?>) {
        boxed.value
    }
}
