/*
 * Jackson type token that AlertGuidancesMapper passes to the mapper to read AlertGuidance
 * payloads.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.AlertGuidance

class AlertGuidanceTypeRef : TypeReference<AlertGuidance>()
