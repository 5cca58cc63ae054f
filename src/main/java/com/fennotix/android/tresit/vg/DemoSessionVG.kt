/*
 * Shows a demo screen where a spinner lists every user in the shared mock database and drives an
 * embedded session view. Picking a user builds a mock session for that user and makes a SessionVG
 * the only entry of the local demo stack. That stack is bound into the demo container. The
 * selection subscription is tied to the view's removal, so it ends with the screen.
 */
package com.fennotix.android.tresit.vg

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ConstantObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindStack
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.api.MockApi
import com.fennotix.android.tresit.api.MockDatabase
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.api.mockDatabase
import com.fennotix.android.tresit.layouts.DemoSessionXml
import io.reactivex.rxkotlin.subscribeBy

class DemoSessionVG(
    val dialog: ObservableStack<ViewGenerator>,
    val root: ObservableStack<ViewGenerator>
) : ViewGenerator() {
    override val title: String
        get() = "Demo Session"

    /**
     * Holds only the current demo SessionVG, because each selection replaces it with reset; it is
     * also handed to SessionVG as its own navigation stack.
     */
    val demoStack = ObservableStack<ViewGenerator>()

    override fun generate(dependency: ActivityAccess): View {
        val xml = DemoSessionXml()
        // This local root is the inflated view and shadows the root stack property, which is why
        // the session below is built with this.root.
        val root = xml.setup(dependency)

        // Starts on the admin user, so that user is selected before any choice is made.
        val selectedUser = StandardObservableProperty(mockDatabase.adminUser)
        //<editor-fold desc="user layout">
        xml.user.bind(
            ConstantObservableProperty(mockDatabase.users.objects.values.toList()),
            selectedUser
        ) {
            it.firstName
        }
        // Each emission wraps the chosen user in value; a new session, API wrapper and SessionVG
        // are built per pick, so no state carries over from the previous user.
        selectedUser.observable.subscribeBy(
            onError = { it.printStackTrace() },
            onComplete = { },
            onNext = {
                demoStack.reset(
                    SessionVG(
                        dialog,
                        this.root,
                        SessionApi(
                            MockDatabase.makeSession(
                                it.value
                            ), MockApi(mockDatabase),
                            this.root,
                            this.dialog
                        ),
                        demoStack
                    )
                )
            }
        ).until(root.removed)
        //</editor-fold>

        xml.demo.bindStack(dependency, demoStack)

        return root
    }
}
