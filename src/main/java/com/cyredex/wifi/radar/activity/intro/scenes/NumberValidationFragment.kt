/*
 * Binds the intro phone-number screen to the activity's shared NextelIntroViewModel. Every edit of
 * the masked field pushes the digits into the model's user. The model answers through
 * actionButtonEnabled, which gates both the button and keyboard submit. Either path ends in
 * onButtonActionClicked.
 */
package com.cyredex.wifi.radar.activity.intro.scenes

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.activity.intro.NextelIntroActivity
import com.cyredex.wifi.radar.activity.intro.viewmodel.NextelIntroViewModel
import com.cyredex.wifi.radar.model.user.NextelUser
import com.cyredex.wifi.radar.ui.PreloadedFragment
import com.cyredex.wifi.radar.util.extension.reObserve
import com.cyredex.wifi.radar.util.extension.setOnSubmitListener
import com.redmadrobot.inputmask.MaskedTextChangedListener

class NumberValidationFragment : PreloadedFragment(R.layout.fragment__intro_number_validation) {
    private lateinit var mModel: NextelIntroViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The model comes from the hosting activity, and the !! throws if that lookup returns
        // null.
        mModel = NextelIntroActivity.viewModel(activity)!!

        view.findViewById<MaterialButton>(R.id.intro__action_button).also {
            it.setOnClickListener { mModel.onButtonActionClicked() }
            it.isEnabled = false
            mModel.actionButtonEnabled.reObserve(this, Observer {
                view.findViewById<MaterialButton>(R.id.intro__action_button).isEnabled = it
            })
        }
        view.findViewById<TextInputEditText>(R.id.intro__number_input).also {
            // In inputmask syntax this mask takes eleven digits. extractedValue holds only those
            // digits and replaces the first copy parameter of the current user, which must already
            // be set or the !! throws.
            MaskedTextChangedListener.installOn(
                    it,
                    "([00]) [0].[0000]-[0000]",
                    MaskedTextChangedListener.ValueListener { maskFilled, extractedValue, formattedValue ->
                        mModel.updateUserData(mModel.user.value!!.copy(extractedValue))
                    }
            )
            it.setOnSubmitListener {
                // Comparing with true also treats an unset value as disabled, so submit matches
                // the button state.
                if (mModel.actionButtonEnabled.value == true)
                    mModel.onButtonActionClicked()
            }
        }
    }
}
