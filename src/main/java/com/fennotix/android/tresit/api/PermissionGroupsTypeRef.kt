/*
 * Type token naming Group for PermissionGroupsResponseMapper's JSON read.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Group

class PermissionGroupsTypeRef : TypeReference<Group>()
