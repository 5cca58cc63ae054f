/*
 * Preserves the generic type Page<UserSchoolMembership> at runtime, so Jackson can read a paged
 * membership JSON body.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Page
import com.fennotix.android.tresit.model.UserSchoolMembership

public class LiveApiUserSchoolMemberships2InvokeReadJsonDebug1 :
    TypeReference<Page<UserSchoolMembership>>()
