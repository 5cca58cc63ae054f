/*
 * One list row that may hold a header, a school, or both.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.School

data class SchoolRow(val header: SchoolHeader? = null, val school: School? = null)
