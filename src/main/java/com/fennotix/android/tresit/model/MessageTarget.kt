/*
 * Labels a message recipient, optionally tied to a school or a user.
 */
package com.fennotix.android.tresit.model

data class MessageTarget(
        val display: String,
        val school: School? = null,
        val user: User? = null
)
