/*
 * Logs the session out only when handed this exact expired-signature error text; any other message
 * is ignored.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.logOut

internal class LogOutOnExpiredSignature(private val vg: SessionVG) : (String) -> Unit {
    override fun invoke(it:String) {
        if(it == "Error(s):\nnon_field_errors: Signature has expired."){
            vg.session.logOut()
        }
    }
}
