/*
 * Subclasses supply a channel id plus title and description string resources; importance defaults
 * to IMPORTANCE_DEFAULT unless overridden.
 */
package com.cyredex.wifi.radar.model.notification

abstract class NotificationChannel {

  abstract val id: String
  abstract val titleStringRes: Int
  abstract val descriptionStringRes: Int
  open val importance: Int =  android.app.NotificationManager.IMPORTANCE_DEFAULT
}
