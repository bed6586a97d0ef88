package com.cyredex.wifi.radar.util.form

import android.widget.EditText

/**
 * A [Validator] that is told of the [EditText] it is attached to.
 */
interface EditTextValidator : Validator<String> {
    fun onAttach(editText: EditText)
}
