/*
 * Sets the background drawable of the offsite view in the given GoogleMapXml layout each time it
 * receives a boxed status.
 */
package com.fennotix.android.tresit.vg.map

import com.lightningkite.butterfly.Box
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.layouts.GoogleMapXml
import com.fennotix.android.tresit.model.StatusEnum

class GenerateStatus20(val xml: GoogleMapXml) : (Box<StatusEnum?>) -> Unit {
    override fun invoke(boxed: Box<StatusEnum?>) {
        // Safe and Unsafe each get their own background, while null or any other StatusEnum value
        // falls through to the off background.
        when(boxed.value){
            StatusEnum.Safe -> xml.offsite.setBackgroundResource(R.drawable.offsite_button_background)
            StatusEnum.Unsafe -> xml.offsite.setBackgroundResource(R.drawable.offsite_button_background_unsafe)
            else -> xml.offsite.setBackgroundResource(R.drawable.offsite_button_background_off)
        }
    }
}
