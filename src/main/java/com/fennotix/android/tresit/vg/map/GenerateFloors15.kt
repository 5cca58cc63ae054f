/*
 * Consumer of a boxed floor list that only reads the box's value.
 */
package com.fennotix.android.tresit.vg.map

import com.lightningkite.butterfly.Box
import com.fennotix.android.tresit.model.Floor

class GenerateFloors15 : (Box<List<Floor>?>) -> Unit {
    override fun invoke(boxed: Box<List<Floor>?>) {
        boxed.value
    }
}
