/*
 * Converts values to and from JSON strings, using a Moshi adapter for the class that each subclass
 * names in klass.
 */
package com.cyredex.wifi.radar.model.store

import com.cyredex.wifi.radar.util.extension.isNil
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

abstract class JsonStorable<T>(
    private val moshi: Moshi
) : StringStorable<T> {

    /**
     * The adapter is looked up from Moshi on every access, with klass cast unchecked to Class<T>.
     */
    protected val adapter: JsonAdapter<T>
        get() = moshi.adapter(klass as Class<T>)

    override fun store(value: T?): String = adapter.toJson(value)

    /**
     * Returns null without parsing when isNil holds for the string; otherwise the adapter's
     * fromJson result is returned.
     */
    override fun restore(serialized: String): T? =
        if (serialized.isNil()) null else with(adapter) {
            fromJson(serialized)
        }

    abstract val klass: Class<*>

}
