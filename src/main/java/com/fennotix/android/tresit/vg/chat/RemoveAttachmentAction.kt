/*
 * Removes one locally picked attachment. It first disposes the attachment, then replaces the view
 * generator's attachments list with a copy lacking it. The match is by identity, so an equal but
 * separate entry stays in the list.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.vg.chat.ConversationDetailVG.LocalChatAttachment

internal class RemoveAttachmentAction(
                    private val obs: ObservableProperty<LocalChatAttachment>,
                    private val vg: ConversationDetailVG
            ) : () -> Unit {
                override operator fun invoke() {
                    obs.value.dispose()
                    vg.attachments.value = vg.attachments.value.filter { it !== obs.value }
                }
            }
