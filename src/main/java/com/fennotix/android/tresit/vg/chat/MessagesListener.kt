/*
 * Listener for boxed, possibly null message lists whose body is empty, so each emission is
 * accepted and ignored.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.Box
import com.fennotix.android.tresit.model.ChatMessage

internal object MessagesListener : (Box<out List<ChatMessage>?>) -> Unit {
                override operator fun invoke(it: Box<out List<ChatMessage>?>) {
                }
            }
