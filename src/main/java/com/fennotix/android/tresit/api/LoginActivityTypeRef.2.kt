package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.LoginActivity

/**
 * Subclass keeps LoginActivity available at runtime as Jackson's target type.
 */
class LoginActivityTypeRef : TypeReference<LoginActivity>()
