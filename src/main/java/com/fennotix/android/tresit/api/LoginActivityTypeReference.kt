/*
 * Jackson type token for parsing a LoginActivity body.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.LoginActivity

class LoginActivityTypeReference: TypeReference<LoginActivity>()
