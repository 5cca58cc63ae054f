/*
 * Subclass of Jackson's TypeReference that carries Room as the JSON target type.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Room

class RoomTypeRef: TypeReference<Room>()
