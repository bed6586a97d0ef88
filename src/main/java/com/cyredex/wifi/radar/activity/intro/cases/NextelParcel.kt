/*
 * Common result shape for each intro step: success, cause, message resource.
 */
package com.cyredex.wifi.radar.activity.intro.cases

sealed class NextelParcel {
	abstract val success: Boolean
	abstract val exception: Throwable?
	abstract val errorMessageIdRes: Int?
}
