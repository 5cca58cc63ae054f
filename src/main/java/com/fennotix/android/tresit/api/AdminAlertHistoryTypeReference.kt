/*
 * Keeps the generic type Page<AdminRequestHistory> visible to Jackson at runtime despite erasure.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.AdminRequestHistory
import com.fennotix.android.tresit.model.Page

class AdminAlertHistoryTypeReference : TypeReference<Page<AdminRequestHistory>>()
