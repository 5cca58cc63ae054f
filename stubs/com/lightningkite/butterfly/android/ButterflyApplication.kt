// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.android

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lightningkite.butterfly.ApplicationAccess
import com.lightningkite.butterfly.net.HttpClient

/** Gives the library its application context and tracks whether any activity is started. */
open class ButterflyApplication : Application() {
    private var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        HttpClient.appContext = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedActivities++
                setForeground()
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities--
                setForeground()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun setForeground() {
        val foreground = startedActivities > 0
        if (ApplicationAccess.foregroundProperty.value != foreground) ApplicationAccess.foregroundProperty.value = foreground
    }
}
