/*
 * Subclassing keeps the full Page<School> type available to Jackson at runtime despite erasure.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Page
import com.fennotix.android.tresit.model.School

class PageSchoolTypeRef: TypeReference<Page<School>>()
