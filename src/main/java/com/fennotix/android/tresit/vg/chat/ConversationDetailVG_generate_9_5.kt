/*
 * Turns a possibly null user into two uppercase initials in the default locale, e.g. Ann Lee gives
 * "AL"; a missing or empty name part gives '?', and no user gives "??".
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.User
import java.util.Locale
import kotlin.jvm.internal.Lambda

private object ConversationDetailVG_generate_9_5 : Lambda<String>(1), (User?)->String {
    override fun invoke(it: User?): String = it?.let { "${it.firstName?.getOrNull(0) ?: '?'}${it.lastName?.getOrNull(0) ?: '?'}" }?.uppercase(Locale.getDefault()) ?: "??"
}
