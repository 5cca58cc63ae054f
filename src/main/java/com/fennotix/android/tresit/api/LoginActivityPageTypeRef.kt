/*
 * Subclassing keeps Page<LoginActivity> past erasure, so Jackson can type the nested items.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.LoginActivity
import com.fennotix.android.tresit.model.Page

class LoginActivityPageTypeRef : TypeReference<Page<LoginActivity>>()
