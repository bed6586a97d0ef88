/*
 * Tests Form through a two-field SignUpForm whose EditTexts sit in TextInputLayouts. The name
 * field uses a synchronous length rule. The nick field adds an asynchronous check, answered by
 * hand through asyncResult. Fields validate as the user types, after a debounce, and show errors
 * only once focus has left them. The form reports per-field updates and changes in overall
 * validity as streams. forceRevalidate, invalidate and the failing paths are exercised after
 * initialize, so changes in focus and text are seen only between initialize and invalidate.
 */
package com.cyredex.wifi.radar.util.form

import android.app.Activity
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.cyredex.wifi.radar.R
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.security.InvalidParameterException

/** A Form over EditTexts in TextInputLayouts, as a sign-up screen would hold one. */
@RunWith(RobolectricTestRunner::class)
class FormTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The views are built with the app theme, which TextInputLayout draws its styling from.
     */
    private val context = ContextThemeWrapper(activity, R.style.AppTheme)
    private val root = LinearLayout(context).also { activity.setContentView(it) }

    /** The nickname check: at least 3 characters, then a server look-up answered by [asyncResult]. */
    private var asyncResult = SingleSubject.create<Boolean>()
    /**
     * This is a var so that revalidatesAndInvalidates can tighten the rule after the form has been
     * initialized.
     */
    private var minimum = 3

    private val lengthValidator = object : Validator<String> {
        override fun validate(value: String) = value.length >= minimum
        override val asyncValidator: AsyncValidator<String>? = null
        override fun getErrorMessage(errorNature: ErrorNature) = "Too short"
    }

    private val nickValidator = object : Validator<String> {
        override fun validate(value: String) = value.length >= 3
        override val asyncValidator = object : AsyncValidator<String> {
            override fun shouldValidate(value: String) = value.length >= 3
            override fun validate(value: String): Single<Boolean> = asyncResult
        }
        override fun getErrorMessage(errorNature: ErrorNature) =
                if (errorNature == ErrorNature.SYNC_VALIDATION) "Too short" else "Already taken"
    }

    private class SignUpForm(name: EditText, nick: EditText, nameValidator: Validator<String>,
                             nickValidator: Validator<String>) : Form() {
        val name = FormField(name, nameValidator)
        val nick = FormField(nick, nickValidator)
    }

    private fun field(id: Int, text: String = "", inLayout: Boolean = true) = EditText(context).also {
        it.id = id
        it.setText(text)
        // With inLayout false the EditText is added bare, so errorPaths can check that such a
        // field is refused.
        root.addView(if (inLayout) TextInputLayout(context).apply { addView(it) } else it)
    }

    /**
     * TextInputLayout wraps its EditText in an inner frame, so the layout is the grandparent, not
     * the parent.
     */
    private val EditText.box get() = parent.parent as TextInputLayout

    /** Lets the 300 ms debounce and the async thread pass, then runs what they post. */
    private fun settle() {
        // 500 ms outlasts the 300 ms debounce; idling then delivers the results posted to the main
        // thread.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun validatesAsTheUserTypesAndShowsErrorsOnceLeft() {
        val name = field(1)
        val nick = field(2)
        val form = SignUpForm(name, nick, lengthValidator, nickValidator)
        val validity = form.onFormValidationChanged().test()
        val updates = form.onFormFieldUpdate().test()
        form.initialize()
        // Both fields start empty, so the first emission is false.
        validity.assertValues(false)

        name.requestFocus()
        // Moving focus to nick leaves name, so only name shows its error; nick has not been left
        // yet.
        nick.requestFocus()
        assertEquals("Too short", name.box.error)
        assertNull(nick.box.error)

        name.setText("abc")
        nick.setText("abcd")
        settle()
        assertFalse(name.box.isErrorEnabled)
        // The nick field stays disabled until asyncResult answers.
        assertFalse("disabled while the async check runs", nick.isEnabled)
        assertTrue(updates.values().contains(Form.FormFieldUpdate(form.name, true)))

        asyncResult.onSuccess(false)
        settle()
        assertTrue(nick.isEnabled)
        name.requestFocus()
        // A false async answer gives the "Already taken" message, shown once focus leaves nick.
        assertEquals("Already taken", nick.box.error)
        assertFalse(form.isFormFieldValid(form.nick))
        assertTrue(form.isFormFieldValid(form.name))
        assertEquals(Form.FormFieldUpdate(form.nick, false), updates.values().last())

        // A SingleSubject answers only once, so a fresh one is needed for the next check.
        asyncResult = SingleSubject.create()
        nick.setText("abcde")
        settle()
        asyncResult.onSuccess(true)
        settle()
        assertFalse(nick.box.isErrorEnabled)
        // Validity is emitted only when it changes: false at first, then true once both fields
        // pass.
        validity.assertValues(false, true)
        assertTrue(form.isFormValid())
    }

    @Test
    fun revalidatesAndInvalidates() {
        val name = field(1, "abc")
        val nick = field(2, "abc")
        val form = SignUpForm(name, nick, lengthValidator, lengthValidator)
        val validity = form.onFormValidationChanged().test()
        form.initialize()
        validity.assertValues(true)
        name.requestFocus()
        nick.requestFocus()

        minimum = 5
        // With the minimum raised to 5, "abc" fails, and revalidating a single field updates both
        // its error and the form's validity.
        form.forceRevalidate(form.name)
        validity.assertValues(true, false)
        assertFalse(form.isFormFieldValid(form.name))
        assertEquals("Too short", name.box.error)
        assertTrue("only the given field is revalidated", form.isFormFieldValid(form.nick))

        form.forceRevalidate()
        assertTrue(form.fieldsWithErrors.containsAll(listOf(form.name, form.nick)))

        form.invalidate()
        // After invalidate the form counts as invalid, and text changes no longer produce updates.
        assertFalse(form.isInitialized)
        assertFalse(form.isFormValid())
        val updates = form.onFormFieldUpdate().test()
        name.setText("abcdef")
        settle()
        updates.assertNoValues()
    }

    @Test
    fun errorPaths() {
        // The name field has no TextInputLayout around it, so initialize must throw
        // InvalidParameterException.
        val form = SignUpForm(field(1, inLayout = false), field(2), lengthValidator, nickValidator)
        try {
            form.initialize()
            throw AssertionError("a field with no TextInputLayout parent is refused")
        } catch (expected: InvalidParameterException) {
        }

        val nick = field(3)
        val nickForm = SignUpForm(field(4, "abc"), nick, lengthValidator, nickValidator)
        nickForm.initialize()
        nick.setText("abcd")
        settle()
        asyncResult.onError(IOException("offline"))
        settle()
        assertTrue(nick.isEnabled)
        // A failing async check re-enables the field and leaves it invalid.
        assertFalse(nickForm.isFormFieldValid(nickForm.nick))
        assertFalse(nickForm.isFormValid())
    }
}
