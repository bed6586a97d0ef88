/*
 * Fixes the serialized form of a BaseStorable to String.
 */
package com.cyredex.wifi.radar.model.store

interface StringStorable<T> : BaseStorable<T, String>
