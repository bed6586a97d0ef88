package com.cyredex.wifi.radar.annotation.scopes

import javax.inject.Scope

/**
 * Scope annotation for [Service]
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ServiceScope
