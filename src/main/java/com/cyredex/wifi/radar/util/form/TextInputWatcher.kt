/*
 * Validates the text of an EditText inside a TextInputLayout as the user types, using a
 * synchronous check and an optional asynchronous one from the same Validator. Text changes go into
 * a subject and are deduplicated and debounced; each value that survives runs the async check and
 * then the sync check. The initial text is checked the same way at construction, with no delay.
 * The two results sit in separate message fields that updateInputError merges onto the layout, and
 * the optional ValidatorWatcher is told each outcome.
 */
package com.cyredex.wifi.radar.util.form

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.cyredex.wifi.radar.util.DisposeMaster
import com.cyredex.wifi.radar.util.extension.addOnFocusChangeListener
import com.cyredex.wifi.radar.util.extension.getInputLayout
import com.cyredex.wifi.radar.util.extension.runBackground
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import java.security.InvalidParameterException
import java.util.concurrent.TimeUnit

class TextInputWatcher(
    private val input: EditText,
    private val validator: Validator<in String>,
    private val watcher: ValidatorWatcher? = null
) : TextWatcher {

    /**
     * Separate slots let each kind of check replace its own message without clearing the other's.
     */
    private var syncErrorMessage: String? = null
    private var asyncErrorMessage: String? = null
    /**
     * While false, results are still stored, but updateInputError leaves the layout's error
     * untouched.
     */
    var isFieldDirty = false

    private val asyncValidator: AsyncValidator<in String>? = validator.asyncValidator

    private val inputLayout: TextInputLayout
    private val validationRequestSubject = PublishSubject.create<String>()
    private val disposeMaster = DisposeMaster()

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        validationRequestSubject.onNext(text.toString())
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(text: Editable?) {

    }

    init {
        val initialText = input.text.toString()

        // Construction fails with InvalidParameterException when getInputLayout finds no enclosing
        // layout, since errors are shown there.
        inputLayout = input.getInputLayout()
            ?: throw InvalidParameterException(
                "paramer \"input\" of type ${input::class.simpleName} hasn't a parent that is a ${TextInputLayout::class.simpleName}"
            )

        // Stored messages are pushed to the layout again on every focus change.
        input.addOnFocusChangeListener { _, _ ->
            updateInputError()
        }

        // Consecutive identical texts are dropped, then typing a, ab, abc within 300 ms validates
        // only abc.
        val validationRequestObs = validationRequestSubject.distinctUntilChanged()
            .debounce(300, TimeUnit.MILLISECONDS)

        // The async check starts first, so the field never reads valid before it is checked.
        disposeMaster.add(validationRequestObs.runBackground().subscribe {
            asyncValidate(it)
            syncValidate(it)
        }).commit()


        // The initial text is checked at once, bypassing the debounce.
        asyncValidate(initialText)
        syncValidate(initialText)
    }

    fun invalidate() {
        disposeMaster.disposeAll()
    }

    internal fun updateInputError() {
        val messages = mutableListOf<String>().also { mut ->
            syncErrorMessage?.let { mut.add(it) }
            asyncErrorMessage?.let { mut.add(it) }
        }
        // Example: messages Too short and Taken give Too short, Taken, while no messages give an
        // empty string, which turns error display off.
        if (isFieldDirty) {
            inputLayout.error = messages.joinToString(", ")
            inputLayout.isErrorEnabled = !inputLayout.error.isNullOrEmpty()
        }
    }

    private fun asyncValidate(currentText: String?) {
        asyncValidator?.let { validator ->
            val text = currentText ?: ""
            // When shouldValidate is false, no remote check runs and asyncErrorMessage keeps its
            // last value.
            if (validator.shouldValidate(text)) {
                // The field stays disabled until the check finishes, whether it succeeds or fails.
                input.isEnabled = false
                watcher?.onBeginAsyncValidation(input)
                (Thread {
                    validator.validate(text).subscribeBy(onError = {
                        // on failure the async error message is left as is and the result is reported as unknown
                        input.post {
                            input.isEnabled = true
                            watcher?.onFinishAsyncValidation(input, null)
                        }
                    }, onSuccess = {
                        inputLayout.post {
                            // False stores the async error text and true clears it, and then the
                            // layout is refreshed.
                            asyncErrorMessage = if (!it) {
                                this.validator.getErrorMessage(ErrorNature.ASYNC_VALIDATION)
                            } else {
                                null
                            }
                            updateInputError()
                            watcher?.onFinishAsyncValidation(input, it)
                        }

                        input.post {
                            input.isEnabled = true
                        }
                    })
                }).start()
            }
        }
    }

    private fun syncValidate(currentText: String?) {
        // Null text is validated as an empty string.
        val text = currentText ?: ""

        syncErrorMessage = if (!validator.validate(text)) {
            validator.getErrorMessage(ErrorNature.SYNC_VALIDATION)
        } else {
            null
        }
        updateInputError()
        // Only the sync result is reported here, while async outcomes go through
        // onFinishAsyncValidation.
        watcher?.onValidated(input, syncErrorMessage == null)

    }
}
