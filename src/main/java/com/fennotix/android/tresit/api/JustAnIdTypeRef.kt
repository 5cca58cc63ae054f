/*
 * Subclass of TypeReference naming LiveApi.JustAnId as the Jackson parsing target.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference

class JustAnIdTypeRef: TypeReference<LiveApi.JustAnId>()
