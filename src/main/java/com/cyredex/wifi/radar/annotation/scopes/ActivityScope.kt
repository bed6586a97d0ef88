package com.cyredex.wifi.radar.annotation.scopes

import javax.inject.Scope

/**
 * Scope annotation for activities.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
