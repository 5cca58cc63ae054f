/*
 * Drives the app's sign-in, session, lock and server-choice flows under Robolectric through
 * AppHost. Each test scripts taps, typing, spinner picks, deep links and dialog answers with act,
 * then checks the text dump from screen() alongside the shared preferences and the database behind
 * mockApi. Several tests swap the backend by setting ApiOption.overrideWith to an object that
 * delegates to mockApi and overrides one call. restore() runs after every test and clears that
 * override and resets Time.provider, because both live on shared objects that outlast a single
 * test.
 */
package com.fennotix.android.tresit

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import com.lightningkite.butterfly.Preferences
import com.lightningkite.butterfly.toJsonString
import com.fennotix.android.tresit.api.Api
import com.fennotix.android.tresit.api.ApiOption
import com.fennotix.android.tresit.api.MockDatabase
import com.fennotix.android.tresit.api.mockApi
import com.fennotix.android.tresit.launcher.AppHost
import com.fennotix.android.tresit.model.Session
import com.fennotix.android.tresit.model.StartLoginResponse
import com.lightningkite.butterfly.net.HttpResponseException
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import com.fennotix.android.tresit.util.Time
import com.fennotix.android.tresit.vg.DemoSessionVG
import com.fennotix.android.tresit.vg.SessionVG
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {
    /**
     * A getter, so each access asks Preferences for its sharedPreferences at that moment instead
     * of keeping one captured when the test object was built.
     */
    private val prefs get() = Preferences.sharedPreferences
    /**
     * Milliseconds added to the real clock, read only once pinEntryAfterBackgroundTimeout installs
     * a Time.provider that includes it; background() grows it so app time jumps forward without
     * waiting.
     */
    private var clockOffset = 0L

    /**
     * Without this reset, an Api override or a shifted clock from one test would carry into the
     * next.
     */
    @After
    fun restore() {
        ApiOption.overrideWith.value = null
        Time.provider = { System.currentTimeMillis() }
    }

    /**
     * Six taps on the hidden secret control reveal the server spinner, then MockFast is picked;
     * the tests that call this need the mock backend before they sign in.
     */
    private fun AppHost.onMockFast() = apply { repeat(6) { act("click:secret") }; act("pick:server=MockFast") }
    /**
     * Robolectric's nextStartedActivity removes the intent from its queue, so each call sees a
     * newer start, or null when there is none.
     */
    private fun AppHost.lastStarted() = shadowOf(activity).nextStartedActivity
    /**
     * Both fields get the same PIN; a mismatch clears both and saves nothing, as the
     * password-login test shows.
     */
    private fun AppHost.createPin(pin: String) = apply { act("type:pin=$pin"); act("type:verifyPin=$pin") }
    /**
     * first throws NoSuchElementException when no mock user has that email, which fails the test
     * at the lookup.
     */
    private fun user(email: String) = mockApi.getDatabase().users.objects.values.first { it.email == email }

    @Test
    fun emailDecidesSsoOrPasswordThenForgotPassword() {
        val app = AppHost().start().onMockFast()
        val principal = user("principal@school.example")
        // Giving the principal a login style makes the mock answer with an SSO start URL, so
        // submitting that email starts an activity with the URL instead of showing a password
        // field.
        mockApi.getDatabase().userLoginStyle[principal.id] = StartLoginResponse("https://sso.example/start")
        app.act("type:email=principal@school.example")
        app.act("click:submit")
        assertEquals("https://sso.example/start", app.lastStarted()?.dataString)
        assertFalse("EditText#password" in app.screen())

        // The teacher has no login style entry, so the same form falls back to the password field.
        app.act("type:email=teacher@school.example")
        app.act("click:submit")
        assertTrue("EditText#password" in app.screen())
        app.act("click:forgotPassword")
        assertTrue(app.screen(), "Check your email for a link to reset your password." in app.screen())
        // The mock stores "reset" as that user's password, which shows the forgot-password request
        // reached it.
        assertEquals("reset", mockApi.getDatabase().userPasswords[user("teacher@school.example").id])
    }

    @Test
    fun passwordLoginSavesSessionThenPinIsCreatedAfterAMatchingSecondEntry() {
        val app = AppHost().start().login("teacher@school.example", pin = null)
        // The comparison is on the exact JSON string, so the saved session must match
        // makeSession's toJsonString output byte for byte.
        assertEquals(MockDatabase.makeSession(user("teacher@school.example")).toJsonString(), prefs.getString("session", null))
        // Signing in brings the session to the front with no PIN saved: the create screen shows.
        app.act("type:pin=1234")
        app.act("type:verifyPin=4321")
        val refused = app.screen()
        // A mismatched second entry empties both fields rather than keeping the first PIN.
        assertTrue(refused, "EditText#pin: \"\"" in refused && "EditText#verifyPin: \"\"" in refused)
        assertNull(prefs.getString("com.fennotix.android.tresit.pin", null))
        app.createPin("1234")
        // The PIN is saved JSON-encoded, hence the quotes inside the stored string.
        assertEquals("\"1234\"", prefs.getString("com.fennotix.android.tresit.pin", null))
        assertTrue(app.screen(), "EditText#verifyPin" !in app.screen() && "settingsTab" in app.screen())
    }

    @Test
    fun cleverButtonOpensTheServersUrl() {
        val app = AppHost().start().onMockFast()
        // The mock server has no Clever URL by design: the app shows its error.
        app.act("click:clever")
        assertTrue(app.screen(), "Something went wrong on this device." in app.screen())
        // The error dialog is dismissed so the second tap reaches the button.
        app.act("dialog:ok")
        // Only the login-URL call is replaced; every other call still goes to mockApi, so the
        // session flow is unchanged.
        ApiOption.overrideWith.value = object : Api by mockApi {
            override fun cleverUrl() = Single.just(StartLoginResponse("https://clever.example/oauth"))
        }
        app.act("click:clever")
        assertEquals("https://clever.example/oauth", app.lastStarted()?.dataString)
    }

    @Test
    fun serverChoiceComesFromAndGoesToPreferences() {
        // The choice is stored as a JSON-encoded name, and commit writes it synchronously before
        // start reads it.
        prefs.edit().putString("apioption", "\"Mock\"").commit()
        val app = AppHost().start()
        // A saved non-default choice shows the switch without the hidden taps.
        assertTrue(app.screen(), "Spinner#server: [Mock]" in app.screen())
        app.act("pick:server=MockFast")
        assertEquals("\"MockFast\"", prefs.getString("apioption", null))
        // An identity check: picking MockFast makes ApiOption.current the very mockApi instance
        // the tests inspect.
        assertTrue(ApiOption.current === mockApi)
    }

    @Test
    fun demoEmailThenUserSpinnerOpensThatUsersSession() {
        val app = AppHost().start().onMockFast()
        app.act("click:demo")
        app.act("type:email=visitor@example.org")
        app.act("click:submit")
        app.act("pick:user=Teacher")
        // The top of the root stack must be a DemoSessionVG whose own demoStack top is a
        // SessionVG; either cast throws if picking the user opened nothing.
        val demo = MainActivity.mainVg.root.stack.last() as DemoSessionVG
        val session = demo.demoStack.stack.last() as SessionVG
        assertEquals(user("teacher@school.example").id, session.session.session.userId)
    }

    @Test
    fun savedSessionOpensAtStartAndLoginLinkRefreshesIt() {
        // Server and session are both saved before start, so the app opens straight into the
        // session without the email form.
        prefs.edit().putString("apioption", "\"MockFast\"")
            .putString("session", MockDatabase.makeSession(user("teacher@school.example")).toJsonString()).commit()
        val app = AppHost().start()
        assertTrue(app.screen(), "LinearLayout#view_title" in app.screen() && "EditText#email" !in app.screen())
        // The token in the link's last path segment ends up inside the saved session JSON, which
        // is what the next line checks.
        app.act("link:https://service.example/oauth-success/2=principal@school.example")
        assertTrue(prefs.getString("session", null)!!.contains("2=principal@school.example"))
    }

    @Test
    fun loginLinkForATokenOfNoUserShowsTheError() {
        val app = AppHost().start().onMockFast()
        // Token 99 belongs to no mock user, so an error dialog shows over the email form.
        app.act("link:https://service.example/oauth-success/99=nobody@school.example")
        assertTrue(app.screen(), "-- dialog" in app.screen() && "EditText#email" in app.screen())
    }

    @Test
    fun expiredTokenSignsOut() {
        // The service's answer to an expired token, read once per check and, as HTTP answers do, delivered later on the main thread.
        ApiOption.overrideWith.value = object : Api by mockApi {
            // A 400 OkHttp Response with a JSON non_field_errors body is wrapped in
            // HttpResponseException; observeOn delivers the error later through the main looper
            // rather than during subscribe.
            override fun verifyToken(session: Session, token: String) = Single.error<Unit>(HttpResponseException(Response.Builder()
                .request(Request.Builder().url("http://127.0.0.1/").build()).protocol(Protocol.HTTP_1_1).code(400).message("")
                .body(ResponseBody.create(null, """{"non_field_errors":["Signature has expired."]}""")).build())).observeOn(AndroidSchedulers.mainThread())
        }
        // Signing in triggers the token check, whose failure signs out: the email form returns and
        // the saved session is removed.
        val app = AppHost().start().login("teacher@school.example", pin = null)
        assertTrue(app.screen(), "EditText#email" in app.screen())
        assertNull(prefs.getString("session", null))
    }

    @Test
    fun logOutFromSettingsForgetsSessionAndPin() {
        val app = AppHost().start().login("teacher@school.example")
        app.act("click:settingsTab")
        // Logging out from settings removes both the session and the PIN keys.
        app.act("click:log_out")
        assertTrue(app.screen(), "EditText#email" in app.screen() && "settingsTab" !in app.screen())
        assertNull(prefs.getString("session", null))
        assertNull(prefs.getString("com.fennotix.android.tresit.pin", null))
    }

    /**
     * Pauses and stops the activity, moves app time forward by minutes × 60,000 ms (6 becomes
     * 360,000), then restarts and resumes so the app measures the gap on return.
     */
    private fun AppHost.background(minutes: Long) {
        controller.pause().stop()
        settle()
        clockOffset += minutes * 60_000
        controller.restart().resume()
        settle()
    }

    @Test
    fun pinEntryAfterBackgroundTimeout() {
        Time.provider = { System.currentTimeMillis() + clockOffset }
        val app = AppHost().start().login("teacher@school.example")
        // Offsets are cumulative, but each call's gap is its own: 4 minutes away shows no PIN
        // prompt, the next call's 6 minutes does, so the limit lies between the two.
        app.background(4)
        assertFalse(app.screen(), "EditText#pin" in app.screen())
        app.background(6)
        assertTrue(app.screen(), "EditText#pin" in app.screen() && "Button#logOut" in app.screen())
        // A wrong PIN empties the field and keeps the prompt; 1234 then dismisses it.
        app.act("type:pin=9999")
        assertTrue(app.screen(), "EditText#pin: \"\"" in app.screen())
        app.act("type:pin=1234")
        assertFalse(app.screen(), "EditText#pin" in app.screen())

        app.background(6)
        // Choosing log out on the prompt itself signs out and drops the saved session.
        app.act("click:logOut")
        assertTrue(app.screen(), "EditText#email" in app.screen() && "EditText#pin" !in app.screen())
        assertNull(prefs.getString("session", null))
    }

    @Test
    fun deviceCredentialUnlocks() {
        val keyguard = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // With a secure keyguard and no PIN saved, the app asks for the device credential instead
        // of a PIN screen.
        shadowOf(keyguard).setIsDeviceSecure(true)
        val app = AppHost().start().login("teacher@school.example", pin = null)
        assertTrue(app.screen(), "Button#unlock" in app.screen())
        // The credential prompt is started for a result; reading it here consumes it, so the later
        // unlock tap's prompt is the next one queued.
        val prompt = shadowOf(app.activity).nextStartedActivityForResult.intent
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, prompt.action)
        // A cancelled result keeps the lock screen and its unlock button.
        shadowOf(app.activity).receiveResult(prompt, Activity.RESULT_CANCELED, null)
        app.settle()
        assertTrue(app.screen(), "Button#unlock" in app.screen())
        app.act("click:unlock")
        // RESULT_OK on the second prompt removes the lock.
        shadowOf(app.activity).receiveResult(shadowOf(app.activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        app.settle()
        assertFalse(app.screen(), "Button#unlock" in app.screen())
    }

    @Test
    fun deadBuildShowsVersionNotSupportedOnce() {
        ApiOption.overrideWith.value = object : Api by mockApi {
            override fun checkIsOkBuild(version: String) = Single.just(false)
        }
        val app = AppHost().start()
        assertTrue(app.screen(), "This version is no longer supported. Please update the app." in app.screen())
        // Counting shown dialogs before and after a second start shows the unsupported-version
        // message is not shown again.
        val shown = ShadowDialog.getShownDialogs().size
        AppHost().start()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun deadBuildCheckAsksTheSavedServer() {
        // As a new process: the default choice until the saved one is read.
        ApiOption.choice.value = ApiOption.defaultOption()
        prefs.edit().putString("apioption", "\"Local\"").commit()
        var asked: ApiOption? = null
        ApiOption.overrideWith.value = object : Api by mockApi {
            // Records which choice was current when the build check ran; expecting Local means the
            // saved choice must be read from preferences before the check asks the server.
            override fun checkIsOkBuild(version: String) = Single.just(true).also { asked = ApiOption.choice.value }
        }
        AppHost().start()
        assertEquals(ApiOption.Local, asked)
    }
}
