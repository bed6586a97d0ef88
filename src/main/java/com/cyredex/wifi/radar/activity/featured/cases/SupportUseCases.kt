package com.cyredex.wifi.radar.activity.featured.cases

/**
 * Support contact actions; each one starts another activity from the current screen.
 */
interface SupportUseCases {

	/**
	 * Dials to telephone number
	 */
	fun onCallPhoneCase()

	/**
	 * Opens the dialog to send the email
	 */
	fun onSendEmailCase()

	/**
	 * open whatsapp chat screen
	 */
	fun onRequestWhatsappCase()

}
