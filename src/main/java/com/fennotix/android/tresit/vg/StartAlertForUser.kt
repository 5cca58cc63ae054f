/*
 * Decides whether to show the alert-started dialog and, if so, pushes an OnAlertStartedVG built
 * from the SessionVG's first view onto the dialog stack. The two Ref.BooleanRef flags are read
 * each time the function is called, so the caller can still set them after construction to
 * suppress the dialog.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.vg.alert.OnAlertStartedVG
import kotlin.jvm.internal.Ref

internal class StartAlertForUser(private val shouldAvoidRegionalAdmin: Ref.BooleanRef, private val shouldAvoidResponder: Ref.BooleanRef,
                                 private val sessionVg: SessionVG): (User)->Unit{
    override fun invoke(it: User) {
        if (!shouldAvoidRegionalAdmin.element && !shouldAvoidResponder.element) {
            // The comparison is with false, so a null hasAlertLocation skips the dialog just as
            // true does.
            if (it.hasAlertLocation == false) {
                val school = sessionVg.schoolFilter.value
                // When a school is selected and show_safe_unsafe is off, the initiator is
                // excluded. When there is no school, or show_safe_unsafe is on, every user gets
                // the dialog.
                if (school != null && !school.show_safe_unsafe) {
                    // The initiator of the alert does not get the started dialog here
                    if (sessionVg.session.me.value?.id != sessionVg.firstView?.initiator) {
                        // sessionVg.firstView must be non-null whenever a push is reached, or the
                        // !! throws.
                        sessionVg.dialog.push(
                            OnAlertStartedVG(
                                sessionVg.firstView!!.id,
                                sessionVg.dialog,
                                sessionVg.root,
                                sessionVg.session,
                                sessionVg.sessionStack
                            )
                        )
                    }
                } else {
                    sessionVg.dialog.push(
                        OnAlertStartedVG(
                            sessionVg.firstView!!.id,
                            sessionVg.dialog,
                            sessionVg.root,
                            sessionVg.session,
                            sessionVg.sessionStack
                        )
                    )
                }
            }
        }
    }
}
