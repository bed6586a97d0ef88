/*
 * Declares the intro steps whose outcomes go to a registered parcel receiver: number validation,
 * authentication, permission request and user activation.
 */
package com.cyredex.wifi.radar.activity.intro.cases

import com.cyredex.wifi.radar.model.user.NextelUser

interface NextelIntroUseCases {

	fun setParcelReceiver(parcelReceiver: ParcelReceiver)

	fun onValidateNumberCase(user: NextelUser)

	fun onAuthenticateCase(user: NextelUser)

	fun onRequestPermissionCase()

	fun onActivateUserCase(user: NextelUser)

}
