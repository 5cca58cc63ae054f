/*
 * Models a named group whose id defaults to NO_ID.
 */
package com.fennotix.android.tresit.model

import com.lightningkite.butterfly.Codable

data class Group(override var id: Long = NO_ID,
                 val name: String) : Codable, HasId {
}
