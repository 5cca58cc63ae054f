/*
 * Tells Jackson to decode a response body as one Device.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Device

internal class LiveApiDevices1Type : TypeReference<Device>()
