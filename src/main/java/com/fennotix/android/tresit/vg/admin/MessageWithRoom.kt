/*
 * Joins message text with the author's room, returning the text unchanged.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.Room

internal object MessageWithRoom : (String, Room?)->String {
    override inline fun invoke(message: String, room: Room?): String = message
}
