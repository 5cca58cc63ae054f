/*
 * Receives push messages and turns them into system notifications for alerts, drills,
 * cancellations, police updates and alert requests. Channels are registered at app start by
 * makeChannels, and onMessageReceived routes each message to showNormalNotification or runAlert.
 * runAlert decodes JSON models from the message data and fetches a sound and an icon in parallel.
 * It then posts a notification keyed by the alert id, so a later cancel message for that alert
 * overwrites the ongoing one. configureChannels is a separate check that asks the user to let the
 * alert channel bypass Do Not Disturb.
 */
package com.fennotix.android.tresit

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.annotation.AnyRes
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.fasterxml.jackson.core.type.TypeReference
import com.google.firebase.messaging.RemoteMessage
import com.lightningkite.butterfly.Box
import com.lightningkite.butterfly.asImage
import com.lightningkite.butterfly.boxWrap
import com.lightningkite.butterfly.fatalError
import com.lightningkite.butterfly.load
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.net.unsuccessfulAsError
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.views.DialogRequest
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.School
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.FileOutputStream
import kotlin.math.absoluteValue

inline fun Context.getResourceUri(@AnyRes resourceId: Int): Uri {
    return Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(packageName)
            .path(resourceId.toString())
            .build()
}

/**
 * The companion members are also called from outside a running service: by the application
 * (makeChannels), the test launcher (runAlert) and cleanAlertNotifications (configureChannels).
 */
class FcmService : NewMyFirebaseMessagingService(){
    companion object {
        /**
         * Android keys each channel's user-facing settings by its id, so renaming one of these
         * strings creates a new channel with default settings while the old one stays listed.
         */
        const val alertNotificationChannel = "com.fennotix.android.tresit.Alerts"
        const val alertCancelNotificationChannel = "com.fennotix.android.tresit.AlertsCancel"
        const val alertInternalNotificationChannel = "com.fennotix.android.tresit.AlertsInternal"
        const val alertInternalSilentNotificationChannel = "com.fennotix.android.tresit.SilentAlertsInternal"
        const val alertSilentNotificationChannel = "com.fennotix.android.tresit.SilentAlerts"
        const val alertPoliceNotificationChannel = "com.fennotix.android.tresit.Police"

        // Chat
        const val chatNotificationChannel = "com.fennotix.android.tresit.Chat"

        /**
         * Sets up the notification channels.
         */
        fun makeChannels(context: Context){
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from Android 8.0; older devices skip this block and use the
            // per-notification priority, sound and vibration set by the builders below.
            // Re-creating an existing id updates only its name and description, so the sound,
            // vibration and importance chosen here apply only when the channel is first created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val alertChannel = NotificationChannel(
                    alertNotificationChannel,
                    context.resources.getString(R.string.alert),
                    NotificationManager.IMPORTANCE_MAX
                )
                // Sixty entries of 500 ms: the first is the initial delay, then off and on
                // alternate, giving 30 half-second pulses over about 30 seconds.
                alertChannel.vibrationPattern = (0 until 60).map { 500L }.toLongArray()
                // Alarm usage makes the tone follow the alarm volume rather than the ringer or
                // notification volume.
                alertChannel.setSound(context.getResourceUri(R.raw.alert), AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build())
                alertChannel.setShowBadge(true)
                alertChannel.lightColor = context.resources.getColor(R.color.alertLight)
                alertChannel.description = context.resources.getString(R.string.description_channel_alert)
                notificationManager.createNotificationChannel(alertChannel)

                // No sound on this channel, unlike the audible alert channel.
                val alertChannelSilent = NotificationChannel(alertSilentNotificationChannel,
                        context.resources.getString(R.string.silent_alert),
                        NotificationManager.IMPORTANCE_MAX)
                // The explicit null is needed because a new channel otherwise gets the default
                // notification sound.
                alertChannelSilent.setSound(null, null)
                alertChannelSilent.vibrationPattern = (0 until 60).map { 500L }.toLongArray()
                alertChannelSilent.setShowBadge(true)
                alertChannelSilent.lightColor = context.resources.getColor(R.color.alertLight)
                alertChannelSilent.description = context.resources.getString(R.string.description_channel_alert_silent)
                notificationManager.createNotificationChannel(alertChannelSilent)

                // Drill channel: same bundled tone, but with instant-communication usage instead
                // of alarm usage, and the drill colour for its light.
                val alertChannelInternal = NotificationChannel(
                        alertInternalNotificationChannel,
                        context.resources.getString(R.string.drill),
                        NotificationManager.IMPORTANCE_MAX
                )
                alertChannelInternal.vibrationPattern = (0 until 60).map { 500L }.toLongArray()
                alertChannelInternal.setSound(context.getResourceUri(R.raw.alert), AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT).build())
                alertChannelInternal.setShowBadge(true)
                alertChannelInternal.lightColor = context.resources.getColor(R.color.drill)
                alertChannelInternal.description = context.resources.getString(R.string.description_channel_drill)
                notificationManager.createNotificationChannel(alertChannelInternal)

                val alertChannelInternalSilent = NotificationChannel(alertInternalSilentNotificationChannel,
                        context.resources.getString(R.string.silent_drill),
                        NotificationManager.IMPORTANCE_MAX)
                alertChannelInternalSilent.setSound(null, null)
                alertChannelInternalSilent.vibrationPattern = (0 until 60).map { 500L }.toLongArray()
                alertChannelInternalSilent.setShowBadge(true)
                alertChannelInternalSilent.lightColor = context.resources.getColor(R.color.drill)
                alertChannelInternalSilent.description = context.resources.getString(R.string.description_channel_drill_silent)
                notificationManager.createNotificationChannel(alertChannelInternalSilent)

                // Default importance and no custom sound or vibration, so a cancellation notice
                // gets the system default sound without the 30-second vibration.
                val alertChannelCancel = NotificationChannel(alertCancelNotificationChannel,
                        context.resources.getString(R.string.alert_cancelled),
                        NotificationManager.IMPORTANCE_DEFAULT)
                alertChannelCancel.setShowBadge(false)
                alertChannelCancel.lightColor = context.resources.getColor(R.color.safe)
                alertChannelCancel.description = context.resources.getString(R.string.description_channel_canceled)
                notificationManager.createNotificationChannel(alertChannelCancel)

                val alertChannelUpdates = NotificationChannel(
                        alertPoliceNotificationChannel,
                        context.resources.getString(R.string.police_status),
                        NotificationManager.IMPORTANCE_DEFAULT
                )
                alertChannelUpdates.setShowBadge(false)
                alertChannelUpdates.lightColor = context.resources.getColor(R.color.drill)
                alertChannelUpdates.description = context.resources.getString(R.string.description_channel_police)
                notificationManager.createNotificationChannel(alertChannelUpdates)

                // High importance lets chat messages show as heads-up banners, one step below the
                // alert channels.
                val chatChannelUpdates = NotificationChannel(
                    chatNotificationChannel,
                    context.resources.getString(R.string.chat_messages),
                    NotificationManager.IMPORTANCE_HIGH
                )
                chatChannelUpdates.setShowBadge(false)
                chatChannelUpdates.lightColor = context.resources.getColor(R.color.safe)
                chatChannelUpdates.description = context.resources.getString(R.string.description_channel_chat)
                notificationManager.createNotificationChannel(chatChannelUpdates)
            }
        }

        /**
         * Checks only the audible alert channel. On Android 8.0+, if the channel exists and the
         * user has not let it override Do Not Disturb, a dialog is shown whose confirm action
         * opens that channel's settings page. A channel that doesn't exist yet, or older Android,
         * shows nothing.
         */
        fun configureChannels(context: Context){
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val alertChannel = notificationManager.getNotificationChannel(alertNotificationChannel)
                if(alertChannel != null && !alertChannel.canBypassDnd()) {
                    showDialog(DialogRequest(ViewStringResource(R.string.turn_on_dnd_bypass)) {
                        val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).apply {
                            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                            putExtra(Settings.EXTRA_CHANNEL_ID, alertNotificationChannel)
                        }
                        context.startActivity(intent)
                    })
                }
            }
        }

        /**
         * Needs alert_type, school and alert_model keys holding JSON for AlertType, School and
         * Alert. A missing key, or a value that fails to parse, throws at the !! check after the
         * stack trace is printed, so nothing is posted.
         */
        fun runAlert(context: Context, data: Map<String, String>) {
            println("run alert")
            val type = data["alert_type"]!!.let {
                try {
                    HttpClient.mapper.readValue(it, object : TypeReference<AlertType>() {})
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }!!

            val school = data["school"]!!.let {
                try {
                    HttpClient.mapper.readValue(it, object : TypeReference<School>() {})
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }!!
            val alert = data["alert_model"]!!.let {
                try {
                    HttpClient.mapper.readValue(it, object : TypeReference<Alert>() {})
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }!!
            // Kotlin's toBoolean ignores case, so "true" or "TRUE" posts the alert; any other
            // value, or a missing key, posts the cancellation.
            val start = data["start"]?.toBoolean() ?: false

            // The alert sound is cached by a hash of its URL; the bundled sound is used when none is given.
            val soundSingle = (type.mp3File ?: type.oggFile)?.let { soundUrl ->
                val file = context.cacheDir.resolve(soundUrl.hashCode().absoluteValue.toString() + "." + soundUrl.substringBefore('?').substringAfterLast('.'))
                // Example: a URL ending in /tone.mp3?v=2 loses its query, keeps the extension mp3
                // and is stored as <absolute hash>.mp3. An existing file is reused without
                // contacting the server.
                if (file.exists()) {
                    Single.just(Uri.fromFile(file))
                } else {
                    // The body is written on the io scheduler, and the file URI is emitted on the
                    // main thread.
                    HttpClient.call(soundUrl).unsuccessfulAsError().flatMap { response ->
                        Single.create<Uri> { emitter ->
                            try {
                                response.body()!!.byteStream().use { input ->
                                    FileOutputStream(file).use { output ->
                                        input.copyTo(output)
                                    }
                                }
                                emitter.onSuccess(Uri.fromFile(file))
                            } catch (e: Exception) {
                                // The partial file is removed; otherwise the exists() check above
                                // would treat a truncated download as cached on the next alert.
                                file.delete()
                                emitter.onError(e)
                            }
                        }.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                    }
                }
            } ?: Single.just(context.getResourceUri(R.raw.alert))
            // An mp3 is preferred over an ogg when both are set. The icon comes from the type's
            // image when present, otherwise from the bundled logo bitmap.
            val iconSingle = (type.icon?.asImage()?.load()
                    ?: Single.just((context.getDrawable(R.drawable.logo_icon) as BitmapDrawable).bitmap))
            // Both fetches run in parallel, and each result is boxed because RxJava 2 Singles
            // cannot emit null. A failed download or image load becomes an empty box, so the zip
            // still succeeds and the notification is posted without that sound or large icon.
            Single.zip<Box<Uri?>, Box<Bitmap?>, Pair<Box<Uri?>, Box<Bitmap?>>>(
                    soundSingle.map<Box<Uri?>> { it.boxWrap() }.onErrorReturnItem(null.boxWrap()),
                    iconSingle.map<Box<Bitmap?>> { it.boxWrap() }.onErrorReturnItem(null.boxWrap()),
                    BiFunction { a, b -> a to b }
            )
                    .subscribeBy(
                            onError = { fatalError("Seemingly impossible error occurred") },
                            onSuccess = { (soundBox, iconBox) ->
                                if (start) {
                                    // The alert id is the notification id, so the cancel for the
                                    // same alert replaces this notification; toInt keeps only the
                                    // low 32 bits of the id.
                                    NotificationManagerCompat.from(context).notify(
                                            alert.id.toInt(),
                                            NotificationCompat.Builder(HttpClient.appContext, when {
                                                // Channel by flags: drill and silent gives the
                                                // silent drill channel, drill alone the drill
                                                // channel, silent alone the silent alert channel,
                                                // and neither the audible alert channel.
                                                alert.drill -> when {
                                                    alert.silent -> alertInternalSilentNotificationChannel
                                                    else -> alertInternalNotificationChannel
                                                };
                                                else -> when {
                                                    alert.silent -> alertSilentNotificationChannel
                                                    else -> alertNotificationChannel
                                                }
                                            })
                                                    .setSmallIcon(R.drawable.ic_notification_icon)
                                                    .setColorized(true)
                                                    .setColor(context.resources.getColor(when {
                                                        alert.drill -> R.color.drill
                                                        else -> R.color.alertLight
                                                    }))
                                                    .setPriority(when {
                                                        alert.drill -> Notification.PRIORITY_MAX
                                                        else -> Notification.PRIORITY_MAX
                                                    })
                                                    .let {
                                                        // When the icon failed to load, the builder is left
                                                        // unchanged.
                                                        if (iconBox.value != null) it.setLargeIcon(iconBox.value) else it
                                                    }
                                                    .setContentIntent(
                                                            TaskStackBuilder.create(context).apply {
                                                                // A tap opens MainActivity, and REORDER_TO_FRONT
                                                                // brings an existing instance forward instead of
                                                                // stacking another. FLAG_IMMUTABLE is required for
                                                                // pending intents from Android 12.
                                                                addNextIntentWithParentStack(Intent(context, MainActivity::class.java).apply {
                                                                    addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                                                })
                                                            }.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE)
                                                    )
                                                    .let {
                                                        // Silent alerts and missing sounds skip setSound.
                                                        // Drills use the notification stream and real alerts
                                                        // the alarm stream, but this only matters below
                                                        // Android 8.0, where newer devices play the channel
                                                        // sound instead. Title and text fall back to the
                                                        // type name and school name. Ongoing keeps the
                                                        // notification from being swiped away until it is
                                                        // replaced or cancelled.
                                                        if (alert.silent || soundBox.value == null) it else
                                                            it.setSound(soundBox.value, if (alert.drill) AudioManager.STREAM_NOTIFICATION else AudioManager.STREAM_ALARM)
                                                    }
                                                    .setContentTitle(data["title"] ?: type.name)
                                                    .setContentText(data["body"] ?: school.name)
                                                    .setVibrate((0 until 60).map { 500L }.toLongArray())
                                                    .setOngoing(true)
                                                    .build()
                                    )
                                } else {
                                    // The same alert id swaps the ongoing alert for a dismissible
                                    // notice on the cancel channel, titled with the type name plus
                                    // "was cancelled".
                                    NotificationManagerCompat.from(context).notify(
                                            alert.id.toInt(),
                                            NotificationCompat.Builder(HttpClient.appContext, alertCancelNotificationChannel)
                                                    .setSmallIcon(R.drawable.ic_notification_icon)
                                                    .setPriority(Notification.PRIORITY_DEFAULT)
                                                    .let {
                                                        if (iconBox.value != null) it.setLargeIcon(iconBox.value) else it
                                                    }
                                                    .setContentIntent(
                                                            TaskStackBuilder.create(context).apply {
                                                                addNextIntentWithParentStack(Intent(context, MainActivity::class.java).apply {
                                                                    addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                                                })
                                                            }.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE)
                                                    )
                                                    .setContentTitle("${type.name} was cancelled")
                                                    .setContentText(school.name)
                                                    .setOngoing(false)
                                                    .build()
                                    )
                                }
                            }
                    )
                    .forever()
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    /**
     * A request_alert category gives an audible normal notification and a police alert_status a
     * silent one. Every other message is treated as an alert start or cancel, which throws if the
     * alert keys are absent.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        when {
            message.data["category"] == "request_alert" -> showNormalNotification(this, message.data)
            message.data.containsKey("alert_status") && message.data["alert_status"] == "police" -> showNormalNotification(this, message.data, false)
            else -> runAlert(this, message.data)
        }
    }

    /**
     * Uses only the bundled tone and logo, so nothing is downloaded. Every call posts with id 1,
     * which replaces the previous normal notification. playSound picks the drill channel or its
     * silent twin, and below Android 8.0 it also decides whether the builder sound is set.
     */
    private fun showNormalNotification(context: Context, data: Map<String, String>, playSound: Boolean = true) {
        val soundSingle = Single.just(context.getResourceUri(R.raw.alert))
        val iconSingle = Single.just((context.getDrawable(R.drawable.logo_icon) as BitmapDrawable).bitmap)
        Single.zip<Box<Uri?>, Box<Bitmap?>, Pair<Box<Uri?>, Box<Bitmap?>>>(
            soundSingle.map<Box<Uri?>> { it.boxWrap() }.onErrorReturnItem(null.boxWrap()),
            iconSingle.map<Box<Bitmap?>> { it.boxWrap() }.onErrorReturnItem(null.boxWrap()),
            BiFunction { a, b -> a to b }
        )
                .subscribeBy(
                    onError = { fatalError("Seemingly impossible error occurred") },
                    onSuccess = { (soundBox, iconBox) ->
                        NotificationManagerCompat.from(context).notify(
                            1,
                            NotificationCompat.Builder(HttpClient.appContext, if(playSound) alertInternalNotificationChannel else alertInternalSilentNotificationChannel)
                                .setSmallIcon(R.drawable.ic_notification_icon)
                                .setColorized(true)
                                .setPriority(Notification.PRIORITY_DEFAULT)
                                .let {
                                    if (iconBox.value != null) it.setLargeIcon(iconBox.value) else it
                                }
                                .setContentIntent(
                                    TaskStackBuilder.create(context).apply {
                                        addNextIntentWithParentStack(Intent(context, MainActivity::class.java).apply {
                                            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                        })
                                    }.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE)
                                )
                                .run { if(playSound) setSound(soundBox.value, AudioManager.STREAM_ALARM) else this }
                                .setContentTitle(data["title"])
                                .setContentText(data["body"])
                                .setVibrate((0 until 60).map { 500L }.toLongArray())
                                .setOngoing(false)
                                .build()
                        )
                    }
                )
            .forever()
    }
}
