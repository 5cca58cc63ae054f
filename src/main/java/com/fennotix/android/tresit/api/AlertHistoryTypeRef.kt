/*
 * Jackson type token that keeps AlertHistory as the full target type when a payload is
 * deserialized.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.AlertHistory

class AlertHistoryTypeRef : TypeReference<AlertHistory>()
