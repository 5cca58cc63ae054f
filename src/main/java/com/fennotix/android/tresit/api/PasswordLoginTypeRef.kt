/*
 * Type token that lets Jackson decode a body into LiveApi.LoginResponse.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference

class PasswordLoginTypeRef : TypeReference<LiveApi.LoginResponse>()
