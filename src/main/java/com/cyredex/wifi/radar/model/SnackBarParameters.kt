/*
 * Describes a snackbar: message as a resource id or a raw string, a button label resource
 * defaulting to R.string.action_ok, and an optional click callback.
 */
package com.cyredex.wifi.radar.model

import androidx.annotation.StringRes
import com.cyredex.wifi.radar.R

data class SnackBarParameters(

    @StringRes val messageId: Int? = null,
    val message: String? = null,
    @StringRes val buttonText: Int = R.string.action_ok,
    val onActionClick: (() -> Unit)? = null
)
