/*
 * Captures the generic type Page<User> at runtime so Jackson can deserialize a paged user list.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Page
import com.fennotix.android.tresit.model.User

public class LiveApiUsers2InvokeReadJsonDebug1 : TypeReference<Page<User>>()
