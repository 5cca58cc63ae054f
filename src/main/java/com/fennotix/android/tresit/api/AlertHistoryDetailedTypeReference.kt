/*
 * Keeps the generic type Page<AlertHistoryDetailed> intact at runtime, so Jackson can decode a
 * paged detailed history response.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.AlertHistoryDetailed
import com.fennotix.android.tresit.model.Page

class AlertHistoryDetailedTypeReference: TypeReference<Page<AlertHistoryDetailed>>()
