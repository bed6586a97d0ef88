/*
 * Runs a three-step intro flow of number validation, access with password and terms, then
 * permission and activation, and shows its state through LiveData that the screen observes. Input
 * changes and scene changes call revalidate, which decides for the current scene whether the
 * action button is enabled. A button click disables the button, shows loading and hands the user
 * to a use case. Results come back as parcels through receive, which clears loading, shows
 * messages, navigates or updates the activation state. changeScene only asks the activity to
 * navigate, and currentScene changes only when onSceneChange is called.
 */
package com.cyredex.wifi.radar.activity.intro.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.activity.intro.NextelIntroActivity
import com.cyredex.wifi.radar.activity.intro.cases.NextelIntroUseCases
import com.cyredex.wifi.radar.activity.intro.cases.NextelParcel
import com.cyredex.wifi.radar.activity.intro.cases.NumberValidatedParcel
import com.cyredex.wifi.radar.activity.intro.cases.ParcelReceiver
import com.cyredex.wifi.radar.activity.intro.cases.PermissionGrantParcel
import com.cyredex.wifi.radar.activity.intro.cases.UserActivatedParcel
import com.cyredex.wifi.radar.activity.intro.cases.UserAuthenticatedParcel
import com.cyredex.wifi.radar.activity.intro.model.ActivationState
import com.cyredex.wifi.radar.activity.intro.model.IntroScene
import com.cyredex.wifi.radar.model.PermissionInfo
import com.cyredex.wifi.radar.model.SnackBarParameters
import com.cyredex.wifi.radar.model.user.NextelUser
import com.cyredex.wifi.radar.repository.permission.PermissionRepository
import com.cyredex.wifi.radar.ui.BaseActivity
import com.cyredex.wifi.radar.util.extension.mutate

class NextelIntroViewModelImpl(
    // These three are replaced by those of each new screen, so a kept model never holds a
    // destroyed activity.
    internal var useCases: NextelIntroUseCases,
    internal var activity: BaseActivity,
    internal var permissionRepository: PermissionRepository,
    private val localizationPermissionInfo: PermissionInfo,
) : ViewModel(), NextelIntroViewModel, ParcelReceiver {

    override val user: LiveData<NextelUser> = MutableLiveData()

    override val actionButtonEnabled: LiveData<Boolean> = MutableLiveData()

    override val message: LiveData<SnackBarParameters?> = MutableLiveData()

    override val loadingVisible: LiveData<Boolean> = MutableLiveData()

    override val termsAndConditionsChecked: LiveData<Boolean> = MutableLiveData()

    override val currentScene: LiveData<IntroScene> = MutableLiveData()

    override val activationState: LiveData<ActivationState> = MutableLiveData()

    /**
     * Resetting first matters, because a parcel that arrives after registration expects
     * activationState and user to be set.
     */
    init {
        reset()
        useCases.setParcelReceiver(this)
    }

    /**
     * Every field is set here, so the non-null assertions used later on user and activationState
     * hold.
     */
    private fun reset() {
        user.mutate().value = NextelUser()
        actionButtonEnabled.mutate().value = false
        message.mutate().value = null
        loadingVisible.mutate().value = false
        termsAndConditionsChecked.mutate().value = false
        currentScene.mutate().value = IntroScene.NUMBER_VALIDATION
        activationState.mutate().value = ActivationState.INITIAL
    }

    override fun updateUserData(user: NextelUser) {
        this.user.mutate().value = user
        revalidate()
    }

    override fun updateTermsAndConditionsCheck(checked: Boolean) {
        this.termsAndConditionsChecked.mutate().value = checked
        revalidate()
    }

    override fun onRequestTermsAndConditions() {
        changeScene(IntroScene.TERMS_AND_CONDITIONS)
    }

    /**
     * A scene change on its own never touches loading or messages; it only records the scene,
     * updates permission state and recomputes the button.
     */
    override fun onSceneChange(newScene: IntroScene) {
        currentScene.mutate().value = newScene

        if (newScene == IntroScene.PERMISSION) {
            // If the permission is already held, it is marked granted at once, so a later click
            // skips requesting it.
            if (permissionRepository.check(localizationPermissionInfo)) {
                activationState.mutate().value = activationState.value?.copy(permissionGranted = true)
            }
        }

        revalidate()
    }

    private fun changeScene(which: IntroScene) {
        NextelIntroActivity.goTo(activity, which)
    }

    /**
     * For example, in ACCESS with a valid password but unchecked terms this gives false and true →
     * false; in PERMISSION the button is always enabled.
     */
    private fun revalidate() {
        val user = this.user.value

        actionButtonEnabled.mutate().value =
            when (currentScene.value) {
                null, IntroScene.TERMS_AND_CONDITIONS -> false
                IntroScene.NUMBER_VALIDATION -> user?.validateNumber() ?: false
                IntroScene.ACCESS -> {
                    val formValid = user?.validatePassword() ?: false
                    val termsAndConditionsValid = termsAndConditionsChecked.value ?: false
                    formValid && termsAndConditionsValid
                }
                IntroScene.PERMISSION -> true
            }
    }

    override fun onDismissMessage() {
        message.mutate().value = null
    }

    override fun onButtonActionClicked() {
        when (currentScene.value) {
            // This sets true, but the next revalidate puts it back to false for these scenes.
            null, IntroScene.TERMS_AND_CONDITIONS -> {
                actionButtonEnabled.mutate().value = true
            }
            IntroScene.NUMBER_VALIDATION -> {
                actionButtonEnabled.mutate().value = false
                loadingVisible.mutate().value = true
                useCases.onValidateNumberCase(user.value!!)
            }
            IntroScene.ACCESS -> {
                actionButtonEnabled.mutate().value = false
                loadingVisible.mutate().value = true
                useCases.onAuthenticateCase(user.value!!)
            }
            IntroScene.PERMISSION -> {
                loadingVisible.mutate().value = true

                // Both requests can start from a single click when neither step is done, and each
                // answers with its own parcel.
                val activationStateValue = activationState.value!!

                if (!activationStateValue.permissionGranted) {
                    useCases.onRequestPermissionCase()
                }

                if (!activationStateValue.userActivated) {
                    useCases.onActivateUserCase(user.value!!)
                }
            }
        }
    }

    /**
     * Sends the number validation again, without changing the loading or button state.
     */
    override fun onResendPasswordButtonClicked() {
        useCases.onValidateNumberCase(user.value!!)
    }

    /**
     * Order of checks: a failure that has a message resource comes first, then any exception, and
     * only then the normal per-type handling.
     */
    override fun receive(parcel: NextelParcel) {
        if (!parcel.success && parcel.errorMessageIdRes != null) {
            // postValue applies later on the main thread, while the message below is set at once.
            loadingVisible.mutate().postValue(false)
            actionButtonEnabled.mutate().postValue(true)

            // A failed activation gets a retry action that runs the activation again with the
            // current user.
            if (parcel is UserActivatedParcel) {
                message.mutate().value = SnackBarParameters(
                    messageId = R.string.generic_error_message,
                    buttonText = R.string.action_retry
                ) { useCases.onActivateUserCase(user.value!!) }
            } else {
                message.mutate().value =
                    SnackBarParameters(messageId = parcel.errorMessageIdRes!!)
            }
        } else if (parcel.exception != null) {
            loadingVisible.mutate().postValue(false)
            actionButtonEnabled.mutate().postValue(true)

            message.mutate().value = SnackBarParameters(R.string.generic_error_message)
        } else {
            when (parcel) {
                is NumberValidatedParcel -> {
                    loadingVisible.mutate().postValue(false)
                    if (parcel.success) {
                        changeScene(IntroScene.ACCESS)
                    }
                }
                is UserAuthenticatedParcel -> {
                    loadingVisible.mutate().postValue(false)
                    if (parcel.success) {
                        changeScene(IntroScene.PERMISSION)
                    }
                }
                is UserActivatedParcel -> {
                    // Only the step named in the parcel is updated, so the other activation flag
                    // keeps its earlier value.
                    activationState.mutate().value =
                        activationState.value?.copy(userActivated = parcel.success)
                }
                is PermissionGrantParcel -> {
                    activationState.mutate().value =
                        activationState.value?.copy(permissionGranted = parcel.success)
                }
            }
            revalidate()
        }
    }
}
