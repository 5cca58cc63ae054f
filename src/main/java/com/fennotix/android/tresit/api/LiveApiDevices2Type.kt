/*
 * Carries the generic type Page<Device> into Jackson, which erasure would otherwise hide.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Device
import com.fennotix.android.tresit.model.Page

internal class LiveApiDevices2Type : TypeReference<Page<Device>>()
