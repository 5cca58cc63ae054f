/*
 * Jackson type token that AlertTypesMapper passes to the mapper to read AlertType payloads.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.AlertType

class AlertTypeTypeRef : TypeReference<AlertType>()
