/*
 * Tells Jackson to decode a response body as a plain Boolean.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference

internal class LiveApiCheckIsOkBuildType : TypeReference<Boolean>()
