/*
 * Jackson type token that FirebaseMessagingTokenMapper passes to the mapper to read
 * FirebaseMessagingToken payloads.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.FirebaseMessagingToken

class FirebaseMessagingTokenTypeRef : TypeReference<FirebaseMessagingToken>()
