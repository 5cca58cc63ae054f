/*
 * Resolves an author id to an observable user from the owning view group's session users; this
 * starts each row's location chain.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.User

internal class UserLookup(val owner: ConversationDetailHistoryVG) : (Long)->ObservableProperty<User?> {
    override inline fun invoke(p1: Long): ObservableProperty<User?> = owner.session.users.observable(p1)
}
