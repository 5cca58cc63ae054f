/*
 * Filters chat-thread reads so the session user only sees threads that list their user id or name
 * a school they hold a membership in.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.Session
import com.fennotix.android.tresit.model.UserSchoolMembership

class ThreadTable(session: Session, parent: MockDatabase, table: MockTable<ChatThread>) : MockApiTable<ChatThread>(
    session,
    parent,
    table
) {
    override fun getImmediate(id: Long): ChatThread? {
        // School ids are re-read from memberships on every call; a user with no memberships only
        // sees threads naming them.
        val schoolIds = database.userSchoolMemberships.objects.values.filter { it.user == session.userId }
            .map { it.school }
        // A thread the user may not see returns null, just like a missing id.
        return super.getImmediate(id)?.takeIf { it.userIds.contains(session.userId) || it.schools.any { it in schoolIds } }
    }

    override fun listImmediate(): List<ChatThread> {
        val schoolIds = database.userSchoolMemberships.objects.values.filter { it.user == session.userId }
            .map { it.school }
        return super.listImmediate().filter { it.userIds.contains(session.userId) || it.schools.any { it in schoolIds } }
    }
}
