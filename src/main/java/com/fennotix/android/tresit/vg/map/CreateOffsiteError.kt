/*
 * Error callback that ignores the throwable's details and always shows one generic dialog built
 * from the something_went_wrong string resource.
 */
package com.fennotix.android.tresit.vg.map

import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.R

val CreateOffsiteError = fun (it: Throwable){
    showDialog(ViewStringResource(R.string.something_went_wrong))
}
