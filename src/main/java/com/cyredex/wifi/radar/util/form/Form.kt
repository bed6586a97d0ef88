package com.cyredex.wifi.radar.util.form

import android.view.View
import android.widget.EditText
import com.cyredex.wifi.radar.util.extension.addOnFocusChangeListener
import com.cyredex.wifi.radar.util.extension.clamp
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.ReplaySubject

/**
 * The Form abstract class is a class for containing
 * fields for input validation.
 *
 * It encapsulates the edit texts and validators to
 * ensure that all fields pass through validation.
 */
abstract class Form {

    /**
     * Keeps reference to all form fields.
     */
    private var formFields: Set<InternalFormField>? = null

    /**
     * Replays the last validity so late subscribers get the current state at once.
     */
    private val formValidationUpdateSubject: ReplaySubject<Boolean> = ReplaySubject.create(1)

    private val formFieldUpdateSubject: PublishSubject<FormFieldUpdate> = PublishSubject.create()

    /**
     * Errors are tracked per source, so a field stays invalid while either set holds it.
     */
    private val syncErrors: MutableSet<FormField> = LinkedHashSet()
    private val asyncErrors: MutableSet<FormField> = LinkedHashSet()

    val fieldsWithErrors: Set<FormField>
        get() = syncErrors + asyncErrors

    val isInitialized: Boolean
        get() = formFields?.isNotEmpty() ?: false

    // resolve all class and superclasses of this form.
    private tailrec fun resolveAllInstanceClasses(klass: Class<*>?, outSet: MutableSet<Class<*>>) {
        // Walks up the hierarchy, collecting only Form subclasses. Stops at Form itself.
        if (klass != null && klass != Form::class.java) {
            if (Form::class.java.isAssignableFrom(klass)) {
                outSet.add(klass)
                resolveAllInstanceClasses(klass.superclass, outSet)
            }
        }
    }

    open class FormField(
            val editText: EditText,
            validator: Validator<in String>? = null
    ) {

        val validator: Validator<String>? = validator as Validator<String>?

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FormField) return false

            // Equality and hash use only the edit text id, so a form's own field and the one it
            // keeps internally are one. Two fields over views sharing an id count as one error entry.
            if (editText.id != other.editText.id) return false

            return true
        }

        override fun hashCode(): Int {
            return editText.id
        }

    }

    private class InternalFormField(
            editText: EditText,
            validator: Validator<in String>?
    ) : FormField(editText, validator) {

        var validatorWatcher: TextInputWatcher? = null
            set(value) {
                // The old watcher is invalidated and detached first, so a field never has two
                // watchers ticking it. Setting null just detaches.
                field?.invalidate()
                editText.removeTextChangedListener(field)
                field = value
            }

        var dirtyLevel: Int = -1
            set(value) {
                // Starts at -1. Gaining focus raises it to 0 and losing focus raises it to 1, so a
                // field becomes dirty only after being entered and left. It stays at 1 afterwards.
                field = value.clamp(-1, 1)
            }

        val isDirty: Boolean
            get() = dirtyLevel > 0

        fun initialize() {
            editText.addOnFocusChangeListener(focusChangeListener)
        }

        val focusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                dirtyLevel++
                // only active if validator watcher is not null
                validatorWatcher?.isFieldDirty = isDirty
            }
        }
    }

    private fun getInternalFormField(formField: FormField): InternalFormField {
        return InternalFormField(formField.editText, formField.validator)
    }

    fun initialize() {
        if (!isInitialized) {
            val allInstances = mutableSetOf<Class<*>>()
            resolveAllInstanceClasses(this.javaClass, allInstances)

            val declaredFields = allInstances.flatMap { it.declaredFields.toList() }
                    .also { it.forEach { it.isAccessible = true } }

            // Only fields declared exactly as FormField match. Fields typed as a subclass are
            // skipped.
            formFields = declaredFields.filter { it.type == FormField::class.java }
                    .map { getInternalFormField(it.get(this) as FormField) }
                    .onEach { it.initialize() }
                    .toSet()

            forceRevalidate()
            // An uninitialized form is invalid, so a form valid from the start has changed too.
            if (isFormValid()) formValidationUpdateSubject.onNext(true)
        }
    }

    /**
     * Updates the error state of the form for the given FormField,
     * publishes a [FormFieldUpdate] and, if the overall validity
     * of the form changed, publishes the new validity.
     *
     * @param field The [FormField] being ticked.
     * @param valid User specified boolean to indicate whether the field is pass validation or not.
     * @param async Whether the result comes from an asynchronous validation.
     */
    internal fun tick(field: FormField, valid: Boolean = false, async: Boolean = false) {
        // Captured before the error sets change, so a validity flip can be detected.
        val old = isFormValid()
        if (async) {
            if (valid) {
                asyncErrors.remove(field)
            } else {
                asyncErrors.add(field)
            }
        } else {
            if (valid) {
                syncErrors.remove(field)
            } else {
                syncErrors.add(field)
            }
        }
        val new = isFormValid()

        formFieldUpdateSubject.onNext(FormFieldUpdate(field, valid))

        // Validity is published only when it changes.
        if (old != new) {
            formValidationUpdateSubject.onNext(new)
        }
    }

    private fun addValidatorWatcher(editText: EditText, validator: Validator<in String>,
                                    watcher: ValidatorWatcher? = null): TextInputWatcher {
        if (validator is EditTextValidator) {
            validator.onAttach(editText)
        }
        return TextInputWatcher(editText, validator, watcher)
                .also { editText.addTextChangedListener(it) }
    }

    /**
     * By default every field is revalidated. A passed field that isn't internal is matched by edit
     * text id.
     */
    fun forceRevalidate(vararg fieldsToRevalidate: FormField = formFields?.toTypedArray() ?: arrayOf()) {
        fieldsToRevalidate.forEach { field ->
            field.validator?.let {
                // Stale errors are dropped before the new watcher reports.
                syncErrors.remove(field)
                asyncErrors.remove(field)
                (field as? InternalFormField ?: formFields?.find { it.editText.id == field.editText.id })
                        ?.run {
                            this.validatorWatcher = addValidatorWatcher(field.editText, it,
                                    object : ValidatorWatcher {
                                        override fun onValidated(editText: EditText, isValid: Boolean) {
                                            tick(field, isValid)
                                        }

                                        override fun onBeginAsyncValidation(editText: EditText) {
                                            // The field counts as invalid while an async check is
                                            // running.
                                            tick(field, false, true)
                                        }

                                        override fun onFinishAsyncValidation(editText: EditText, isValid: Boolean?) {
                                            // A null async result counts as invalid.
                                            tick(field, isValid ?: false, true)
                                        }
                                    }
                            ).also { watcher ->
                                // The new watcher shows errors at once if the field was already left.
                                watcher.isFieldDirty = isDirty
                                watcher.updateInputError()
                            }
                        }
            }
        }
    }

    open fun isFormFieldValid(field: FormField) = field !in fieldsWithErrors

    /**
     * An uninitialized form is never valid.
     */
    open fun isFormValid() = isInitialized && syncErrors.isEmpty() && asyncErrors.isEmpty()

    data class FormFieldUpdate(
            val formField: FormField,
            val isValid: Boolean
    )

    fun onFormValidationChanged(): Observable<Boolean> = formValidationUpdateSubject

    /**
     * FormFieldUpdate is a data class, so identical consecutive updates are dropped.
     */
    fun onFormFieldUpdate(): Observable<FormFieldUpdate> = formFieldUpdateSubject.distinctUntilChanged()

    fun invalidate() {
        val old = isFormValid()
        // Detaches all watchers. Afterwards isInitialized is false, so initialize can run again.
        formFields?.forEach { it.validatorWatcher = null }
        formFields = null
        asyncErrors.clear()
        syncErrors.clear()
        // An uninitialized form is invalid, so a form that was valid has changed.
        if (old) formValidationUpdateSubject.onNext(false)
    }
}
