/*
 * Runs MockApi in-process over a prefilled mock database, with no HTTP. Login and list calls are
 * read with `blockingGet`. Cache updates that come through the mock socket need the main looper
 * idled before the cache is read. Each test builds a SessionApi from a password login and closes
 * it at the end.
 */
package com.fennotix.android.tresit.api

import android.os.Looper
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.model.AlertType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MockApiTest {
    @Test
    fun passwordLoginThenListAndSoftDeleteThroughSessionApi() {
        val database = MockDatabasePreFilled()
        val api = MockApi(database)

        // A wrong password is refused; the seeded one logs the teacher in.
        assertTrue(api.passwordLogin("teacher@school.example", "wrong").map { false }.onErrorReturnItem(true).blockingGet())
        val session = api.passwordLogin("teacher@school.example", "password").blockingGet()
        assertEquals(database.teacherUser.id, session.userId)

        val sessionApi = SessionApi(session, api, ObservableStack<ViewGenerator>(), ObservableStack<ViewGenerator>())
        val forSchool = AlertType.forSchool(database.mainSchool.id)
        val names = sessionApi.alertTypes.getList(forSchool).blockingGet().map { it.name }
        // The main school's three seeded types, in this order.
        assertEquals(listOf("Armed Intruder", "Lockdown", "Earthquake"), names)

        // Deleting goes through the mock socket: the cached list drops the soft-deleted type.
        val lockdown = sessionApi.alertTypes.getList(forSchool).blockingGet().first { it.name == "Lockdown" }
        sessionApi.alertTypes.delete(lockdown.id).blockingGet()
        // The socket's update is posted to the main looper, so it must run before the cache is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Armed Intruder", "Earthquake"), sessionApi.alertTypes.cachedList(forSchool).value?.map { it.name })
        // A soft delete keeps the row and sets `deleted`.
        assertTrue(database.alertTypes.objects[lockdown.id]?.deleted != null)
        sessionApi.close()
    }

    @Test
    fun refreshKeepsAListFilledFromAWiderOne() {
        val database = MockDatabasePreFilled()
        val api = MockApi(database)
        val sessionApi = SessionApi(api.passwordLogin("teacher@school.example", "password").blockingGet(), api, ObservableStack(), ObservableStack())
        // The unfiltered list is loaded first, so the cache holds the types of every school.
        sessionApi.alertTypes.getList().blockingGet()
        val school = sessionApi.alertTypes.observableList(AlertType.forSchool(database.mainSchool.id))
        // A subscriber is attached to the school's list while it refreshes, and disposed after the
        // check.
        val watching = school.onChange.subscribe()
        sessionApi.alertTypes.clear()
        sessionApi.alertTypes.refresh()
        shadowOf(Looper.getMainLooper()).idle()
        // After `clear` and `refresh`, the school's list is filled again with its three types.
        assertEquals(3, school.value?.size)
        watching.dispose()
        sessionApi.close()
    }
}
