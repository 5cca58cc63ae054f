/*
 * Holds a section heading's title, icon and text color as Int values.
 */
package com.fennotix.android.tresit.vg

data class SchoolHeader(val title: Int, val icon: Int, val textColor: Int)
