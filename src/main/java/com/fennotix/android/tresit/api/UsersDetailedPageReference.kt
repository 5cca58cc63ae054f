/*
 * Gives Jackson the full generic Page<UserDetailed> type for deserialization.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Page
import com.fennotix.android.tresit.model.UserDetailed

class UsersDetailedPageReference : TypeReference<Page<UserDetailed>>()
