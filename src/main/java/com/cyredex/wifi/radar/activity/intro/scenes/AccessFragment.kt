/*
 * Binds the intro access step's views to the activity's view model once the activity exists: input
 * goes to the model through its update and click methods, and LiveData observers push enabled and
 * checked state back. The resend button is locked by a 30-second Rx countdown whose single
 * disposable is replaced on restart and disposed in onDestroy, and the terms text gets a clickable
 * span.
 */
package com.cyredex.wifi.radar.activity.intro.scenes

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.lifecycle.Observer

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.activity.intro.NextelIntroActivity
import com.cyredex.wifi.radar.activity.intro.viewmodel.NextelIntroViewModel
import com.cyredex.wifi.radar.ui.PreloadedFragment
import com.cyredex.wifi.radar.util.extension.addChangeListener
import com.cyredex.wifi.radar.util.extension.reObserve
import com.cyredex.wifi.radar.util.extension.runBackground
import com.cyredex.wifi.radar.util.extension.setOnSubmitListener

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

import timber.log.Timber

class AccessFragment : PreloadedFragment(R.layout.fragment__intro_access) {

    /**
     * Resolved from the hosting activity on every access, so it may be null.
     */
    private val mModel: NextelIntroViewModel?
        get() {
            return NextelIntroActivity.viewModel(activity)
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mModel?.let { model ->

            view?.findViewById<MaterialButton>(R.id.intro__action_button)?.let { button ->
                model.actionButtonEnabled.reObserve(this, Observer { button.isEnabled = it })
                button.setOnClickListener { model.onButtonActionClicked() }
            }

            view?.findViewById<Button>(R.id.intro__resend_pwd_button)?.let { btn ->
                btn.setOnClickListener { model.onResendPasswordButtonClicked(); postResendButtonEnabling(btn) }
                // Locks the button right away, on first display.
                postResendButtonEnabling(btn)
            }

            // Each edit copies the current user with the new password; user.value must already be
            // set.
            view?.findViewById<TextInputEditText>(R.id.intro__password_input)?.let { et ->
                et.addChangeListener { model.updateUserData(model.user.value!!.copy(password = (it ?: "").toString())) }
                et.setOnSubmitListener {
                    // Keyboard submit acts as a click only while the button is enabled; null
                    // counts as disabled.
                    if (model.actionButtonEnabled.value == true)
                        model.onButtonActionClicked()
                }
            }


            view?.findViewById<CheckBox>(R.id.intro__terms_and_conditions_checkbox)?.let { checkbox ->
                model.termsAndConditionsChecked.reObserve(this, Observer { checkbox.isChecked = it })
                // Checkbox changes go to the model and echo back through the observer above.
                checkbox.setOnCheckedChangeListener { _, checked -> model.updateTermsAndConditionsCheck(checked) }
            }

            view?.findViewById<TextView>(R.id.intro__terms_and_conditions_text)?.let { textView ->
                applyTermsAndConditions(textView)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running countdown so it no longer touches the button.
        disposable?.dispose()
    }

    private fun applyTermsAndConditions(target: TextView) {
        val termsText = getString(R.string.intro_accept_terms_conditions)
        val termsTextClean = termsText.replace("#", "")
        val termsSpan = SpannableString(termsTextClean)
        val spannableAction = object : ClickableSpan() {
            override fun onClick(textView: View) {
                mModel?.onRequestTermsAndConditions()
            }
        }

        val firstOcurrenceIndex = termsText.indexOf('#')
        // Indices come from the raw text but mark the cleaned one: e.g. "Accept #terms#" gives 7
        // and 13 - 1 = 12, spanning "terms".
        val lastOcurrenceIndex = termsText.indexOf('#', firstOcurrenceIndex + 1) - 1 //Substract the '#'
        termsSpan.setSpan(spannableAction, firstOcurrenceIndex, lastOcurrenceIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        target.setText(termsSpan, TextView.BufferType.SPANNABLE)
        // Without this movement method the span gets no taps.
        target.movementMethod = LinkMovementMethod.getInstance()
    }

    private var disposable: Disposable? = null

    internal fun postResendButtonEnabling(button: Button) {
        // Cancels any earlier countdown so only one updates the button.
        disposable?.dispose()
        // Emits 0 through 29 a second apart from the start, so the label counts (30) down to (1)
        // before re-enabling.
        disposable = Observable.intervalRange(0, 30, 0, 1, TimeUnit.SECONDS)
            .doOnSubscribe { button.isEnabled = false }
            .runBackground()
            .subscribeBy(
                onError = { e -> Timber.e(e) },
                onComplete = {
                    button.text = getString(R.string.intro_resend_password_button, "")
                    button.isEnabled = true
                },
                onNext = {
                    button.text = getString(R.string.intro_resend_password_button, " (${30 - it})")
                }
            )
    }
}
