/*
 * Declares a two-way conversion between a value of type T and its serialized form R.
 */
package com.cyredex.wifi.radar.model.store

interface BaseStorable<T, R> {

    fun store(value: T?): R

    fun restore(serialized: R): T?

}
