/*
 * Injection scope annotation kept at runtime; scoped bindings are shared within one component.
 */
package com.cyredex.wifi.radar.annotation.scopes

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FeatureScope
