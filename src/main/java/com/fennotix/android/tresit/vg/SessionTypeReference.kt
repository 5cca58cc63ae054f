/*
 * Carries the Session type as a Jackson TypeReference so its generic type is kept for
 * deserialization.
 */
package com.fennotix.android.tresit.vg

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Session

class SessionTypeReference: TypeReference<Session>()
