/*
 * Carries the generic type Page<Alert> into Jackson, which erasure would otherwise hide.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.Page

internal class LiveApiAlerts2Type : TypeReference<Page<Alert>>()
