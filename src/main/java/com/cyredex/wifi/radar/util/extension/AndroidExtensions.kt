/*
 * Extension helpers for views, text fields, activities and context: listener wiring, visibility
 * toggles, keyboard dismissal, theme and locale lookup, unit conversion and WebView setup. Two of
 * them wrap an existing listener rather than replacing it.
 */
package com.cyredex.wifi.radar.util.extension

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.EditText
import androidx.annotation.AttrRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale

fun EditText.addChangeListener(listener: (CharSequence?) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) = Unit
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        // Only onTextChanged forwards, passing the whole current text on each edit.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            listener(s)
        }
    })
}

fun <T> LiveData<T>.reObserve(owner: LifecycleOwner, observer: Observer<T>) {
    // LiveData throws if the same observer is added with a different owner, so removing it first
    // allows a switch to a new owner.
    removeObserver(observer)
    observe(owner, observer)
}

fun Activity.getContentView(): View {
    // Falls back to the decor view's lookup when the activity's own lookup returns null.
    return findViewById(android.R.id.content) ?: window.decorView.findViewById(android.R.id.content)
}

var View.showing
    get() = visibility == View.VISIBLE
    set(value) {
        // False maps to GONE, and reading back treats INVISIBLE as not showing too.
        visibility = if (value) View.VISIBLE else View.GONE
    }

/**
 * Without the JvmName this function would clash on the JVM with the property's generated setter
 * setShowing(View, Boolean).
 */
@JvmName("showOrHide")
fun View.setShowing(showing: Boolean) {
    this.showing = showing
}

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun Application.resolveThemeAttr(@AttrRes attrResId: Int): Int {
    val typedValue = TypedValue()
    // Returns -1 when the theme lacks the attribute; the true argument resolves references to the
    // final resource.
    return if (theme.resolveAttribute(attrResId, typedValue, true)) typedValue.resourceId else -1
}

fun Activity.forceKeyboardDismiss() {
    with(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager) {
        // Inside with(), this resolves to the Activity's focused view, since InputMethodManager
        // has no such property.
        val currentFocus = currentFocus

        // Hides only while the input method accepts text and some view has focus.
        if (isAcceptingText && currentFocus.isNotNil()) {
            hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }
}

/**
 * Walks up from the parent, grandparent and great-grandparent in that order and returns the first
 * TextInputLayout, or null after three steps or at a null parent.
 */
fun EditText.getInputLayout(): TextInputLayout? {
    var hierarchyStep = parent
    var tries = 0

    while (true) {
        if (hierarchyStep is TextInputLayout && tries != 3) return hierarchyStep

        hierarchyStep = hierarchyStep?.parent

        if (++tries >= 3) return null
    }
}

@SuppressLint("SetJavaScriptEnabled")
fun WebView.fullSetup(urlToShow: String): WebView {
    layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )

    loadUrl(urlToShow)
    settings.javaScriptEnabled = true
    settings.setSupportZoom(true)
    // Keeps page text at 100 percent scale.
    settings.textZoom = 100

    return this
}

/**
 * Truncates toward zero: 16f at density 2.625 gives 42.0, which becomes 42 px.
 */
fun Float.convertDpToPx(context: Context) = (this * context.resources.displayMetrics.density).toInt()
/**
 * Returns a Float, so 42 px at density 2.625 gives 16.0.
 */
fun Int.convertPxToDp(context: Context) = this / context.resources.displayMetrics.density

fun EditText.setOnSubmitListener(callback: () -> Unit) {
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            callback()
        }

        // Returning false leaves the action unconsumed, so the default handling for DONE still
        // runs after the callback.
        return@setOnEditorActionListener false
    }
}

fun Context.getCurrentLocale(): Locale {
    // From API 26 this takes the first entry in the locale list; older versions read the single
    // deprecated locale field.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        resources.configuration.getLocales()[0]
    } else {
        @Suppress("DEPRECATION")
        resources.configuration.locale
    }
}

fun View.addOnFocusChangeListener(listener: View.OnFocusChangeListener) {
    // Keeps the existing listener and runs it before the new one, so repeated calls build up a
    // chain.
    val oldFocusChangeListener = onFocusChangeListener

    setOnFocusChangeListener { v, hasFocus ->
        oldFocusChangeListener?.onFocusChange(v, hasFocus)
        listener.onFocusChange(v, hasFocus)
    }
}
