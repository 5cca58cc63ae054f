/*
 * Type token for Page<UserDetailed>; subclassing keeps the element type for Jackson.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Page
import com.fennotix.android.tresit.model.UserDetailed

class PostLogPageTypeRef : TypeReference<Page<UserDetailed>>()
