/*
 * Jackson type token for reading a SocketMessage from JSON.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.SocketMessage

class SocketMessageTypeReference: TypeReference<SocketMessage>()
