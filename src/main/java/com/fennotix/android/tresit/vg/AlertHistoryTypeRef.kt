/*
 * Jackson type token that lets the mapper read JSON into AlertHistory.
 */
package com.fennotix.android.tresit.vg

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.AlertHistory

internal class AlertHistoryTypeRef : TypeReference<AlertHistory>()
