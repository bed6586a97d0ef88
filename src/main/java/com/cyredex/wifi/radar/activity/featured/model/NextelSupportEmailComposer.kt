/*
 * Supplies a fixed Portuguese support-email subject and a template body that pre-fills the phone
 * field with the injected user's username, leaving the full name for the sender.
 */
package com.cyredex.wifi.radar.activity.featured.model

import com.cyredex.wifi.radar.model.EmailComposer
import com.cyredex.wifi.radar.model.user.User

import javax.inject.Inject

class NextelSupportEmailComposer @Inject constructor(
        internal val user: User
) : EmailComposer {
    override val subject: String get() {
        return "Radar Wi-Fi: Mensagem de suporte"
    }

    /**
     * Reads user.username on each access. trimIndent removes the shared indentation and the blank
     * first and last lines.
     */
    override val body: String get() {
        return """
            Por favor, preencha os campos restantes abaixo
            Nome Completo:
            Telefone: ${user.username}

            -----
        """.trimIndent()
    }
}
