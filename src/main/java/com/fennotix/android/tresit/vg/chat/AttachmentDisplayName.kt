/*
 * Turns a locally picked attachment into a label: the file name looked up through the activity for
 * its uri, or the fixed text "File" when the uri is null.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.getFileName
import com.fennotix.android.tresit.vg.chat.ConversationDetailVG.LocalChatAttachment

internal class AttachmentDisplayName(private val dependency: ActivityAccess) :
                (LocalChatAttachment) -> String {
                override operator fun invoke(it: LocalChatAttachment) =
                        it.uri?.let { uri -> dependency.getFileName(uri) } ?: "File"
            }
