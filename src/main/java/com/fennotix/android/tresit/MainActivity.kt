package com.fennotix.android.tresit

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.lightningkite.butterfly.android.ButterflyActivity
import com.lightningkite.butterfly.views.DialogRequest
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.vg.RootVG

class MainActivity : ButterflyActivity(R.style.AppTheme) {
    companion object {
        /**
         * Kept in the companion so one root view generator is shared by every instance and
         * survives activity recreation.
         */
        val mainVg = RootVG()
    }

    // Register the permissions callback, which handles the user's response to the
    // system permissions dialog. Save the return value, an instance of
    // ActivityResultLauncher.
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
            } else {
                // Rechecks the real enabled state after a denial, so the dialog appears only when
                // notifications are actually off.
                val notificationManager =
                    NotificationManagerCompat.from(this)
                if (!notificationManager.areNotificationsEnabled()) {
                    // Notifications are disabled. Inform the user and prompt them to open the app
                    // notification settings page.
                    println("no notification permission")
                    // On confirm, opens this app's notification settings page, where the user can
                    // turn notifications back on.
                    showDialog( DialogRequest(
                        title = ViewStringResource(R.string.notification_permission_required),
                        onConfirm = {
                            val intent =
                                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                    .putExtra(
                                        Settings.EXTRA_APP_PACKAGE,
                                        packageName,
                                    )
                            startActivity(intent)
                        }
                    ))
                } else {
                    println("has notification permission")
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, including recreation, and before the permission prompt.
        NewMyFirebaseMessagingService.setMain(main)
        askNotificationPermission()
    }

    override val main: ViewGenerator get() = mainVg
    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33; earlier versions grant it at
     * install, so nothing is asked there.
     */
    private fun askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                // FCM SDK (and your app) can post notifications.
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                System.out.println("shouldShowRequestPermissionRationale")
                // TODO: display an educational UI explaining to the user the features that will be enabled
                //       by them granting the POST_NOTIFICATION permission. This UI should provide the user
                //       "OK" and "No thanks" buttons. If the user selects "OK," directly request the permission.
                //       If the user selects "No thanks," allow the user to continue without notifications.
            } else {
                // This works because the launcher is registered as a field initializer, before the
                // activity reaches STARTED. The user's answer arrives in that callback.
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

}
