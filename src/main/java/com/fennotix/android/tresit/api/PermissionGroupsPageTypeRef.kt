/*
 * Type token for Page<Group>, with the Group element type kept past erasure.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Group
import com.fennotix.android.tresit.model.Page

class PermissionGroupsPageTypeRef : TypeReference<Page<Group>>()
