/*
 * Reports true only when the alert list is non-null and non-empty.
 */
package com.fennotix.android.tresit.vg.map

import com.fennotix.android.tresit.model.Alert

private val ActiveAlertCheck: (List<Alert>?) -> Boolean = { it?.isNotEmpty() == true }
