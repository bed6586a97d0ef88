/*
 * General helpers for emptiness checks, string cleanup, a LiveData cast, date differences and
 * locale-aware dd/MM/yyyy formatting and parsing.
 */
package com.cyredex.wifi.radar.util.extension

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * True for null and for empty strings, collections and arrays.
 */
fun Any?.isNil() = when(this) {
    null -> true
    is CharSequence -> length == 0
    is Collection<*> -> isEmpty()
    is Array<*> -> size == 0
    else -> false
}

fun Any?.isNotNil() = !isNil()

/**
 * Each run of whitespace becomes one underscore: "a  b\tc" gives "a_b_c".
 */
fun String.toSnakeCase() = replace("\\s+".toRegex(), "_")

fun String.justNumbers(): String {
    // Strips every non-digit: "(11) 98-76" gives "119876".
    return replace("\\D".toRegex(), "")
}

inline fun <T> LiveData<T>.mutate(): MutableLiveData<T> {
    // The runtime cast throws ClassCastException if the instance is not a MutableLiveData.
    return this as MutableLiveData<T>
}

infix fun Date.daysUntil(otherDate: Date): Long {
    // Integer division truncates toward zero: 2879 minutes gives 1 day, and the result is negative
    // when otherDate is earlier.
    return this.minutesUntil(otherDate) / 60 / 24
}

infix fun Date.minutesUntil(otherDate: Date): Long {
    return ((otherDate.time - this.time) / 1000 / 60) // convert ms to minutes
}

fun Date.toCalendar(): Calendar = Calendar.getInstance().also { it.time = this }

/**
 * 15.clamp(0, 10) gives 10; when min is greater than max, the result is always min.
 */
fun Int.clamp(min: Int, max: Int) = Math.max(min, Math.min(this, max))

fun String.toEditable(): Editable = SpannableStringBuilder(this)

infix fun Date.format(context: Context): String =
    SimpleDateFormat("dd/MM/yyyy", context.getCurrentLocale()).format(this)

@Throws(ParseException::class)
infix fun String.parseToDate(context: Context): Date =
    SimpleDateFormat("dd/MM/yyyy", context.getCurrentLocale()).parse(this)
