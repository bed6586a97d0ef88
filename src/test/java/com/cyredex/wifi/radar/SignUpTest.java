/*
 * Runs the sign-up flow of NextelIntroActivity through its scenes up to FeaturedActivity, using
 * taps and typing as a user would. Before each test a local CarrierApiServer records every SMS it
 * would send in sms, and a local AmIOnTargetServer answers the connectivity probe. RxJava's
 * computation scheduler is replaced by the TestScheduler clock, so countdowns move only when the
 * test advances it. The helpers build on each other: accessScreen types a number and reaches
 * ACCESS, and permissionScreen authenticates with the password from the last SMS. askPermission
 * then answers the location dialog. waitFor pumps the main looper while network calls run on other
 * threads.
 */
package com.cyredex.wifi.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.cyredex.wifi.radar.activity.featured.FeaturedActivity;
import com.cyredex.wifi.radar.activity.intro.NextelIntroActivity;
import com.cyredex.wifi.radar.activity.intro.model.IntroScene;
import com.cyredex.wifi.radar.api.NextelRetrofitService;
import com.cyredex.wifi.radar.model.api.NextelApiBaseResponse;
import com.cyredex.wifi.radar.model.user.NextelUser;
import com.cyredex.wifi.radar.ui.BaseActivity;
import com.cyredex.wifi.radar.ui.WebViewerFragment;
import com.ipass.smartconnect.SolleVel;
import com.sollevel.conn.amion.AmIOnTargetServer;
import com.sollevel.data.Config;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import carrierapi.CarrierApiServer;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Sign-up as a user runs it, from the number screen to the featured screen, against the carrier API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * A CopyOnWriteArrayList, because the server's SMS callback adds from the server's thread
     * while the test reads.
     */
    private final List<String> sms = new CopyOnWriteArrayList<>();
    /**
     * Moves only when the test calls triggerActions or advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();
    private HttpServer carrierApi;
    private AmIOnTargetServer internet;
    private Activity intro;
    /**
     * Once featuredStarted() sees FeaturedActivity this stays true, since the intents it drains
     * cannot be read a second time.
     */
    private boolean featuredStarted;

    @Before
    public void startCarrierApi() throws IOException {
        carrierApi = serve(BuildConfig.API_AUTH_USERNAME, BuildConfig.API_AUTH_PASSWORD);
        // the featured screen's connectivity probe asks a target on this machine
        internet = new AmIOnTargetServer(0);
        System.setProperty(Config.AM_I_ON_URL_SETTING, internet.getUrl());
        // the resend countdown runs on this clock
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void stopCarrierApi() {
        carrierApi.stop(0);
        internet.stop();
        // Restores RxJava's default schedulers so the TestScheduler does not reach other test
        // classes.
        RxJavaPlugins.reset();
    }

    private HttpServer serve(String username, String password) throws IOException {
        // Each SMS is stored as the number, a space, then the text; lastPassword relies on the
        // password being the text's last word.
        HttpServer server = CarrierApiServer.start(0, username, password, (number, text) -> sms.add(number + " " + text));
        // The property points the app at this server; serve is called again when a test restarts
        // the server with other credentials.
        System.setProperty("carrier.api.url", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1500 rounds of 20 ms, about 30 seconds, idling the main looper each round so
        // results posted from background threads are delivered.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Fails the test when the condition never became true within the rounds.
        assertTrue(condition.getAsBoolean());
    }

    private static TextView shownText(View view, String text) {
        // Only shown views count, so text on a hidden view or a scene that is not showing does not
        // match.
        if (!view.isShown()) return null;
        // The search is depth first, and the first exact match is returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private boolean shows(int stringId) {
        return shownText(intro.getWindow().getDecorView(), intro.getString(stringId)) != null;
    }

    private <T extends View> T view(int id) {
        return intro.findViewById(id);
    }

    private boolean onScene(IntroScene scene) {
        return NextelIntroActivity.Companion.viewModel(intro).getCurrentScene().getValue() == scene;
    }

    private void typeNumber(String digits) {
        EditText input = view(R.id.intro__number_input);
        // Appends one digit at a time, as typing does, so the number formatting reacts to each
        // change.
        for (char digit : digits.toCharArray()) input.append(String.valueOf(digit));
        // Lets the posted updates, such as the button's enabled state, run before the caller
        // checks them.
        ShadowLooper.idleMainLooper();
    }

    private String lastPassword() {
        // Takes the last word of the newest SMS; '5511987654321 code 1234' gives '1234'.
        String last = sms.get(sms.size() - 1);
        return last.substring(last.lastIndexOf(' ') + 1);
    }

    private void accessScreen() throws Exception {
        intro = AppStartTest.start();
        typeNumber("11987654321");
        view(R.id.intro__action_button).performClick();
        // ACCESS counts as reached only when the scene is set and its password field exists in the
        // layout.
        waitFor(() -> onScene(IntroScene.ACCESS) && view(R.id.intro__password_input) != null);
    }

    private void authenticate(String password) throws InterruptedException {
        ((EditText) view(R.id.intro__password_input)).setText(password);
        ((CheckBox) view(R.id.intro__terms_and_conditions_checkbox)).setChecked(true);
        // Idles so the new password and checkbox state can enable the button before the click.
        ShadowLooper.idleMainLooper();
        view(R.id.intro__action_button).performClick();
    }

    private void permissionScreen() throws Exception {
        accessScreen();
        authenticate(lastPassword());
        // PERMISSION counts as reached when the scene is set and the password field has left the
        // layout.
        waitFor(() -> onScene(IntroScene.PERMISSION) && view(R.id.intro__password_input) == null);
    }

    /** Taps the permission button and answers the system's permission dialog. */
    private ShadowActivity.PermissionsRequest askPermission(boolean grant) throws InterruptedException {
        view(R.id.intro__action_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(intro).getLastRequestedPermission();
        // The first permission in the request must be fine location.
        assertEquals(LOCATION, request.requestedPermissions[0]);
        Thread.sleep(200); // the request's result is awaited from a background thread
        // Granting on the application shadow makes later permission checks agree with the result
        // delivered below.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Delivers the dialog's answer straight to the activity's result callback.
        intro.onRequestPermissionsResult(request.requestCode, new String[]{LOCATION},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return request;
    }

    /** Whether the intro started FeaturedActivity (among the activities it started, the permission dialog too). */
    private boolean featuredStarted() {
        // Drains every started intent; the null check skips intents that name no component.
        for (Intent next; (next = shadowOf(intro).getNextStartedActivity()) != null; ) {
            featuredStarted |= next.getComponent() != null
                    && FeaturedActivity.class.getName().equals(next.getComponent().getClassName());
        }
        return featuredStarted;
    }

    @Test
    public void numberScreenSendsTheNumberAndOpensTheAccessScreen() throws Exception {
        intro = AppStartTest.start();
        View button = view(R.id.intro__action_button);
        // Ten digits leave the button disabled; the eleventh completes the number, shown as (11)
        // 9.8765-4321, and enables it.
        typeNumber("1198765432");
        assertFalse(button.isEnabled());
        typeNumber("1");
        assertEquals("(11) 9.8765-4321", ((EditText) view(R.id.intro__number_input)).getText().toString());
        assertTrue(button.isEnabled());

        button.performClick();
        ((FragmentActivity) intro).getSupportFragmentManager().executePendingTransactions();
        // Pending fragment transactions are run first, so the LOADING_FRAG fragment shown by the
        // click can be found right away.
        assertNotNull(((FragmentActivity) intro).getSupportFragmentManager().findFragmentByTag("LOADING_FRAG"));

        waitFor(() -> onScene(IntroScene.ACCESS) && view(R.id.intro__password_input) != null);
        assertEquals(1, sms.size());
        // Exactly one SMS is sent, to the typed number with 55 in front.
        assertTrue(sms.get(0).startsWith("5511987654321 "));
        // The loading fragment is gone once the access scene shows.
        assertNull(((FragmentActivity) intro).getSupportFragmentManager().findFragmentByTag("LOADING_FRAG"));
    }

    @Test
    public void afterARotationTheNumberScreenStillOpensTheAccessScreen() throws Exception {
        // recreate() replaces the activity as a configuration change would, and the flow must
        // still reach ACCESS on the new instance.
        intro = Robolectric.buildActivity(NextelIntroActivity.class).setup().recreate().get();
        typeNumber("11987654321");
        view(R.id.intro__action_button).performClick();

        waitFor(() -> onScene(IntroScene.ACCESS) && view(R.id.intro__password_input) != null);
    }

    @Test
    public void loadingShownAndHiddenAtOnceLeavesNoLoadingScreen() throws Exception {
        intro = AppStartTest.start();
        ((BaseActivity) intro).setLoading(true, null);
        ((BaseActivity) intro).setLoading(false, null);
        // Both calls happen before the looper runs; after idling, no loading state or LOADING_FRAG
        // fragment may remain.
        ShadowLooper.idleMainLooper();

        assertFalse(((BaseActivity) intro).isLoading());
        assertNull(((FragmentActivity) intro).getSupportFragmentManager().findFragmentByTag("LOADING_FRAG"));
    }

    @Test
    public void theRetryHelperStopsAtTheFirstAnswerThatPasses() {
        NextelApiBaseResponse sent = new NextelApiBaseResponse("ok", true, 200);
        // A response that succeeds on the first try, with 3 as retryOnError's second argument,
        // must pass through once and complete.
        TestObserver<NextelApiBaseResponse> answers =
                NextelRetrofitService.Companion.retryOnError(Observable.just(sent), 3L).test();
        // Advancing the clock five seconds gives any scheduled retry time to emit again, so a
        // second value would show up.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);

        answers.assertValues(sent).assertComplete();
    }

    @Test
    public void aDetachedFragmentsNullActivityGetsNoViewModel() {
        // Null, as a fragment with no activity would pass, must give null rather than throw.
        assertNull(NextelIntroActivity.Companion.viewModel(null));
    }

    @Test
    public void numberScreenShowsARefusalsMessageAndEnablesTheButtonAgain() throws Exception {
        carrierApi.stop(0);
        // The restarted server expects credentials the app does not hold, so it refuses the app's
        // request.
        carrierApi = serve("another-app", "its-password");
        intro = AppStartTest.start();
        typeNumber("11987654321");
        ((EditText) view(R.id.intro__number_input)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Pressing done on the keyboard sends the number like the button does, and the button
        // stays disabled while the request runs.
        assertFalse(view(R.id.intro__action_button).isEnabled());

        // Once send_pwd__201 shows, the button is enabled again, the scene stays on
        // NUMBER_VALIDATION and no SMS was sent.
        waitFor(() -> shows(R.string.send_pwd__201));
        assertTrue(view(R.id.intro__action_button).isEnabled());
        assertTrue(onScene(IntroScene.NUMBER_VALIDATION));
        assertTrue(sms.isEmpty());
    }

    @Test
    public void numberScreenShowsTheGenericErrorWithTheCarrierApiDown() throws Exception {
        // With no server listening the request cannot connect, and the generic error message is
        // expected.
        carrierApi.stop(0);
        intro = AppStartTest.start();
        typeNumber("11987654321");
        view(R.id.intro__action_button).performClick();

        waitFor(() -> shows(R.string.generic_error_message));
        assertTrue(view(R.id.intro__action_button).isEnabled());
        assertTrue(onScene(IntroScene.NUMBER_VALIDATION));
    }

    @Test
    public void accessScreenResendsAfterItsCountdownAndAuthenticatesWithTheLastPassword() throws Exception {
        accessScreen();
        TextView resend = view(R.id.intro__resend_pwd_button);
        // triggerActions runs the countdown's first tick at time zero, so the label shows (30) and
        // the button is disabled.
        clock.triggerActions();
        ShadowLooper.idleMainLooper();
        assertEquals(intro.getString(R.string.intro_resend_password_button, " (30)"), resend.getText().toString());
        assertFalse(resend.isEnabled());
        // Trace of the countdown: at 28 seconds the label shows (2) and the button is disabled; at
        // 29 it has no count and the button is enabled.
        clock.advanceTimeBy(28, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals(intro.getString(R.string.intro_resend_password_button, " (2)"), resend.getText().toString());
        assertFalse(resend.isEnabled());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals(intro.getString(R.string.intro_resend_password_button, ""), resend.getText().toString());
        assertTrue(resend.isEnabled());

        // Kept so that, when the resend brings a different password, the old one can be checked
        // for refusal.
        String firstPassword = lastPassword();
        resend.performClick();
        // The resend sends a second SMS.
        waitFor(() -> sms.size() == 2);
        Thread.sleep(300); // the answer reaches the screen (the access scene is shown again)
        // Starts the new countdown, which disables the resend button again.
        clock.triggerActions();
        ShadowLooper.idleMainLooper();
        assertFalse(view(R.id.intro__resend_pwd_button).isEnabled());

        ((EditText) view(R.id.intro__password_input)).setText("123");
        ((CheckBox) view(R.id.intro__terms_and_conditions_checkbox)).setChecked(true);
        // A three-digit password with the terms accepted still leaves the action button disabled.
        ShadowLooper.idleMainLooper();
        assertFalse(view(R.id.intro__action_button).isEnabled());
        ((CheckBox) view(R.id.intro__terms_and_conditions_checkbox)).setChecked(false);
        ((EditText) view(R.id.intro__password_input)).setText("1234");
        // Four digits without the terms checkbox leave it disabled too, so both conditions are
        // needed.
        ShadowLooper.idleMainLooper();
        assertFalse(view(R.id.intro__action_button).isEnabled());

        // The two passwords may be equal, so refusal of the first is checked only when they
        // differ.
        if (!firstPassword.equals(lastPassword())) {
            authenticate(firstPassword);
            // After auth__203 shows, the user stays on ACCESS with the button enabled again.
            waitFor(() -> shows(R.string.auth__203));
            assertTrue(view(R.id.intro__action_button).isEnabled());
            assertTrue(onScene(IntroScene.ACCESS));
        }
        // The newest password is accepted and leads to the PERMISSION scene.
        authenticate(lastPassword());
        waitFor(() -> onScene(IntroScene.PERMISSION) && view(R.id.intro__password_input) == null);
    }

    private WebView termsPage() {
        // Searches the child fragments of the navigation host for a visible WebViewerFragment,
        // whose view is the WebView.
        for (Fragment shown : ((FragmentActivity) intro).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getFragments()) {
            if (shown instanceof WebViewerFragment && shown.isVisible()) return (WebView) shown.getView();
        }
        return null;
    }

    @Test
    public void accessScreenTermsLinkOpensTheTermsPage() throws Exception {
        accessScreen();
        TextView terms = view(R.id.intro__terms_and_conditions_text);
        Spanned text = (Spanned) terms.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span must cover exactly the words 'termos e condições' in the terms
        // text.
        assertEquals("termos e condições", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(terms);

        waitFor(() -> onScene(IntroScene.TERMS_AND_CONDITIONS) && termsPage() != null);
        // The shadow WebView records the last loaded URL; the page must also be shown at 100
        // percent text zoom.
        assertEquals("https://www.terms.example/termosdeuso.php", shadowOf(termsPage()).getLastLoadedUrl());
        assertEquals(100, termsPage().getSettings().getTextZoom());
    }

    @Test
    public void permissionScreenActivatesAndOpensTheFeaturedScreen() throws Exception {
        permissionScreen();
        askPermission(true);

        // A grant must start FeaturedActivity, finish the intro and leave SolleVel activated.
        waitFor(this::featuredStarted);
        assertTrue(intro.isFinishing());
        assertTrue(SolleVel.isActivated());
        android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(intro);
        // The default preferences must hold the activated flag and a user string that contains the
        // quoted number.
        assertTrue(preferences.getBoolean(intro.getString(R.string.preference__user_activated), false));
        assertTrue(preferences.getString(intro.getString(R.string.preference__user), "").contains("\"11987654321\""));
    }

    @Test
    public void permissionScreenDeniedShowsWhyItIsNeeded() throws Exception {
        permissionScreen();
        askPermission(false);

        // A denial shows why the permission is needed, and the intro stays open without starting
        // FeaturedActivity.
        waitFor(() -> shows(R.string.intro_permission_not_granted_message));
        assertFalse(featuredStarted());
        assertFalse(intro.isFinishing());
    }

    @Test
    public void permissionScreenAsksAgainAfterADenial() throws Exception {
        permissionScreen();
        ShadowActivity.PermissionsRequest denied = askPermission(false);
        waitFor(() -> shows(R.string.intro_permission_not_granted_message));
        // With the rationale flag set, a second tap asks again; a different request object shows
        // that a new request was made.
        shadowOf(intro.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);

        assertNotSame(denied, askPermission(true));
        waitFor(this::featuredStarted);
    }

    @Test
    public void permissionScreenRetriesAFailedActivationAlone() throws Exception {
        intro = AppStartTest.start();
        typeNumber("11987654321");
        // the SDK refuses a credential without password: reach the permission screen without one
        NextelIntroActivity.Companion.goTo(intro, IntroScene.PERMISSION);
        waitFor(() -> onScene(IntroScene.PERMISSION));
        ShadowActivity.PermissionsRequest request = askPermission(true);

        // The failure must show both the generic error and a retry action.
        waitFor(() -> shows(R.string.generic_error_message) && shows(R.string.action_retry));
        assertFalse(SolleVel.isActivated());
        assertFalse(featuredStarted());

        // Gives the view model a user with a password so the retry can activate.
        NextelIntroActivity.Companion.viewModel(intro).updateUserData(new NextelUser("11987654321", "1234"));
        shownText(intro.getWindow().getDecorView(), intro.getString(R.string.action_retry)).performClick();
        waitFor(this::featuredStarted);
        // The retry does not ask for the permission again: the last request is still the one made
        // before the failure.
        assertSame(request, shadowOf(intro).getLastRequestedPermission());
        assertTrue(SolleVel.isActivated());
    }

    @Test
    public void relaunchGoesToTheFeaturedScreenOnlyForAnActivatedUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        preferences.edit().putString(app.getString(R.string.preference__user),
                "{\"msisdn\":\"11987654321\",\"passwd\":\"1234\"}").commit();
        // A stored user without the activated flag still launches into the intro.
        assertEquals(NextelIntroActivity.class, AppStartTest.start().getClass());

        preferences.edit().putBoolean(app.getString(R.string.preference__user_activated), true).commit();
        SolleVel.setActivated(true);
        // With the flag stored and SolleVel marked activated, the launch goes straight to
        // FeaturedActivity.
        assertEquals(FeaturedActivity.class, AppStartTest.start().getClass());
    }
}
