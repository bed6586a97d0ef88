/*
 * Injection scope annotation; scoped bindings live once per component carrying it.
 */
package com.cyredex.wifi.radar.annotation.scopes

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationScope
