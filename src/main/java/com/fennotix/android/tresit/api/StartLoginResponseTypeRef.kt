/*
 * Subclass of TypeReference naming LiveApi.StartLoginResponseActual as the Jackson parsing target.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference

class StartLoginResponseTypeRef: TypeReference<LiveApi.StartLoginResponseActual>()
