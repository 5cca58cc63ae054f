package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.SocketMessage
import com.fennotix.android.tresit.model.TypedSocketMessage
import com.fennotix.android.tresit.model.User

/**
 * Returns null unless type equals "User"; parse errors leave the data null.
 */
internal object UsersMapper: (SocketMessage)->TypedSocketMessage<User>? {
    override fun invoke(it: SocketMessage): TypedSocketMessage<User>? = it.typed<User>("User")
}
