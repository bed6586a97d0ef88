/*
 * Reads and writes typed values in one SharedPreferences file. Each key comes from a string
 * resource id held by the Preference and is resolved through the injected context. The put and get
 * overloads are chosen by the Preference's type parameter. Objects go through a JsonStorable to
 * and from a JSON string.
 */
package com.cyredex.wifi.radar.repository.preference

import android.content.Context
import android.content.SharedPreferences

import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.model.preference.Preference
import com.cyredex.wifi.radar.model.store.JsonStorable

import javax.inject.Inject

class PreferenceRepository @Inject constructor(@ApplicationScope private val preferences: SharedPreferences, @ApplicationScope private val context: Context) {

    /**
     * Keys are resource strings, so changing that string's text changes where the value is stored.
     */
    private fun getString(resId: Int) = context.getString(resId)

    /**
     * commit writes synchronously on the calling thread, and the Boolean tells whether the write
     * reached storage; the other puts and remove behave the same way.
     */
    fun put(
        preference: Preference<String>,
        value: String
    ): Boolean =
        preferences.edit().putString(getString(preference.key), value).commit()

    fun put(
        preference: Preference<Boolean>,
        value: Boolean
    ): Boolean =
        preferences.edit().putBoolean(getString(preference.key), value).commit()

    fun put(
        preference: Preference<Int>,
        value: Int
    ): Boolean =
        preferences.edit().putInt(getString(preference.key), value).commit()

    /**
     * Convert any modals to json String.
     */
    fun <T : Any> put(
        preference: Preference<out T>,
        storable: JsonStorable<T>,
        value: T
    ): Boolean =
        preferences.edit().putString(getString(preference.key), storable.store(value)).commit()

    /**
     * Null when the key has never been written.
     */
    fun get(preference: Preference<String>): String? =
        preferences.getString(getString(preference.key), null)

    /**
     * The JvmName annotations keep these overloads apart on the JVM, where every Preference
     * parameter erases to the same type. A missing key reads as false.
     */
    @JvmName("getBoolean")
    operator fun get(preference: Preference<Boolean>): Boolean =
        preferences.getBoolean(getString(preference.key), false)

    /**
     * A missing key reads as -1, so a stored -1 can't be told apart from no value.
     */
    @JvmName("getInt")
    operator fun get(preference: Preference<Int>): Int =
        preferences.getInt(getString(preference.key), -1)

    /**
     * @return the modal by the restored json from preferences
     */
    operator fun <T : Any> get(
        preference: Preference<out T>,
        storable: JsonStorable<T>
    ): T? =
        storable.restore(preferences.getString(getString(preference.key), "")!!)

    /**
     * Removes a specific preference.
     */
    fun remove(preference: Preference<*>): Boolean =
        preferences.edit().remove(getString(preference.key)).commit()

    /**
     * Removes all preferences from a single preferences file.
     */
    fun clearAll() {
        // Unlike the other writes, apply returns at once and writes in the background, so no
        // success flag is available.
        preferences.edit().clear().apply()
    }

}
