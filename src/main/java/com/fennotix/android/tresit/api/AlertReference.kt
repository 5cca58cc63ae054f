/*
 * Lets Jackson decode a single Alert through a reusable TypeReference subclass.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Alert

class AlertReference: TypeReference<Alert>()
