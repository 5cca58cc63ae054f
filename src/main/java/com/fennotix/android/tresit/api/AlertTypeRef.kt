/*
 * Subclasses Jackson's TypeReference so that the Alert target type can be passed around as a
 * value.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Alert

class AlertTypeRef: TypeReference<Alert>()
