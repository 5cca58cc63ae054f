/*
 * Action that, when invoked, downloads the url captured at construction through the held activity
 * access.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.downloadFile

internal class ConversationDetailVGLaunchDownload1 (
  private val dependency: ActivityAccess,
  private val url: String
) : Function0<Unit> {
    override fun invoke(): Unit = dependency.downloadFile(
        url
    )
}
