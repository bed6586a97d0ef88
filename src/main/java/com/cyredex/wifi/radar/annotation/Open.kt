/*
 * Marker annotation for classes, kept at runtime so reflection can read it.
 */
package com.cyredex.wifi.radar.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.CLASS
)
annotation class Open
