package com.cyredex.wifi.radar.annotation.qualifiers

import javax.inject.Qualifier

/**
 * Qualifiers are used to detect (name) the state or operation.
 * They are often used to overcome type-erasure when generic methods or classes are necessary.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class LocalizationPermission
