/*
 * Subclassing TypeReference keeps the full Page<AdminApprovalListResponse> type at runtime, so
 * Jackson can decode the paged approval list.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.AdminApprovalListResponse
import com.fennotix.android.tresit.model.Page

class AdminApprovalTypeReference: TypeReference<Page<AdminApprovalListResponse>>()
