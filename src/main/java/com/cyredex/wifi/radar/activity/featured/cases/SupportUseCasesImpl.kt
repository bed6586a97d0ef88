package com.cyredex.wifi.radar.activity.featured.cases

import android.content.Intent
import android.net.Uri
import com.ipass.smartconnect.SolleVel
import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.annotation.scopes.ActivityScope
import com.cyredex.wifi.radar.model.EmailComposer
import com.cyredex.wifi.radar.ui.BaseActivity
import de.cketti.mailto.EmailIntentBuilder
import java.io.File
import javax.inject.Inject

/**
 * The implementation of the support use cases
 * The support use cases provides methods to get the support by phone,
 * email contact or whatsapp chat
 */
class SupportUseCasesImpl @Inject constructor(
		@ActivityScope
		private val activity: BaseActivity,
		private val emailComposer: EmailComposer
) : SupportUseCases {

	/**
	 * Dials to [SUPPORT_NUMBER]
	 */
	override fun onCallPhoneCase() {
		// ACTION_DIAL only pre-fills the dialer and the user still places the call, so no call
		// permission is needed.
		val intentPhone = Intent(Intent.ACTION_DIAL)
		intentPhone.data = Uri.parse("tel:$SUPPORT_NUMBER")
		activity.startActivity(intentPhone)
	}


	/**
	 * Extracts the user logs and opens the dialog to send the email
	 * to [SUPPORT_EMAIL], with them attached if extracted
	 */
	override fun onSendEmailCase() {
		// Recipient, body and subject are set before the logs are extracted; the attachment is
		// added later, in the callback.
		val emailIntent = EmailIntentBuilder.from(activity.baseContext)
				.to(SUPPORT_EMAIL)
				.body(emailComposer.body)
				.subject(emailComposer.subject)
				.build()

		// The email chooser opens only from this callback. When log extraction fails, the email
		// opens without the logs.
		SolleVel.extractLogs {
			success, path ->
			if(success) {
				val attachment = File(path)
				val uri = Uri.fromFile(attachment)
				emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
			}

			//Send email intent
			activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.featured_support_contact_email)))
		}
	}

	/**
	 * open whatsapp chat screen with the [WHATSAPP_URI]
	 */
	override fun onRequestWhatsappCase() {
		val whatsappIntent = Intent(Intent.ACTION_VIEW)
		whatsappIntent.data = Uri.parse(WHATSAPP_URI)
		activity.startActivity(whatsappIntent)
	}

	companion object {
		private const val SUPPORT_NUMBER = "550000000000"
		private const val SUPPORT_EMAIL = "support@support.example"
		private const val SUPPORT_WHATSAPP_NUMBER = "5500000000001"
		/**
		 * The link embeds SUPPORT_WHATSAPP_NUMBER, so changing that constant changes which chat
		 * opens.
		 */
		private const val WHATSAPP_URI = "http://api.whatsapp.com/send?1=pt_BR&phone=$SUPPORT_WHATSAPP_NUMBER"
	}
}
