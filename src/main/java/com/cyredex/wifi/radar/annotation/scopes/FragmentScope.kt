package com.cyredex.wifi.radar.annotation.scopes

import javax.inject.Scope

/**
 * Scope annotation for fragments.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope
