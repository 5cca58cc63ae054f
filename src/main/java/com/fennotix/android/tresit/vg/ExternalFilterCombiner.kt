package com.fennotix.android.tresit.vg

/**
 * True only when the external-filter setting fixed at construction, the school filter flag and the
 * visibility flag are all true.
 */
internal class ExternalFilterCombiner(private val hasExternalSchoolFilter: Boolean) : (Boolean, Boolean) -> Boolean {
    override fun invoke(hasSchoolFilter: Boolean, isVisible: Boolean): Boolean = hasExternalSchoolFilter && hasSchoolFilter && isVisible
}
