// Stand-in for the input-mask library's MaskedTextChangedListener (com.redmadrobot.inputmask), served nowhere
// here: formats typed digits into a mask such as "([00]) [0].[0000]-[0000]" ("0" in brackets is one digit,
// everything outside brackets is written as is) and hands the listener the result.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class MaskedTextChangedListener(private val mask: String, private val field: EditText, private val listener: ValueListener?) : TextWatcher {

    fun interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    private var formatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (formatting) return
        val digits = (s ?: "").filter { it.isDigit() }
        val formatted = StringBuilder()
        val extracted = StringBuilder()
        var next = 0
        var slots = 0
        var inSlot = false
        for (c in mask) {
            when {
                c == '[' -> inSlot = true
                c == ']' -> inSlot = false
                // Every bracketed character counts here as one required digit, and letters are
                // dropped; in the library "9" marks an optional digit and "A", "a", "_" and "-"
                // take letters or alphanumerics.
                inSlot -> {
                    slots++
                    if (next < digits.length) {
                        formatted.append(digits[next]); extracted.append(digits[next]); next++
                    }
                }
                next < digits.length -> formatted.append(c)
            }
        }
        formatting = true
        if (s.toString() != formatted.toString()) {
            s?.replace(0, s.length, formatted)
            field.setSelection(field.text.length)
        }
        formatting = false
        listener?.onTextChanged(extracted.length == slots, extracted.toString(), formatted.toString())
    }

    companion object {
        fun installOn(field: EditText, mask: String, listener: ValueListener?): MaskedTextChangedListener =
                MaskedTextChangedListener(mask, field, listener).also { field.addTextChangedListener(it) }
    }
}
