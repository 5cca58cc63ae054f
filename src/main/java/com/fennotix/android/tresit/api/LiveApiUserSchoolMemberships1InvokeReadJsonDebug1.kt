/*
 * Keeps the UserSchoolMembership type available at runtime for Jackson deserialization.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.UserSchoolMembership

public class LiveApiUserSchoolMemberships1InvokeReadJsonDebug1 :
    TypeReference<UserSchoolMembership>()
