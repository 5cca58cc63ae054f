/*
 * Reports whether the list of locally picked attachments has any entry, so an empty selection
 * yields false.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.vg.chat.ConversationDetailVG.LocalChatAttachment

internal object HasLocalAttachments : (List<LocalChatAttachment>) -> Boolean {
                override operator fun invoke(it: List<LocalChatAttachment>): Boolean {
                    return it.isNotEmpty()
                }
            }
