/*
 * Jackson type token that AlertCancelMapper passes to the mapper to read AlertEnded payloads.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.AlertEnded

class AlertEndedTypeRef : TypeReference<AlertEnded>()
