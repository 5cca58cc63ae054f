/*
 * Consumer of a boxed room list that only reads the box's value.
 */
package com.fennotix.android.tresit.vg.map

import com.lightningkite.butterfly.Box
import com.fennotix.android.tresit.model.Room

class GenerateRooms12 : (Box<List<Room>?>) -> Unit {
    override fun invoke(boxed: Box<List<Room>?>) {
        boxed.value
    }
}
