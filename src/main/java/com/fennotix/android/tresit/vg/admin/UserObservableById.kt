/*
 * Maps a user id to an observable property from the session's users store of the given
 * AlertHistoryDetailVG; its value may be null.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.User

class UserObservableById(val vg: AlertHistoryDetailVG) : (Long)-> ObservableProperty<User?> {
    override fun invoke(item: Long): ObservableProperty<User?> = vg.session.users.observable(item)
}
