/*
 * Dagger module that supplies activity-scoped permission objects: a PermissionRepository tied to
 * the injected activity, and a PermissionInfo, qualified as LocalizationPermission, for fine
 * location access.
 */
package com.cyredex.wifi.radar.activity.modules

import android.Manifest
import com.cyredex.wifi.radar.annotation.qualifiers.LocalizationPermission
import com.cyredex.wifi.radar.annotation.scopes.ActivityScope
import com.cyredex.wifi.radar.model.PermissionInfo
import com.cyredex.wifi.radar.repository.permission.PermissionRepository
import com.cyredex.wifi.radar.ui.BaseActivity
import dagger.Module
import dagger.Provides

@Module
class PermissionModule {

    @ActivityScope
    @Provides
    fun providePermissionRepository(act: BaseActivity): PermissionRepository = PermissionRepository(act)

    @ActivityScope
    @LocalizationPermission
    @Provides
    fun provideLocationPermissionInfo(): PermissionInfo = object: PermissionInfo {
        override val permissionId: String
            get() = Manifest.permission.ACCESS_FINE_LOCATION
        // Permission results for this request come back carrying 4096, so this code must not
        // collide with other request codes the activity handles.
        override val permissionRequestCode: Int
            get() = 4096
    }
}
