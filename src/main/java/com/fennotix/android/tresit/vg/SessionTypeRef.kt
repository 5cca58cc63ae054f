/*
 * Jackson type token for reading JSON into a Session object.
 */
package com.fennotix.android.tresit.vg

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Session

private class SessionTypeRef : TypeReference<Session>()
