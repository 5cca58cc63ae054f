/*
 * Sets the session's mute label to the on string when the boxed flag is true, and to the off
 * string otherwise.
 */
package com.fennotix.android.tresit.vg

import com.lightningkite.butterfly.Box
import com.lightningkite.butterfly.views.setTextResource
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.layouts.SessionXml

class MuteLabelBinder(private val xml: SessionXml) : (Box<Boolean>) -> Unit {
    override fun invoke(boxed: Box<Boolean>) {
        xml.muteLabel.setTextResource(if(boxed.value) R.string.on else R.string.off)
    }
}
