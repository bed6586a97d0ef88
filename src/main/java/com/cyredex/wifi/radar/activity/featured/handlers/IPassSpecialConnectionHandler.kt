/*
 * Reacts to Wi-Fi status updates from the repository by showing the dialog, toast or browser
 * screen that each connection state calls for, and retests connectivity whenever the activity
 * resumes. watch adds two subscriptions to a dispose holder and unwatch releases them together.
 * The two fields below are shared by every handler: a single dialog is tracked at a time, and
 * dismissDialog resets both fields. Because of this, each handler that opens a dialog either
 * updates the open password dialog or dismisses the current dialog first.
 */
package com.cyredex.wifi.radar.activity.featured.handlers

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ipass.smartconnect.connection.ISMCConnectionManager
import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.annotation.scopes.ActivityScope
import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.application.ipass.IPassManager
import com.cyredex.wifi.radar.model.wifi.CaptchaRequiredStatus
import com.cyredex.wifi.radar.model.wifi.CaptivePortalRequiredStatus
import com.cyredex.wifi.radar.model.wifi.ConnectedStatus
import com.cyredex.wifi.radar.model.wifi.IPassWifiData
import com.cyredex.wifi.radar.model.wifi.OpenAccessRequiredStatus
import com.cyredex.wifi.radar.model.wifi.WifiKeyRequiredStatus
import com.cyredex.wifi.radar.repository.wifi.IPassWifiRepository
import com.cyredex.wifi.radar.repository.wifi.WifiRepository
import com.cyredex.wifi.radar.ui.BaseActivity
import com.cyredex.wifi.radar.util.DisposeMaster
import com.cyredex.wifi.radar.util.LifecycleAwareDisposeMaster
import com.cyredex.wifi.radar.util.extension.runBackground
import io.reactivex.Flowable
import io.reactivex.functions.BiPredicate
import javax.inject.Inject

class IPassSpecialConnectionHandler @Inject constructor(
	@ActivityScope
	private val activity: BaseActivity,
	@ApplicationScope
	private val iPassManager: IPassManager,
	@ApplicationScope
	wifiRepository: WifiRepository
) : SpecialConnectionHandler {

	private val connectionManager: ISMCConnectionManager = iPassManager.getConnectionManager()
	/**
	 * Every subscription made in watch is added here, so a single disposeAll call in unwatch ends
	 * all of them.
	 */
	private val disposeMaster: DisposeMaster = LifecycleAwareDisposeMaster(activity)
	private val wifiRepository: IPassWifiRepository = wifiRepository as IPassWifiRepository // makes this handler compatible only with ipass access

	/**
	 * openedDialog is the one dialog being tracked. passwordDialogRoot is non-null only while the
	 * password dialog exists, which is how handlePasswordNetwork tells a repeated update from the
	 * first one.
	 */
	private var openedDialog: AlertDialog? = null
	private var passwordDialogRoot: ViewGroup? = null


	override fun watch() {
		@Suppress("UNCHECKED_CAST")
		val wifiChanges = wifiRepository.observeWifiStatusUpdate() as Flowable<IPassWifiData>

		// Each time the activity comes back (it resumes after watch() is called in onStart, while
		// RESTARTED comes before it), connectivity is tested again, but only on API 24 (N) and above.
		disposeMaster.add(
			activity.observeLifecycle()
				.filter { it == BaseActivity.Lifecycle.RESUMED }
				.subscribe {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						connectionManager.testConnectivity()
					}
				}
		).commit()

		// Two updates count as equal only when both the SSID and the status code match. A repeat
		// of the same state therefore does not rebuild a dialog, while a change such as
		// key-required to connected on the same SSID still passes.
		disposeMaster.add(
			wifiChanges
				.distinctUntilChanged(BiPredicate { w1, w2 ->
					w1.ssid == w2.ssid &&
							w1.connectionStatus.statusCode == w2.connectionStatus.statusCode
				})
				.runBackground()
				.subscribe { wifiAccess ->
					val status = wifiAccess.connectionStatus
					// Any status not listed is ignored, so whatever dialog is open stays as it is.
					when (status) {
						is OpenAccessRequiredStatus -> handleOpenConnectNetwork(wifiAccess)
						is WifiKeyRequiredStatus -> handlePasswordNetwork(wifiAccess, status)
						is CaptchaRequiredStatus -> handleCaptchaNetwork(wifiAccess, status)
						is CaptivePortalRequiredStatus -> handleCaptiveNetwork(wifiAccess)
						is ConnectedStatus -> dismissDialog()
						else -> {}
					}
				}
		).commit()
	}

	override fun unwatch() {
		disposeMaster.disposeAll()
	}

	/**
	 * The layout is inflated into a full-size FrameLayout so it has a parent whose layout params
	 * apply. Callers then look up dialog__root inside it.
	 */
	private fun instantiateDialogView(): View {
		val container = FrameLayout(activity.baseContext)
		container.layoutParams = FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT
		)
		activity.layoutInflater.inflate(R.layout.partial__wifi_password_dialog, container)
		return container
	}

	/**
	 * Does nothing while no password dialog is open. A non-null error shows the message and
	 * re-enables the OK button with its default label. A null error only clears the error and
	 * leaves the button untouched.
	 */
	private fun updatePasswordError(error: String?) {
		if (passwordDialogRoot != null) {
			passwordDialogRoot?.also {
				it.findViewById<TextInputLayout>(R.id.dialog__password_input_layout).error = error
				it.findViewById<TextInputLayout>(R.id.dialog__password_input_layout).isErrorEnabled = error != null
				if (error != null) {
					it.findViewById<MaterialButton>(R.id.dialog__ok_action).isEnabled = true
					it.findViewById<MaterialButton>(R.id.dialog__ok_action).text = activity.getString(R.string.action_ok)

				}
			}
		}
	}

	/**
	 * Dismisses the dialog resetting needed fields
	 */
	internal fun dismissDialog() {
		openedDialog?.also {
			if (it.isShowing) it.dismiss()
		}
		// Clearing both fields makes the next key-required update build a new dialog instead of
		// writing into a dismissed one.
		passwordDialogRoot = null
		openedDialog = null
	}

	private fun handlePasswordNetwork(
		wifi: IPassWifiData,
		status: WifiKeyRequiredStatus
	) {
		val errorMessage = if (status.isKeyInvalid) {
			"Senha inválida"
		} else null

		// While the password dialog is open, a new key-required update, for example one reporting
		// a rejected key, only refreshes the error text instead of stacking a second dialog.
		if (passwordDialogRoot != null) {
			updatePasswordError(errorMessage)
		} else {
			val builder = AlertDialog.Builder(activity)
			val dialogView = instantiateDialogView()
			dialogView.findViewById<ViewGroup>(R.id.dialog__root).also {
				val root = it
				// The root is stored before updatePasswordError runs, because that method returns
				// early while the field is null.
				passwordDialogRoot = root
				updatePasswordError(errorMessage)
				it.findViewById<TextView>(R.id.dialog__message).text = "Esta rede requer login na rede para uso."
				it.findViewById<MaterialButton>(R.id.dialog__ok_action).setOnClickListener {
					wifi.sourceNetwork.wifiKey = root.findViewById<TextInputEditText>(R.id.dialog__password_input).text.toString()
					// The connection starts only when updateNetworkKey returns true, but the
					// dialog is dismissed in either case.
					if (connectionManager.updateNetworkKey(wifi.sourceNetwork)) connectionManager.connect(wifi.sourceNetwork)
					dismissDialog()
				}
				it.findViewById<MaterialButton>(R.id.dialog__cancel_action).setOnClickListener {
					dismissDialog()
				}
			}

			openedDialog = builder.setView(dialogView)
				.setTitle(wifi.ssid)
				.setCancelable(true)
				.setOnCancelListener {
					dismissDialog()
				}
				.create()
			openedDialog?.apply {
				show()
			}
		}
	}

	private fun handleOpenConnectNetwork(wifi: IPassWifiData) {
		// A dialog still open (e.g. the password one) is closed first, so none is left untracked.
		dismissDialog()
		// The dialog cannot be cancelled, so the user must answer. Each button records the answer
		// with setTncAccepted and then clears the tracked dialog.
		openedDialog = AlertDialog.Builder(activity)
			.setTitle(wifi.ssid)
			.setMessage(wifi.sourceNetwork.tncMessage)
			.setCancelable(false)
			.setPositiveButton("Aceitar") { _, _ ->
				connectionManager.setTncAccepted(true)
				dismissDialog()
			}
			.setNegativeButton("Recusar") { _, _ ->
				connectionManager.setTncAccepted(false)
				dismissDialog()
			}
			.create()

		openedDialog?.apply {
			show()
		}
	}

	/**
	 * The two flags are checked independently: a status that is both timed out and pending shows
	 * both toasts and opens the captcha URL. No dialog is tracked or dismissed here.
	 */
	private fun handleCaptchaNetwork(wifi: IPassWifiData, status: CaptchaRequiredStatus) {
		if (status.timeout) Toast.makeText(activity, "Captcha esgotou o tempo. Tente novamente.", Toast.LENGTH_LONG).show()
		if (status.pending) {
			Toast.makeText(activity, "Esta conexão requer uma validação extra", Toast.LENGTH_LONG).show()
			val captchaIntent = Intent(Intent.ACTION_VIEW)
			captchaIntent.data = Uri.parse(wifi.sourceNetwork.captchaUrl)
			activity.startActivity(captchaIntent)
		}
	}

	private fun handleCaptiveNetwork(wifi: IPassWifiData) {
		dismissDialog()
		// Confirming dismisses the dialog before the browser intent starts, so nothing stays
		// tracked behind the opened screen.
		openedDialog = AlertDialog.Builder(activity)
			.setTitle("Login na rede")
			.setMessage("A conexão ${wifi.ssid} requer login na rede. Prosseguir?")
			.setCancelable(false)
			.setPositiveButton("Logar") { _, _ ->
				dismissDialog()
				val captivePortalIntent = Intent(Intent.ACTION_VIEW)
				captivePortalIntent.data = Uri.parse("http://check.hotspot.example/")
				activity.startActivity(captivePortalIntent)
			}
			.setNegativeButton("Cancelar") { _, _ ->
				dismissDialog()
			}
			.create()

		openedDialog?.apply {
			show()
		}
	}

}
