/*
 * Error handler that prints the throwable's stack trace and otherwise lets the failure pass.
 */
package com.fennotix.android.tresit.vg.chat

import kotlin.jvm.internal.Lambda

private object ConversationDetailVG_generate_9_subscribeBy_1 : Lambda<Unit>(1), (Throwable)->Unit {
    override fun invoke(it: Throwable) = it.printStackTrace()
}
