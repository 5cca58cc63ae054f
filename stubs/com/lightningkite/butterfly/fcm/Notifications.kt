// Stand-in for com.lightningkite.butterfly.fcm (butterfly library): the push token as an
// observable property, the notification permission request, and the foreground-handler marker.
package com.lightningkite.butterfly.fcm

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingHost
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.views.DialogRequest
import com.lightningkite.butterfly.views.ViewString
import com.lightningkite.butterfly.views.showDialog
import java.lang.ref.WeakReference

/** Marks the main view generator as the one that deals with notifications arriving in the foreground. */
interface ForegroundNotificationHandler

object Notifications {
    private const val REQUEST_CODE = 0x4E07

    /** The push registration token; every token the messaging host hands out reaches it (main thread). */
    val notificationToken: StandardObservableProperty<String?> = StandardObservableProperty(FirebaseMessagingHost.token)

    init {
        FirebaseMessagingHost.addTokenListener { if (notificationToken.value != it) notificationToken.value = it }
    }

    /**
     * Asks for POST_NOTIFICATIONS (API 33+) in the resumed activity, or the next one to resume.
     * After an earlier refusal, [insistMessage] is shown first and the permission is asked again on OK.
     */
    fun request(insistMessage: ViewString? = null) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        ResumedActivity.whenResumed { activity ->
            val permission = Manifest.permission.POST_NOTIFICATIONS
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return@whenResumed
            val ask = { ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_CODE) }
            if (insistMessage != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
                showDialog(DialogRequest(insistMessage, ask))
            else ask()
        }
    }
}

/** The activity in front, for requests that need one (installed when HttpClient.appContext is set). */
internal object ResumedActivity : Application.ActivityLifecycleCallbacks {
    private var installed = false
    private var current: WeakReference<Activity>? = null
    private val waiting = ArrayList<(Activity) -> Unit>()

    fun install(application: Application) {
        if (installed) return
        installed = true
        application.registerActivityLifecycleCallbacks(this)
    }

    /** Runs [action] now with the resumed activity, or when the next activity resumes. */
    fun whenResumed(action: (Activity) -> Unit) {
        current?.get()?.let { action(it) } ?: waiting.add(action)
    }

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
        val actions = waiting.toList()
        waiting.clear()
        actions.forEach { it(activity) }
    }

    override fun onActivityPaused(activity: Activity) {
        if (current?.get() === activity) current = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
