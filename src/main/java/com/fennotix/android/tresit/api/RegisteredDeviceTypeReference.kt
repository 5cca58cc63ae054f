/*
 * Jackson type token for parsing a RegisteredDevice body.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.RegisteredDevice

class RegisteredDeviceTypeReference : TypeReference<RegisteredDevice>()
