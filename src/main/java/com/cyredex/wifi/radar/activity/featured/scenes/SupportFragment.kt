/*
 * Support screen whose email, WhatsApp and phone contact rows each hand off to SupportUseCases,
 * and whose instructions button opens a dialog listing the FAQ strings. Dependencies come from the
 * FeaturedActivity component in onCreate, which runs before onViewCreated attaches the listeners
 * that use them.
 */
package com.cyredex.wifi.radar.activity.featured.scenes

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.activity.featured.FeaturedActivity
import com.cyredex.wifi.radar.activity.featured.cases.SupportUseCases
import com.cyredex.wifi.radar.ui.PreloadedFragment
import javax.inject.Inject

class SupportFragment : PreloadedFragment(R.layout.fragment__featured_support) {

    @Inject
    internal lateinit var useCases: SupportUseCases

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FeaturedActivity.component(activity)?.injectTo(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each contact row only forwards the tap to its matching use case.
        view.findViewById<LinearLayout>(R.id.featured_support_email_contact).setOnClickListener {
            useCases.onSendEmailCase()
        }
        view.findViewById<LinearLayout>(R.id.featured_support_whatsapp_contact).setOnClickListener {
            useCases.onRequestWhatsappCase()
        }
        view.findViewById<LinearLayout>(R.id.featured_support_phone_contact).setOnClickListener {
            useCases.onCallPhoneCase()
        }
        val button = view.findViewById<MaterialButton>(R.id.featured_support_instructions_button)
        button.setOnClickListener {
            // The FAQ array is read on every click, so each tap builds a new adapter and dialog.
            val itemIds = button.resources.getStringArray(R.array.faq_list)
            val adapter = ArrayAdapter(
                button.context!!,
                android.R.layout.simple_list_item_1,
                android.R.id.text1,
                itemIds
            )
            // Tapping an item runs an empty callback, but AlertDialog still dismisses itself after
            // a plain list item click; OK and the back button also close it.
            val dialog = AlertDialog.Builder(button.context!!)
                .setAdapter(adapter) { _, _ -> /* DO NOTHING */ }
                .setNeutralButton(R.string.action_ok) { dialog, _ -> dialog.dismiss() }
                .setCancelable(true)
                .setTitle("INSTRUÇÕES")
                .create()
            dialog.show()
        }
    }

}
