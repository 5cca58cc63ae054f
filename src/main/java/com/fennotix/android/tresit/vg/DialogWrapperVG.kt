/*
 * Hosts a view generator inside a dialog frame with its own navigation stack, a title and a close
 * button. The header title follows whatever screen is on top of that inner stack, and close acts
 * on the outer dialog stack.
 */
package com.fennotix.android.tresit.vg

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.binding.bindStack
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.layouts.DialogWrapperXml

class DialogWrapperVG(
    val content: ViewGenerator,
    val dialog: ObservableStack<ViewGenerator>
) : ViewGenerator() {
    override val title: String
        get() = "Dialog Wrapper"

    /**
     * Inner stack seeded with content in init, so the wrapped screen can push further screens
     * without touching the dialog stack.
     */
    val substack: ObservableStack<ViewGenerator> = ObservableStack()

    init {
        substack.reset(content)
    }

    override fun generate(dependency: ActivityAccess): View {
        val xml = DialogWrapperXml()
        val root = xml.setup(dependency)

        xml.title.bindString(substack.map {
            // Falls back to an empty title when the inner stack is empty or its top screen has no
            // titleString.
            it.lastOrNull()?.titleString?.get(dependency) ?: ""
        })
        xml.close.onClick { closeClick() }

        xml.substack.bindStack(dependency, substack)

        return root
    }

    fun closeClick() {
        dialog.dismiss()
    }
}
