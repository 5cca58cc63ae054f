package com.fennotix.android.tresit.vg

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.getString
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.model.School

/**
 * Labels a site selection with the school's name, or, for a null school, with the localized
 * all-sites string read through the activity.
 */
internal class SiteNameOrAll(private val access: ActivityAccess) : (School?) -> String {
    override fun invoke(it: School?): String = it?.name ?: getString(access, R.string.all_sites)
}
