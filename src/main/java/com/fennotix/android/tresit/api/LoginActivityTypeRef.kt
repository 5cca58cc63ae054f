/*
 * Type token naming LoginActivity for the JSON read in LoginActivityResponseMapper.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.LoginActivity

class LoginActivityTypeRef : TypeReference<LoginActivity>()
