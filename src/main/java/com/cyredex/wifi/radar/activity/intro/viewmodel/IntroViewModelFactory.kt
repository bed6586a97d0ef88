/*
 * Builds the intro view model for ViewModelProvider from activity-scoped dependencies injected
 * through the constructor.
 */
package com.cyredex.wifi.radar.activity.intro.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyredex.wifi.radar.activity.intro.cases.NextelIntroUseCases
import com.cyredex.wifi.radar.annotation.qualifiers.LocalizationPermission
import com.cyredex.wifi.radar.annotation.scopes.ActivityScope
import com.cyredex.wifi.radar.model.PermissionInfo
import com.cyredex.wifi.radar.repository.permission.PermissionRepository
import com.cyredex.wifi.radar.ui.BaseActivity
import javax.inject.Inject

class IntroViewModelFactory @Inject constructor(
        @param:ActivityScope val useCases: NextelIntroUseCases,
        @param:ActivityScope val activity: BaseActivity,
        @param:ActivityScope internal val permissionRepository: PermissionRepository,
        @param:ActivityScope @param:LocalizationPermission val localizationPermissionInfo: PermissionInfo
) : ViewModelProvider.Factory {

    /**
     * modelClass is not consulted: each call creates a new NextelIntroViewModelImpl from the four
     * injected values, and the unchecked cast returns it as whatever T was requested.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return NextelIntroViewModelImpl(useCases, activity, permissionRepository, localizationPermissionInfo) as T
    }
}
