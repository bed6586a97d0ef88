/*
 * Receives validation outcomes for a field; both async callbacks default to doing nothing.
 */
package com.cyredex.wifi.radar.util.form

import android.widget.EditText

interface ValidatorWatcher {
    fun onValidated(editText: EditText, isValid: Boolean)
    fun onBeginAsyncValidation(editText: EditText) {

    }
    fun onFinishAsyncValidation(editText: EditText, isValid: Boolean?) {

    }
}
