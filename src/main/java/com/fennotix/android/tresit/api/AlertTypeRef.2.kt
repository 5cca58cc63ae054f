package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Alert

/**
 * Subclassing keeps Alert as the runtime target type for Jackson's readValue.
 */
class AlertTypeRef : TypeReference<Alert>()
