/*
 * Walks the app from the landing screen to an open session on the mock server. Six taps on
 * `secret` reveal the server picker. An address that is refused brings up a dialog, and so does a
 * wrong password. The right password then leads to PIN setup. Screen checks look for "Type#id"
 * entries and the "-- dialog" marker in the screen dump.
 */
package com.fennotix.android.tresit

import com.fennotix.android.tresit.launcher.AppHost
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startShowsLandingThenMockLoginOpensSession() {
        val app = AppHost().start()
        val landing = app.screen()
        assertTrue(landing, "EditText#email" in landing && "Button#submit" in landing)
        // The server picker is hidden until the secret view has been tapped six times.
        assertFalse(landing, "Spinner#server" in landing)
        repeat(6) { app.act("click:secret") }
        assertTrue("Spinner#server" in app.screen())

        app.act("pick:server=MockFast")
        app.act("type:email=nobody@school.example")
        app.act("click:submit")
        // This address is expected to be refused with a dialog, which must be dismissed before the
        // next entry.
        assertTrue(app.screen().contains("-- dialog"))
        app.act("dialog:ok")

        app.act("type:email=teacher@school.example")
        app.act("click:submit")
        app.act("type:password=wrong")
        app.act("click:submit")
        val refused = app.screen()
        // After a refused password the password field stays on screen behind the dialog, so a
        // retry needs no new email.
        assertTrue(refused, "-- dialog" in refused && "EditText#password" in refused)
        app.act("dialog:ok")

        app.act("type:password=password")
        app.act("click:submit")
        assertTrue("EditText#verifyPin" in app.screen())
        // The same PIN is entered twice; once both match, the session opens with its tabs and
        // school.
        app.act("type:pin=1234")
        app.act("type:verifyPin=1234")
        val session = app.screen()
        assertTrue(session, "settingsTab" in session && "Test High School" in session)
        assertFalse(session, "EditText#email" in session)
    }
}
