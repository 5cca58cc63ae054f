/*
 * Completion handler that does nothing when the subscribed stream finishes.
 */
package com.fennotix.android.tresit.vg.chat

import kotlin.jvm.internal.Lambda

private object ConversationDetailVG_generate_9_subscribeBy_2 : Lambda<Unit>(0), ()->Unit {
    override fun invoke() { }
}
