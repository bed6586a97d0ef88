/*
 * Supplies the subject line and body text for composing an email.
 */
package com.cyredex.wifi.radar.model

interface EmailComposer {

  val subject: String
  val body: String
}
