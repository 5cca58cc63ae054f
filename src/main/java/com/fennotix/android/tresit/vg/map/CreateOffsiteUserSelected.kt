/*
 * Callback for a selected user that ignores the user and resets googleMapVG's stack to a new
 * SelectStatusVG, built from that view generator's dialog and session.
 */
package com.fennotix.android.tresit.vg.map

import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.vg.alert.SelectStatusVG

class CreateOffsiteUserSelected(val googleMapVG: GoogleMapVG) : (User) -> Unit {
    override fun invoke(user: User) {
        googleMapVG.stack.reset(SelectStatusVG(googleMapVG.dialog, googleMapVG.session))
    }
}
