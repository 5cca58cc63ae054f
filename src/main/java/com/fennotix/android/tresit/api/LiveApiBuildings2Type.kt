/*
 * Carries the generic type Page<Building> into Jackson, which erasure would otherwise hide.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Building
import com.fennotix.android.tresit.model.Page

internal class LiveApiBuildings2Type : TypeReference<Page<Building>>()
