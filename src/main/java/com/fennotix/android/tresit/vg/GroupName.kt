/*
 * Pairs a group name with a mutable subscribed flag, false by default.
 */
package com.fennotix.android.tresit.vg

data class GroupName(
    val name: String,
    var subscribed: Boolean = false
)
