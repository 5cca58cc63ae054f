/*
 * Jackson type token that DevicesMapper passes to the mapper to read Device payloads.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Device

class DeviceTypeRef : TypeReference<Device>()
