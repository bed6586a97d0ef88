/*
 * Binds the generic user contracts to these classes: BasicDataRepository<User> to
 * NextelUserRepository and JsonStorable<User> to NextelUserStorable, one scoped instance each.
 * Dagger keys on the full generic type, so injectors must request these exact forms.
 */
package com.cyredex.wifi.radar.application.modules

import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.model.store.JsonStorable
import com.cyredex.wifi.radar.model.user.NextelUserStorable
import com.cyredex.wifi.radar.model.user.User
import com.cyredex.wifi.radar.repository.BasicDataRepository
import com.cyredex.wifi.radar.repository.user.NextelUserRepository

import dagger.Binds
import dagger.Module

@Module
abstract class NextelUserModule {

    @[ApplicationScope Binds]
    abstract fun provideUserRepository(repository: NextelUserRepository): BasicDataRepository<User>

    @[ApplicationScope Binds]
    abstract fun provideUserJsonStorable(storable: NextelUserStorable): JsonStorable<User>

}
