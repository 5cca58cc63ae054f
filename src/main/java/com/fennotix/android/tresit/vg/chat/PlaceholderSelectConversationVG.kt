/*
 * Builds the placeholder conversation-selection screen by inflating
 * PlaceholderSelectConversationXml with the activity access, under a fixed title.
 */
package com.fennotix.android.tresit.vg.chat

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.layouts.PlaceholderSelectConversationXml

class PlaceholderSelectConversationVG : ViewGenerator() {
    override fun generate(dependency: ActivityAccess): View = PlaceholderSelectConversationXml().setup(dependency)
    override val title: String get() = "Placeholder Select Conversation"
}
