/*
 * Turns a wrapped API response into a success flag and an error-message string resource id.
 */
package com.cyredex.wifi.radar.activity.intro.cases

import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.model.api.NextelApiBaseResponse

sealed class NextelApiParcel : NextelParcel() {

	protected abstract val codeTable: Map<Int, Int>

	abstract val originalResponse: NextelApiBaseResponse?

	override val errorMessageIdRes: Int?
		get() {
			return originalResponse?.let {
				if (!success) {
					// A failed response's code is looked up in codeTable, and unknown codes fall
					// back to the generic message.
					codeTable[it.code] ?: R.string.generic_error_message
				} else null
			}
		}

	override val success: Boolean
		get() {
			return originalResponse?.status ?: false
		}

}
