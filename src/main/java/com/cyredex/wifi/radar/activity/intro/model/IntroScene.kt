/*
 * Maps each intro step to the navigation destination id of its fragment, read through navId.
 */
package com.cyredex.wifi.radar.activity.intro.model

import androidx.annotation.IdRes

import com.cyredex.wifi.radar.R

enum class IntroScene(@IdRes val navId: Int) {

    NUMBER_VALIDATION(R.id.numberValidationFragment),
    ACCESS(R.id.accessFragment),
    PERMISSION(R.id.permissionFragment),
    TERMS_AND_CONDITIONS(R.id.termsAndConditionsFragment),

}
