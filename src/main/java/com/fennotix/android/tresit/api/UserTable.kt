package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.log
import com.fennotix.android.tresit.model.Session
import com.fennotix.android.tresit.model.User

import io.reactivex.Single

class UserTable(session: Session, database: MockDatabase, table: MockTable<User>) : MockApiTable<User>(
    session,
    database,
    table
) {
    override fun post(value: User): Single<User> {
        log.d("MockApiTable", "Request #$totalRequestsMade to post $value")
        // Incremented after logging, so the logged number is the count before this request.
        totalRequestsMade++
        table.addItem(value)
        // Passwords live in a separate map keyed by user id; a null password is stored as an empty
        // string.
        database.userPasswords[value.id] = value.password ?: ""
        return Single.just(value)
    }

    // Password and school-list fields have no setter: the password goes to the passwords map, and
    // memberships are changed through their own table.
    override fun patch(id: Long, modifiers: List<ApiModifier<User>>): Single<User> {
        modifiers.firstOrNull { it.key == "password" }?.let { database.userPasswords[id] = it.value as String }
        return super.patch(id, modifiers.filter { it.key !in listOf("password", "confirm_password", "schools") })
    }
}
