/*
 * Runs the intro steps and reports each outcome as a parcel to the receiver given to
 * setParcelReceiver. Number validation and authentication are emitted into subjects. Observers
 * subscribed at construction check the number, prepend 55 and call the service through
 * runBackground. Permission and activation run directly in their case methods. Results produced
 * while no receiver is set are dropped.
 */
package com.cyredex.wifi.radar.activity.intro.cases

import android.annotation.SuppressLint

import com.cyredex.wifi.radar.annotation.qualifiers.LocalizationPermission
import com.cyredex.wifi.radar.annotation.scopes.ActivityScope
import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.api.NextelRetrofitService
import com.cyredex.wifi.radar.application.ipass.IPassUserActivator
import com.cyredex.wifi.radar.model.PermissionInfo
import com.cyredex.wifi.radar.model.user.IPassUser
import com.cyredex.wifi.radar.model.user.NextelUser
import com.cyredex.wifi.radar.repository.permission.PermissionRepository
import com.cyredex.wifi.radar.ui.BaseActivity
import com.cyredex.wifi.radar.util.extension.runBackground

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import timber.log.Timber

class NextelIntroUseCasesImpl @Inject constructor(
	@ApplicationScope
	internal val nextelService: NextelRetrofitService,
	@ApplicationScope
	internal val userActivator: IPassUserActivator,
	@ActivityScope
	internal val activity: BaseActivity,
	@ActivityScope
	internal val permissionRepository: PermissionRepository,
	@LocalizationPermission
	@ActivityScope
	internal val localizationPermissionInfo: PermissionInfo
) : NextelIntroUseCases {

	/**
	 * Null until setParcelReceiver is called; every delivery uses a null-safe call, so nothing
	 * fails without a receiver, but the result is lost.
	 */
	private var parcelReceiver: ParcelReceiver? = null

	/**
	 * Case methods only emit into these subjects, and the observers subscribed in init make one
	 * request per emitted user.
	 */
	private val numberValidationPublisher = PublishSubject.create<NextelUser>()
	private val authenticationPublisher = PublishSubject.create<NextelUser>()

	private var numberValidationSubscription: Disposable? = null
	private var authenticationSubscription: Disposable? = null

	init {
		numberValidationSubscription = numberValidationPublisher
			.subscribe(NumberValidationObserver())

		authenticationSubscription = authenticationPublisher
			.subscribe(AuthenticationObserver())
	}

	override fun setParcelReceiver(parcelReceiver: ParcelReceiver) {
		this.parcelReceiver = parcelReceiver
	}

	override fun onValidateNumberCase(user: NextelUser) {
		numberValidationPublisher.onNext(user)
	}

	override fun onAuthenticateCase(user: NextelUser) {
		authenticationPublisher.onNext(user)
	}

	override fun onRequestPermissionCase() {

		try {

			if (permissionRepository.check(localizationPermissionInfo)) {

				parcelReceiver?.receive(
					PermissionGrantParcel(true)
				)
			} else {
				// Declared before assignment so each callback can dispose the subscription it
				// belongs to once the single result is delivered.
				var disposable: Disposable? = null
				disposable = permissionRepository.concedePermission(localizationPermissionInfo)
					.runBackground()
					.subscribeBy(
						onError = {
							parcelReceiver
								?.receive(
									PermissionGrantParcel(false, it)
								)
							disposable?.dispose()
						},
						onSuccess = {
							parcelReceiver
								?.receive(
									PermissionGrantParcel(it)
								)
							disposable?.dispose()
						}
					)
			}

		} catch (e: Exception) {
			// Failures thrown synchronously by check or concedePermission end up here and are
			// reported as a denial carrying the exception.
			parcelReceiver
				?.receive(
					PermissionGrantParcel(false, e)
				)
		}
	}

	@SuppressLint("CheckResult")
	override fun onActivateUserCase(user: NextelUser) {

		// The activator gets the number with 55 prepended, as the service calls do; the returned
		// subscription is not kept, so it cannot be cancelled here.
		userActivator.activate(
			IPassUser(
				"55${user.number}",
				user.password,
				null,
				null
			)
		).subscribeBy(
			onError = {
				when (it) {
					is IPassUserActivator.ActivationError -> {

						parcelReceiver?.receive(
							UserActivatedParcel(
								false,
								it.errorCode,
								it.errorMessage,
								it.origin
							)
						)

					}
					else -> {
						// Errors other than ActivationError are reported with error code 0 and no
						// message, keeping the throwable as origin.
						parcelReceiver?.receive(
							UserActivatedParcel(
								false,
								0,
								null,
								it
							)
						)
					}
				}
			},
			onComplete = {
				parcelReceiver?.receive(
					UserActivatedParcel(
						true,
						null,
						null,
						null
					)
				)
			}
		)

	}

	inner class NumberValidationObserver : Consumer<NextelUser> {

		var disposable: Disposable? = null

		override fun accept(user: NextelUser?) {
			// A null user, or one failing validateNumber, is ignored: no request is made and no
			// parcel is sent.
			if (user != null && user.validateNumber()) {

				// The copy leaves the caller's user unchanged, and dispose is called after the
				// first response, so later emissions are not delivered.
				disposable = nextelService.sendPassword(
					user.copy(number = "55${user.number}")
				).runBackground().subscribeBy(
					onError = {
						Timber.e(it)

						parcelReceiver?.receive(
							NumberValidatedParcel(
								null, it
							)
						)

						disposable?.dispose()
					},
					onNext = {
						parcelReceiver?.receive(
							NumberValidatedParcel(it)
						)

						disposable?.dispose()
					}
				)

			}
		}

	}

	inner class AuthenticationObserver : Consumer<NextelUser> {

		var disposable: Disposable? = null

		override fun accept(user: NextelUser?) {
			if (user != null && user.validateNumber()) {

				// Unlike number validation, the subscription stays open until completion, so every
				// emitted response becomes its own parcel.
				disposable = nextelService.authenticate(
					user.copy(number = "55${user.number}")
				).runBackground().subscribeBy(
					onError = {
						Timber.e(it)

						parcelReceiver?.receive(
							UserAuthenticatedParcel(null, it)
						)

					},
					onNext = {
						parcelReceiver?.receive(
							UserAuthenticatedParcel(it)
						)

					},
					onComplete = {
						disposable?.dispose()
					}
				)

			}
		}

	}

}
