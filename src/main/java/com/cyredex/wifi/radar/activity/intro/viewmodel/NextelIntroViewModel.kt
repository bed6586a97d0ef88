/*
 * Declares the intro flow's view-model contract: read-only LiveData streams that screens observe,
 * plus update methods and event callbacks that screens call to drive the flow.
 */
package com.cyredex.wifi.radar.activity.intro.viewmodel

import androidx.lifecycle.LiveData
import com.cyredex.wifi.radar.activity.intro.model.ActivationState
import com.cyredex.wifi.radar.activity.intro.model.IntroScene
import com.cyredex.wifi.radar.model.SnackBarParameters
import com.cyredex.wifi.radar.model.user.NextelUser

interface NextelIntroViewModel {
    val message: LiveData<SnackBarParameters?>
    val currentScene: LiveData<IntroScene>
    val user: LiveData<NextelUser>
    val termsAndConditionsChecked: LiveData<Boolean>
    val actionButtonEnabled: LiveData<Boolean>
    val activationState: LiveData<ActivationState>
    val loadingVisible: LiveData<Boolean>

    /**
     * Callers pass a whole modified copy of the user rather than single fields, as the number
     * screen does on every masked edit.
     */
    fun updateUserData(user: NextelUser)
    fun updateTermsAndConditionsCheck(checked: Boolean)

    fun onSceneChange(newScene: IntroScene)

    fun onResendPasswordButtonClicked()
    fun onButtonActionClicked()
    fun onDismissMessage()
    fun onRequestTermsAndConditions()
}
