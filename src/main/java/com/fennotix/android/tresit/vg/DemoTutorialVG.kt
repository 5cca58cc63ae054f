package com.fennotix.android.tresit.vg

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.layouts.DemoTutorialXml

class DemoTutorialVG(
    val dialog: ObservableStack<ViewGenerator>,
    val root: ObservableStack<ViewGenerator>
) : ViewGenerator() {
    override val title: String
        get() = "Demo Tutorial"

    override fun generate(dependency: ActivityAccess): View {
        val xml = DemoTutorialXml()
        val root = xml.setup(dependency)

        xml.submit.onClick { submitClick() }
        xml.back.onClick { backClick() }

        return root
    }


    /**
     * Uses reset instead of push, so the tutorial is cleared from the root stack and back from the
     * demo cannot return to it.
     */
    fun submitClick() {
        root.reset(DemoSessionVG(dialog, root))
    }

    /**
     * Pops the root stack, dropping this screen.
     */
    fun backClick() {
        root.pop()
    }
}
