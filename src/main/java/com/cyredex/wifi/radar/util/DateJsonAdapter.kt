/*
 * Moshi adapter that reads and writes Date values as "yyyy-MM-dd HH:mm:ss" strings in the device's
 * current locale.
 */
package com.cyredex.wifi.radar.util

import android.content.Context
import com.cyredex.wifi.radar.util.extension.getCurrentLocale
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date

class DateJsonAdapter(context: Context) : JsonAdapter<Date>() {
    /**
     * One formatter serves both directions, so the locale is fixed when the adapter is built.
     */
    private val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", context.getCurrentLocale())

    @FromJson
    override fun fromJson(reader: JsonReader): Date? {
        // Text that does not match the pattern throws ParseException. JSON null reads as null.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        return reader.nextString()?.let { formatter.parse(it) }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: Date?) {
        // A null Date skips the formatter and is written as JSON null.
        writer.value(value?.let { formatter.format(it) })
    }

}
