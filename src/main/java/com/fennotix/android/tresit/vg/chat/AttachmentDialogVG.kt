package com.fennotix.android.tresit.vg.chat

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.layouts.AttachmentDialogXml

class AttachmentDialogVG(
        val selectedType: (AttachmentType) -> Unit,
        val stack: ObservableStack<ViewGenerator>
) : ViewGenerator() {

    override val title: String
        get() = "Attachment Dialog"

    override fun generate(dependency: ActivityAccess): View {
        val xml = AttachmentDialogXml()
        val view = xml.setup(dependency)

        // Tapping the backdrop outside the panel closes the dialog without choosing a type.
        xml.xmlRoot.onClick { stack.dismiss() }
        // The empty handler consumes taps on the panel so they don't reach the backdrop and
        // dismiss the dialog.
        xml.dialogRoot.onClick { /* do nothing but intercept clicks */ }

        xml.video.onClick { typeSelected(AttachmentType.VIDEO) }
        xml.image.onClick { typeSelected(AttachmentType.IMAGE) }
        xml.file.onClick { typeSelected(AttachmentType.FILE) }

        return view
    }

    fun typeSelected(type: AttachmentType) {
        // Dismiss first, so a screen that selectedType pushes onto the same stack is not the one
        // popped.
        stack.dismiss()
        selectedType(type)
    }
}
