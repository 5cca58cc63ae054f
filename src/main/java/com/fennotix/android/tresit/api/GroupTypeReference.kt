package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Group

/**
 * Magic required by Jackson to keep track of generics.
 */
class GroupTypeReference : TypeReference<Group>()
