/*
 * Shows a contact row's name at full opacity when selected and at half opacity otherwise; a null
 * box value throws on the non-null assertion.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.Box
import com.fennotix.android.tresit.layouts.ComponentRowConversationContactXml

class ContactNameAlphaUpdater(
    private val cellXml: ComponentRowConversationContactXml
) : (Box<Boolean>) -> Unit {
    override fun invoke(isSelected: Box<Boolean>) {
        if (isSelected.value!!)
            cellXml.name.alpha = 1.0f
        else
            cellXml.name.alpha = 0.5f
    }
}
