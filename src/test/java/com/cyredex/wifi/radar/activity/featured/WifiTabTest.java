/*
 * Robolectric tests of the featured screen's Wi-Fi tab, plus unit checks on its status mapping,
 * sorting and equality. setUp routes Rx's new-thread and computation schedulers to one
 * TestScheduler, starts a local connectivity target, turns Wi-Fi and GPS on and stores an
 * activated user in the SDK's and the app's preferences. tearDown resets Rx and stops the target.
 * Screen tests call scan, then start, which launches the splash and follows started intents to the
 * featured screen, then drive time with run, which advances the test clock and the main looper
 * together. Rows are read through list, which measures and lays out the RecyclerView first.
 */
package com.cyredex.wifi.radar.activity.featured;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredex.wifi.radar.R;
import com.cyredex.wifi.radar.activity.featured.adapters.WifiListerAdapter;
import com.cyredex.wifi.radar.activity.featured.model.WifiListState;
import com.cyredex.wifi.radar.activity.splash.SplashActivity;
import com.cyredex.wifi.radar.model.wifi.*;
import com.cyredex.wifi.radar.repository.requirement.Requirement;
import com.google.android.material.textfield.TextInputLayout;
import com.ipass.smartconnect.SolleVel;
import com.ipass.smartconnect.connection.SMCConnectionManager;
import com.ipass.smartconnect.connection.SMCWiFiNetwork;
import com.sollevel.conn.amion.AmIOnTargetServer;
import com.sollevel.data.Config;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The featured screen's Wi-Fi tab as a signed-up user runs it: the device's Wi-Fi, location and scan results are
 * set through Robolectric's shadows; Rx's background and timed work runs on a test clock.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTabTest {

    /**
     * One clock shared by both Rx schedulers, so delayed and background Rx work runs only when run
     * advances it.
     */
    private final TestScheduler clock = new TestScheduler();
    private AmIOnTargetServer internet;
    private Application app;
    private WifiManager wifi;
    private LocationManager location;
    /**
     * Kept so tests can pause, stop, destroy or restart the screen that start reached.
     */
    private ActivityController<? extends Activity> controller;
    private Activity screen;

    @Before
    public void signedUpUser() throws Exception {
        internet = new AmIOnTargetServer(0);
        System.setProperty(Config.AM_I_ON_URL_SETTING, internet.getUrl());
        // Every later Schedulers.newThread and Schedulers.computation call now returns the test
        // clock, so the screen's timers fire only as run advances it.
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> clock);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        app = RuntimeEnvironment.getApplication();
        wifi = app.getSystemService(WifiManager.class);
        location = app.getSystemService(LocationManager.class);
        // Both requirements start met; the requirements test turns them off again before start.
        wifi.setWifiEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The SDK's activation flag lives in its own "smartconnect" preferences file, while the
        // user and the app's activation flag use the default preferences under their raw key
        // names.
        app.getSharedPreferences("smartconnect", Context.MODE_PRIVATE).edit().putBoolean("activated", true).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("preference__user", "{\"msisdn\":\"11987654321\",\"passwd\":\"1234\"}")
                .putBoolean("preference__user_activated", true).commit();
    }

    @After
    public void resetClock() {
        // reset drops both scheduler handlers, so later Rx calls get real schedulers unless a test
        // installs the handlers again.
        RxJavaPlugins.reset();
        internet.stop();
        System.clearProperty(Config.AM_I_ON_URL_SETTING);
    }

    /** Networks in range, each "ssid/level/capabilities". */
    private void scan(String... networks) {
        // Each entry splits on every slash into SSID, level and capabilities, so an SSID must not
        // contain one; "Casa/-50/[WPA2-PSK-CCMP][ESS]" gives SSID Casa, level -50 and a
        // key-protected capability string. Only the shadow's results are set and no broadcast is
        // sent; callers send the broadcast or let the screen's own scan pick them up.
        List<ScanResult> results = new ArrayList<>();
        for (String network : networks) {
            String[] parts = network.split("/");
            ScanResult result = new ScanResult();
            result.SSID = parts[0];
            result.level = Integer.parseInt(parts[1]);
            result.capabilities = parts[2];
            results.add(result);
        }
        shadowOf(wifi).setScanResults(results);
    }

    /** Lets the given time pass on the test clock, and a little real time for the connectivity probe's answer. */
    private void run(int seconds) throws InterruptedException {
        // Ten steps per second: each sleeps 20 ms of real time, then moves the Rx clock and the
        // main looper 100 ms, so run(2) advances both by 2 seconds and gives the probe about 0.4 s
        // of real time.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(20);
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Opens the app from the launcher and follows it to the featured screen, its requirements checked. */
    private void start() throws Exception {
        // Eight rounds of one simulated second each. After each round the current activity's next
        // started intent, if it names a component, is built and set up. If the chain needs more
        // than eight hops, the final assertion fails.
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        for (int i = 0; i < 8; i++) {
            run(1);
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                controller = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            }
        }
        screen = controller.get();
        assertEquals(FeaturedActivity.class, screen.getClass());
    }

    private boolean shown(int id) {
        // isShown is true only when the view and all its ancestors are visible.
        return screen.findViewById(id).isShown();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private RecyclerView list() {
        RecyclerView list = screen.findViewById(R.id.wifi_list_recycler);
        // Measured 1080 wide and at most 4000 tall, then laid out, so the rows are bound as
        // children before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private List<String> ssids() {
        List<String> ssids = new ArrayList<>();
        RecyclerView list = list();
        // Only laid-out children are read, in display order; rows beyond the 4000-pixel bound are
        // left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            ssids.add(((TextView) list.getChildAt(i).findViewById(R.id.wifi_item__ssid)).getText().toString());
        }
        return ssids;
    }

    private View row(String ssid) {
        RecyclerView list = list();
        // indexOf gives -1 for an SSID not on screen, and getChildAt(-1) returns null, so a
        // missing row surfaces as a NullPointerException in the caller.
        return list.getChildAt(ssids().indexOf(ssid));
    }

    private String rowText(String ssid, int id) {
        return ((TextView) row(ssid).findViewById(id)).getText().toString();
    }

    private void tapConnect(String ssid) {
        row(ssid).findViewById(R.id.wifi_item__connect_button).performClick();
    }

    @Test
    public void requirementsShowTheirRowsAndButtonsUntilBothAreOn() throws Exception {
        // Both requirements are off before start, so the tab opens on its requirement rows.
        wifi.setWifiEnabled(false);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        scan("Casa/-50/[ESS]");
        start();
        assertTrue(shown(R.id.activate_wifi_container) && shown(R.id.divider_view)
                && shown(R.id.activate_localization_container));

        // The Wi-Fi button enables Wi-Fi at once; the rows change only after run advances time.
        screen.findViewById(R.id.featured_activate_wifi).performClick();
        assertTrue(wifi.isWifiEnabled());
        run(5);
        assertFalse(shown(R.id.activate_wifi_container) || shown(R.id.divider_view));
        assertTrue(shown(R.id.activate_localization_container));

        // The location button only opens the system location settings; the test turns GPS on
        // itself, as the user would there.
        screen.findViewById(R.id.featured_activate_localization).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        run(5);
        assertFalse(shown(R.id.wifi_requirements_container));
        assertEquals(Collections.singletonList("Casa"), ssids());
    }

    @Test
    public void anAbsentRequirementCountsAsMet() {
        // A status list holding only the unmet Wi-Fi requirement: noWifi comes from that entry,
        // and noLocalization is false because a requirement missing from the list counts as met.
        Requirement wifiRequirement = new Requirement.Wifi(app);
        WifiListState.RequirementsNotMet state = new WifiListState.RequirementsNotMet(
                Collections.singletonList(new Requirement.StatusUpdate(false, wifiRequirement)));
        assertTrue(state.getNoWifi());
        assertFalse(state.getNoLocalization());
    }

    @Test
    public void theListShowsScannedNetworksTheirDetailsEmptinessAndErrors() throws Exception {
        // The first scan fails, so the tab shows its error text and the retry footer.
        shadowOf(wifi).setStartScanSucceeds(false);
        start();
        assertEquals(app.getString(R.string.featured_wifi_exception_error), text(R.id.wifi_exception_text));
        assertTrue(shown(R.id.wifi_footer_retry));

        shadowOf(wifi).setStartScanSucceeds(true);
        // Casa appears twice, at -50 and -85, but the list shows one row for it. The expected
        // order is Bar and Casa at -50 ahead of the -70 network, with Bar before Casa by name; the
        // Casa row reports the -50 signal.
        scan("Nextel Wi-Fi/-70/[ESS]", "Casa/-50/[WPA2-PSK-CCMP][ESS]", "Bar/-50/[ESS]", "Casa/-85/[WPA2-PSK-CCMP]");
        screen.findViewById(R.id.wifi_footer_retry).performClick();
        run(6);
        assertEquals(Arrays.asList("Bar", "Casa", "Nextel Wi-Fi"), ssids());
        assertEquals("Disponível, protegida", rowText("Casa", R.id.wifi_item__status_text));
        assertEquals("Sinal: -50\nRede protegida por senha", rowText("Casa", R.id.wifi_item__details));
        assertEquals(R.drawable.ic_wifi_state_good, shadowOf(((android.widget.ImageView) row("Casa")
                .findViewById(R.id.wifi_item__signal_level_icon)).getDrawable()).getCreatedFromResId());
        // The benefit marker shows on this network's row and not on Casa's.
        assertTrue(row("Nextel Wi-Fi").findViewById(R.id.wifi_item__benefit_indicator).isShown());
        assertFalse(row("Casa").findViewById(R.id.wifi_item__benefit_indicator).isShown());

        // Tapping the selectable container toggles the expandable content: the first tap opens it
        // and the second closes it.
        row("Bar").findViewById(R.id.wifi_item__selectable_container).performClick();
        assertTrue(row("Bar").findViewById(R.id.wifi_item__expandable_content).isShown());
        row("Bar").findViewById(R.id.wifi_item__selectable_container).performClick();
        assertFalse(row("Bar").findViewById(R.id.wifi_item__expandable_content).isShown());

        // With the shadow's addNetwork failing, connecting to Bar ends in the failed status, and
        // its details note the failed attempt.
        shadowOf(wifi).setAddNetworkFailure();
        tapConnect("Bar");
        run(2);
        assertEquals("Erro na conexão", rowText("Bar", R.id.wifi_item__status_text));
        assertEquals("Sinal: -50\nA última conexão falhou", rowText("Bar", R.id.wifi_item__details));

        // An empty scan plus the results broadcast empties the list, so the tab swaps the
        // RecyclerView for the no-Wi-Fi text.
        scan();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        run(3);
        assertEquals(app.getString(R.string.featured_wifi_exception_nowifi), text(R.id.wifi_exception_text));
        assertFalse(shown(R.id.wifi_list_recycler));
    }

    @Test
    public void aRowConnectsToTheTopAndDisconnects() throws Exception {
        scan("Casa/-50/[ESS]", "Nextel Wi-Fi/-70/[ESS]");
        start();
        assertEquals(Arrays.asList("Casa", "Nextel Wi-Fi"), ssids());

        // Right after the tap, before run lets the connection finish, the button shows a wait
        // label and is disabled.
        tapConnect("Nextel Wi-Fi");
        TextView button = row("Nextel Wi-Fi").findViewById(R.id.wifi_item__connect_button);
        assertEquals("Aguarde…", button.getText().toString());
        assertFalse(button.isEnabled());
        run(2);
        // Once connected, the row moves to the top despite its weaker -70 signal, since a
        // connected network sorts first.
        assertEquals(Arrays.asList("Nextel Wi-Fi", "Casa"), ssids());
        assertEquals("Conectado", rowText("Nextel Wi-Fi", R.id.wifi_item__status_text));
        assertEquals("Desconectar", rowText("Nextel Wi-Fi", R.id.wifi_item__connect_button));

        tapConnect("Nextel Wi-Fi");
        run(2);
        assertEquals("Disponível", rowText("Nextel Wi-Fi", R.id.wifi_item__status_text));
        assertEquals("Conectar", rowText("Nextel Wi-Fi", R.id.wifi_item__connect_button));

        // a network without the benefit is dropped by the app itself; the SDK hears it from the device
        tapConnect("Casa");
        run(2);
        assertEquals("Desconectar", rowText("Casa", R.id.wifi_item__connect_button));
        tapConnect("Casa");
        // After the second tap, WifiManager has no saved configuration left for Casa.
        for (WifiConfiguration saved : wifi.getConfiguredNetworks()) assertFalse(saved.SSID.contains("Casa"));
        // A DISCONNECTED network-state broadcast, as the device sends it; the row goes back to
        // available only after it arrives.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.DISCONNECTED)));
        run(2);
        assertEquals("Disponível", rowText("Casa", R.id.wifi_item__status_text));
    }

    @Test
    public void aConnectedNetworkAddedOnTopLeavesEachRowItsOwnTap() throws Exception {
        scan("Casa/-50/[ESS]", "Bar/-60/[ESS]");
        start();
        ((WifiListerAdapter) list().getAdapter()).updateItem(wifiData("Nova", -40, 111));
        assertEquals(Arrays.asList("Nova", "Casa", "Bar"), ssids());

        row("Casa").findViewById(R.id.wifi_item__selectable_container).performClick();
        assertTrue(row("Casa").findViewById(R.id.wifi_item__expandable_content).isShown());
        assertFalse(row("Nova").findViewById(R.id.wifi_item__expandable_content).isShown());
    }

    @Test
    public void leavingTheScreenEndsItsNetworkStreams() throws Exception {
        scan("Casa/-50/[ESS]");
        start();
        // After finish and the full lifecycle teardown, run gives Rx one simulated second for any
        // pending disposal.
        screen.finish();
        controller.pause().stop().destroy();
        run(1);

        // The SDK connection manager's private networksListeners list is read by reflection and
        // must be empty; renaming that field breaks this test.
        Field listeners = SMCConnectionManager.class.getDeclaredField("networksListeners");
        listeners.setAccessible(true);
        assertEquals(Collections.emptyList(), listeners.get(SolleVel.getConnectionManager()));
    }

    @Test
    public void autoConnectJoinsAPartnerNetworkInRangeThatAsksNothing() throws Exception {
        // Auto-connect is switched on under its raw preference key before start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preference__auto_connect", true).commit();
        scan("Casa/-40/[ESS]", "Cafe Parceiro/-50/[ESS]", "Nextel Wi-Fi/-70/[ESS]");
        start();
        run(2);
        // The -70 network ends connected and first, while the open partner network stays available
        // and no alert dialog is shown.
        assertEquals(Arrays.asList("Nextel Wi-Fi", "Casa", "Cafe Parceiro"), ssids());
        assertEquals("Conectado", rowText("Nextel Wi-Fi", R.id.wifi_item__status_text));
        assertEquals("Disponível", rowText("Cafe Parceiro", R.id.wifi_item__status_text));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void specialConnectionsAskForKeyTermsCaptchaAndPortal() throws Exception {
        scan("Nextel Wi-Fi Senha/-50/[WPA2-PSK-CCMP]", "Cafe Parceiro/-55/[ESS]",
                "Aeroporto Parceiro/-60/[ESS]", "Shopping Parceiro/-65/[ESS]");
        start();

        // A wrong key keeps the key dialog in place with the invalid-key error on its input
        // layout; the newest dialog is fetched again before reading the error, and the right key
        // then connects.
        tapConnect("Nextel Wi-Fi Senha");
        run(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.dialog__password_input)).setText("errada");
        dialog.findViewById(R.id.dialog__ok_action).performClick();
        run(1);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Senha inválida",
                ((TextInputLayout) dialog.findViewById(R.id.dialog__password_input_layout)).getError().toString());
        ((TextView) dialog.findViewById(R.id.dialog__password_input)).setText("nextel1234");
        dialog.findViewById(R.id.dialog__ok_action).performClick();
        run(2);
        assertEquals("Conectado", rowText("Nextel Wi-Fi Senha", R.id.wifi_item__status_text));

        tapConnect("Cafe Parceiro");
        run(1);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ao usar esta rede você aceita os termos de uso do parceiro.",
                shadowOf(dialog).getMessage().toString());
        // Declining the terms leaves the network available; a second tap followed by accepting
        // connects it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run(2);
        assertEquals("Disponível", rowText("Cafe Parceiro", R.id.wifi_item__status_text));
        tapConnect("Cafe Parceiro");
        run(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(2);
        assertEquals("Conectado", rowText("Cafe Parceiro", R.id.wifi_item__status_text));

        // This network answers with a toast and opens the captcha page in a new activity.
        tapConnect("Aeroporto Parceiro");
        run(2);
        assertEquals("Esta conexão requer uma validação extra", ShadowToast.getTextOfLatestToast());
        Intent captcha = shadowOf(screen).getNextStartedActivity();
        assertEquals("http://captcha.hotspot.example/", captcha.getDataString());
        // The lifecycle round trip matches a return from the opened page, after which the row must
        // read connected.
        controller.pause().stop().restart().start().resume();
        run(2);
        assertEquals("Conectado", rowText("Aeroporto Parceiro", R.id.wifi_item__status_text));

        // This network shows a login dialog, and its positive button opens the portal page with
        // ACTION_VIEW.
        tapConnect("Shopping Parceiro");
        run(2);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Login na rede", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(1);
        Intent portal = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertEquals("http://check.hotspot.example/", portal.getDataString());
    }

    @Test
    public void statusCodesMapToTheirStatuses() {
        // Each code is checked against its status type; 114 gives a key-required status flagged
        // invalid, 113 one not flagged, and 999 yields GenericStatus.
        assertTrue(WifiConnectionStatusKt.selectConnectionStatus(131) instanceof ConnectionFailStatus);
        assertTrue(WifiConnectionStatusKt.selectConnectionStatus(105) instanceof PendingConnectionStatus);
        assertTrue(WifiConnectionStatusKt.selectConnectionStatus(110) instanceof DisconnectingStatus);
        assertEquals(ConnectedStatus.INSTANCE, WifiConnectionStatusKt.selectConnectionStatus(111));
        assertEquals(DisconnectedStatus.INSTANCE, WifiConnectionStatusKt.selectConnectionStatus(112));
        assertTrue(((WifiKeyRequiredStatus) WifiConnectionStatusKt.selectConnectionStatus(114)).isKeyInvalid());
        assertFalse(((WifiKeyRequiredStatus) WifiConnectionStatusKt.selectConnectionStatus(113)).isKeyInvalid());
        assertTrue(((CaptchaRequiredStatus) WifiConnectionStatusKt.selectConnectionStatus(116)).getTimeout());
        assertEquals(OpenAccessRequiredStatus.INSTANCE, WifiConnectionStatusKt.selectConnectionStatus(126));
        assertEquals(CaptivePortalRequiredStatus.INSTANCE, WifiConnectionStatusKt.selectConnectionStatus(129));
        assertTrue(WifiConnectionStatusKt.selectConnectionStatus(999) instanceof GenericStatus);
    }

    private static WifiData wifiData(String ssid, int level, int status) {
        // The SDK network's getConnectionStatus is overridden to return the given code, so sorting
        // and equality can be checked without a connection manager.
        return new IPassWifiData(new SMCWiFiNetwork(ssid, level, false, false) {
            @Override
            public int getConnectionStatus() {
                return status;
            }
        });
    }

    @Test
    public void theListSortsConnectedFirstThenBySignalThenByName() {
        List<WifiData> list = new ArrayList<>();
        // Entries are ssid/level/status. D at -90 is the only one with status 111 and comes first;
        // C at -40 leads by signal; A and B tie at -60 and are ordered by name.
        for (String ssid : Arrays.asList("B/-60/112", "A/-60/112", "C/-40/112", "D/-90/111")) {
            String[] parts = ssid.split("/");
            list.add(wifiData(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
        }
        Collections.sort(list);
        List<String> order = new ArrayList<>();
        for (WifiData data : list) order.add(data.getSsid());
        assertEquals(Arrays.asList("D", "C", "A", "B"), order);
    }

    @Test
    public void aNetworkSeenAgainWithAnotherSignalIsTheSameEntryInASet() {
        // The same SSID with a different level and status gives one set element, so neither level
        // nor status enters equality or hashCode here.
        assertEquals(1, new HashSet<>(Arrays.asList(wifiData("Casa", -50, 112), wifiData("Casa", -70, 111))).size());
    }
}
