/*
 * Builds and posts Android notifications. A Builder, got from new(channel), registers the channel
 * on Android 8.0 and later as it is created, then collects the title, text, icon and tap intent.
 * build() wraps the result in a Notification whose show() posts it once through the shared
 * NotificationManagerCompat and records it in runningNotifications. Notification and Builder are
 * inner classes, so they use this repository's context, manager and id generator.
 */
package com.cyredex.wifi.radar.repository.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.model.notification.NotificationChannel

import kotlin.random.Random

class NotificationRepository(private val context: Context) {

    private val runningNotifications = mutableSetOf<Pair<Int, Notification>>()
    private val notificationManager = NotificationManagerCompat.from(context)

    /**
     * Ids span the whole Int range, negatives included. The same source gives the PendingIntent
     * request codes in intent().
     */
    private fun generateNotificationId(): Int {
        return Random.nextInt()
    }

    fun new(channel: NotificationChannel): Builder {
        return Builder(channel)
    }

    fun cancel(notificationId: Int) {
        notificationManager.cancel(notificationId)
    }

    inner class Notification(
        private val originalNotification: android.app.Notification,
        notificationId: Int?) {
        var launched: Boolean = false
            private set
        /**
         * A given id is kept and null draws a random one, so posting with an id already on screen
         * replaces that notification.
         */
        val id: Int = notificationId ?: generateNotificationId()

        /**
         * The launched flag makes repeat calls post nothing and just return the same id.
         */
        fun show(): Int {
            if (!launched) {
                notificationManager.notify(id, originalNotification)
                runningNotifications.add(id to this@Notification)
                launched = true
            }
            return id
        }

        /**
         * Does nothing before show(). Afterwards launched stays true, so a later show() will not
         * post it again.
         */
        fun cancel() {
            if (launched) {
                this@NotificationRepository.cancel(id)
            }
        }
    }

    inner class Builder(private val channel: NotificationChannel) {
        private val builder = NotificationCompat.Builder(context, channel.id)

        /**
         * Runs when the Builder is made, so the channel exists before any notify. An existing
         * channel with this id is left unchanged, and older releases skip this step.
         */
        init {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (manager.getNotificationChannel(channel.id) == null) {
                    val channelName = context.getString(channel.titleStringRes)
                    val mChannel = android.app.NotificationChannel(
                        channel.id, channelName, channel.importance
                    )
                    mChannel.description = context.getString(channel.descriptionStringRes)
                    manager.createNotificationChannel(mChannel)
                }
            }
        }

        fun title(title: String): Builder {
            builder.setContentTitle(title)
            return this
        }

        fun defaultIcon(): Builder {
            builder.setSmallIcon(R.drawable.ic_notification)
            return this
        }

        fun message(message: String): Builder {
            builder.setContentText(message)
            return this
        }

        fun expandedMessage(message: String): Builder {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
            return this
        }

        fun intent(whatToDo: Intent): Builder {
            // A request code of its own keeps each notification's intent and extras apart; with a
            // shared one the system hands back the first intent.
            builder.setContentIntent(PendingIntent.getActivity(context, generateNotificationId(), whatToDo, 0))
            return this
        }

        /**
         * Auto-cancel dismisses the notification when it is tapped. The priority applies on
         * releases before channels, since later ones take importance from the channel instead.
         */
        fun build(notificationId: Int? = null): Notification {
            return Notification(builder
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setAutoCancel(true)
                    .build(), notificationId)
        }
    }
}
