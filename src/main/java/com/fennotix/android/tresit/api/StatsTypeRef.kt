/*
 * Subclass of Jackson's TypeReference that carries Stats as the JSON target type.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.Stats

class StatsTypeRef: TypeReference<Stats>()
