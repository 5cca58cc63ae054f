/*
 * Sets the session's mute image to the sound-on drawable when the boxed flag is true, and to the
 * sound-off drawable otherwise.
 */
package com.fennotix.android.tresit.vg

import com.lightningkite.butterfly.Box
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.layouts.SessionXml

class MuteImageBinder(private val xml: SessionXml) : (Box<Boolean>) -> Unit {
    override fun invoke(boxed: Box<Boolean>) {
        xml.muteImage.setImageResource(if(boxed.value) R.drawable.ic_sound_on else R.drawable.ic_sound_off)
    }
}
