/*
 * Shows scanned Wi-Fi networks as RecyclerView rows, where at most one row at a time is expanded,
 * and turns each network's connection status into a label, card colour, details text and a connect
 * or disconnect button. The list lives in dataSet and the expanded row in selectedPosition.
 * updateItem and updateDataSet replace the list, then point selectedPosition back at the
 * previously selected WifiData before notifying the RecyclerView. onBindViewHolder maps each item
 * through getWifiStatus, and a button click passes the bound WifiData to the fragment's viewModel.
 */
package com.cyredex.wifi.radar.activity.featured.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.activity.featured.model.WifiPresentStatus
import com.cyredex.wifi.radar.activity.featured.scenes.WifiListerFragment
import com.cyredex.wifi.radar.model.wifi.CaptchaRequiredStatus
import com.cyredex.wifi.radar.model.wifi.CaptivePortalRequiredStatus
import com.cyredex.wifi.radar.model.wifi.ConnectedStatus
import com.cyredex.wifi.radar.model.wifi.ConnectionFailStatus
import com.cyredex.wifi.radar.model.wifi.DisconnectedStatus
import com.cyredex.wifi.radar.model.wifi.DisconnectingStatus
import com.cyredex.wifi.radar.model.wifi.OpenAccessRequiredStatus
import com.cyredex.wifi.radar.model.wifi.PendingConnectionStatus
import com.cyredex.wifi.radar.model.wifi.WifiData
import com.cyredex.wifi.radar.model.wifi.WifiKeyRequiredStatus
import com.cyredex.wifi.radar.util.extension.setShowing

open class WifiListerAdapter(
        private val context: Context,
        private val inflater: LayoutInflater,
        private val fragment: WifiListerFragment,
        dataSet: List<WifiData>
): RecyclerView.Adapter<WifiListerBaseHolder>() {

    /**
     * Updates in this class build a new list and assign it here, rather than changing the current
     * list in place.
     */
    protected var dataSet: List<WifiData> = dataSet
    /**
     * The labels are read once at construction, so binding a row does not look them up again.
     */
    private val connectString = context.getString(R.string.action_connect)
    private val pendingString = context.getString(R.string.wifi_status_pending)
    private val disconnectString = context.getString(R.string.action_disconnect)

    /**
     * Index of the expanded row in dataSet, or -1 when no row is expanded.
     */
    protected open var selectedPosition: Int = -1
    protected open fun getSelectedItem(): WifiData? {
        // A position of -1 means nothing is selected and yields null
        return try {
            // A stale index past the end of a shorter list is caught the same way and also gives
            // null.
            getData(selectedPosition)
        } catch (e: IndexOutOfBoundsException) {
            null
        }
    }
    protected open fun isPositionSelected(position: Int) = selectedPosition == position

    /**
     * The default parameter lets callers read from a list other than the current one.
     */
    protected open fun getData(position: Int, dataSet: List<WifiData> = this.dataSet) = dataSet[position]

    protected open fun onItemInsert(position: Int) { notifyItemInserted(position) }
    protected open fun onItemUpdate(position: Int) { notifyItemChanged(position) }
    /**
     * The index is found by indexOf, so it uses WifiData equality, and an item that is absent or
     * null gives -1 and collapses the selection. For example, if the selected item is at index 2
     * and a connected network moves from index 5 to 0, that item shifts to 3 and selectedPosition
     * becomes 3.
     */
    protected open fun updateSelected(newDataSet: List<WifiData>, itemToSelect: WifiData? = getSelectedItem()) {
        selectedPosition = newDataSet.indexOf(itemToSelect)
    }

    open fun selectItem(position: Int) {
        val oldSelection = selectedPosition
        // Tapping the expanded row collapses it, and tapping any other row moves the expansion
        // there.
        selectedPosition = when {
            isPositionSelected(position) -> -1
            else -> position
        }
        onItemUpdate(position)
        // The previously expanded row is rebound so that it collapses. When the same row is tapped
        // again, that row is simply rebound twice.
        if(oldSelection != -1){
            onItemUpdate(oldSelection)
        }
    }

    open fun updateItem(wifi: WifiData) {
        val updatableDataSet = dataSet.toMutableList()
        // Networks are matched by ssid, not by equality, so a new WifiData for a known ssid
        // replaces the old entry.
        val index = updatableDataSet.indexOfFirst { it.ssid == wifi.ssid }
        // The selection is captured before the list changes, so it can be found again by value
        // afterwards.
        val currentSelection = getSelectedItem()
        when {
            index >= 0 -> {
                when {
                    // A connected network moves to the top. Every row from 0 to its old index
                    // shifts, so the whole list is re-notified.
                    wifi.isConnected -> {
                        updatableDataSet.removeAt(index)
                        updatableDataSet.add(0, wifi)
                        updateSelected(updatableDataSet, currentSelection)
                        dataSet = updatableDataSet
                        notifyDataSetChanged()
                    }
                    else -> {
                        // Any other known network is replaced at its current position, and only
                        // that row is rebound.
                        updatableDataSet[index] = wifi
                        updateSelected(updatableDataSet, currentSelection)
                        dataSet = updatableDataSet
                        onItemUpdate(index)
                    }
                }
            }
            // A new connected network is inserted at the top, while other new networks are
            // appended at the end.
            wifi.isConnected -> {
                updatableDataSet.add(0, wifi)
                updateSelected(updatableDataSet, currentSelection)
                dataSet = updatableDataSet
                onItemInsert(0)
            }
            else -> {
                updatableDataSet.add(wifi)
                updateSelected(updatableDataSet, currentSelection)
                dataSet = updatableDataSet
                onItemInsert(updatableDataSet.size - 1)
            }
        }
    }
    open fun updateDataSet(newDataSet: List<WifiData>) {
        // This runs before the assignment, so getSelectedItem still reads from the old list.
        updateSelected(newDataSet)
        dataSet = newDataSet.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * One listener is shared by every row. It disables the button and shows the pending text at
     * once, and the button stays that way until the row is rebound. The tag holds the WifiData
     * that was bound to this button.
     */
    private val onRequestWifiConnect = View.OnClickListener {
        val btn = it as MaterialButton
        btn.isEnabled = false
        btn.text = pendingString
        val data = (it.tag as WifiData)
        when {
            // A connected network asks for a disconnect, and any other network asks for a connect.
            !data.isConnected -> {
                fragment.viewModel.connect(data)
            }
            else -> {
                fragment.viewModel.disconnect(data)
            }
        }
    }

    /**
     * Every row uses the same layout and the same holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WifiListerBaseHolder {
        val view = inflater.inflate(R.layout.item__wifi, parent, false)
        return WifiListerVH(view)
    }

    override fun getItemCount() = dataSet.size

    override fun onBindViewHolder(holder: WifiListerBaseHolder, position: Int) {
        val data = getData(position)


        // This cast relies on onCreateViewHolder producing a WifiListerVH.
        holder as WifiListerVH
        holder.ssidTextView.text = data.ssid
        val isExpanded = isPositionSelected(position)
        holder.expandableContent.setShowing(isExpanded)

        // The position is read at tap time, so a row keeps its own tap after rows move without a
        // rebind.
        holder.selectableContainer.setOnClickListener { selectItem(holder.bindingAdapterPosition) }

        val wifiStatus = getWifiStatus(data)
        holder.statusTextView.setText(wifiStatus.getDescriptionIdRes())
        // A status that has no indicator colour falls back to the light card background.
        holder.statusIndicatorColor = ContextCompat.getColor(context, wifiStatus.getStatusIndicatorColor() ?: R.color.cardview_light_background)
        holder.signalLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, data.signalStrength.iconDrawableId))
        holder.detailsTextView.text = getWifiDetails(data, wifiStatus)
        holder.benefitIndicator.setShowing(data.hasBenefit)
        holder.connectButton.tag = data
        // Only PendingConnectionStatus disables the button. DisconnectingStatus shows as pending
        // but leaves the button enabled.
        holder.connectButton.isEnabled = data.connectionStatus !is PendingConnectionStatus
        holder.connectButton.text = when {
            data.isConnected -> disconnectString
            else -> connectString
        }
        // The tag is set above, so the shared listener reads this row's WifiData.
        holder.connectButton.setOnClickListener(onRequestWifiConnect)
    }

    /**
     * Starts from the signal-level text and appends the protected and failed parts in that order.
     * For example, a protected network with ConnectionFailStatus gets all three strings.
     */
    private fun getWifiDetails(wifiData: WifiData, presentStatus: WifiPresentStatus): String {
        val builder = StringBuilder()
        builder.append(context.getString(R.string.featured_wifi_item_details, wifiData.signalLevel.toString()))
        if (wifiData.isProtected) {
            builder.append(context.getString(R.string.featured_wifi_item_details_protected))
        }
        if (presentStatus is WifiPresentStatus.Error) {
            builder.append(context.getString(R.string.featured_wifi_item_details_failed))
        }
        return builder.toString()
    }

    /**
     * Folds many connection statuses into fewer display categories. The four "required" statuses
     * all become Warning, and any status not matched here is shown as Pending with its code.
     */
    private fun getWifiStatus(wifiData: WifiData): WifiPresentStatus {
        val status = wifiData.connectionStatus
        return when {
            status is ConnectedStatus -> WifiPresentStatus.Connected
            status is DisconnectedStatus -> WifiPresentStatus.Available(wifiData.isProtected)
            status is CaptchaRequiredStatus ||
                    status is OpenAccessRequiredStatus ||
                    status is CaptivePortalRequiredStatus ||
                    status is WifiKeyRequiredStatus -> WifiPresentStatus.Warning
            status is ConnectionFailStatus -> WifiPresentStatus.Error
            status is DisconnectingStatus || status is PendingConnectionStatus -> WifiPresentStatus.Pending(status.statusCode)
            else -> WifiPresentStatus.Pending(status.statusCode)
        }
    }

    /**
     * Child views are looked up once per holder and reused on each bind.
     */
    inner class WifiListerVH(itemView: View) : WifiListerBaseHolder(itemView) {
        internal val selectableContainer = itemView.findViewById<ConstraintLayout>(R.id.wifi_item__selectable_container)
        internal val expandableContent = itemView.findViewById<LinearLayoutCompat>(R.id.wifi_item__expandable_content)
        internal val ssidTextView = itemView.findViewById<TextView>(R.id.wifi_item__ssid)
        internal val signalLevelIcon = itemView.findViewById<AppCompatImageView>(R.id.wifi_item__signal_level_icon)
        internal val statusTextView = itemView.findViewById<TextView>(R.id.wifi_item__status_text)
        internal val detailsTextView = itemView.findViewById<TextView>(R.id.wifi_item__details)
        internal val connectButton = itemView.findViewById<Button>(R.id.wifi_item__connect_button)
        internal val benefitIndicator = itemView.findViewById<AppCompatImageView>(R.id.wifi_item__benefit_indicator)
        /**
         * The colour is kept as the CardView background, so the root of item__wifi must be a
         * CardView or this cast throws.
         */
        internal var statusIndicatorColor : Int
            get() = (itemView as CardView).cardBackgroundColor.defaultColor
            set(value) { (itemView as CardView).setCardBackgroundColor(value)
            }
    }
}
