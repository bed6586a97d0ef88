/*
 * Exercises the dispose helpers, the extension functions and the Moshi date adapter directly under
 * Robolectric. DisposeMaster keeps at most one Disposable per key and can dispose by key or all at
 * once. LifecycleAwareDisposeMaster ties that to an activity's destroy event, and the
 * AutoDisposable observers release their subscription on a terminal event. The xhdpi qualifier
 * fixes the screen density so the dp and px conversions have exact values.
 */
package com.cyredex.wifi.radar.util

import android.content.Context
import android.widget.EditText
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import com.cyredex.wifi.radar.application.modules.DataTransformerModule
import com.cyredex.wifi.radar.util.extension.clamp
import com.cyredex.wifi.radar.util.extension.convertDpToPx
import com.cyredex.wifi.radar.util.extension.convertPxToDp
import com.cyredex.wifi.radar.util.extension.daysUntil
import com.cyredex.wifi.radar.util.extension.format
import com.cyredex.wifi.radar.util.extension.getInputLayout
import com.cyredex.wifi.radar.util.extension.isNil
import com.cyredex.wifi.radar.util.extension.justNumbers
import com.cyredex.wifi.radar.util.extension.minutesUntil
import com.cyredex.wifi.radar.util.extension.parseToDate
import com.cyredex.wifi.radar.util.extension.toSnakeCase
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.disposables.Disposables
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

/** The dispose helpers, the extensions and the JSON date adapter, as the app's code calls them. */
@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    /**
     * The controller is kept rather than the activity, so a test can drive the lifecycle further.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()

    @Test
    fun disposeMasterKeepsReplacesAndDisposes() {
        val master = DisposeMaster()
        val untagged = Disposables.empty()
        val first = Disposables.empty()
        val second = Disposables.empty()
        // This entry is committed without a key, so only disposeAll reaches it.
        master.add(untagged).commit()
        master.add(first) to "scan"
        master.add(second) to "scan"
        // Adding under a key that is already held disposes the earlier Disposable, so a key keeps
        // at most one live entry.
        assertTrue("the replaced entry is disposed", first.isDisposed)
        assertTrue(master.has("scan"))

        master.dispose("scan")
        assertTrue(second.isDisposed)
        assertFalse(master.has("scan"))
        // Disposing by key removes only that entry; the untagged one remains, so the master is not
        // hollow yet.
        assertFalse(master.isHollow)

        master.disposeAll()
        assertTrue(untagged.isDisposed)
        assertTrue(master.isHollow)
    }

    @Test
    fun lifecycleAwareDisposeMasterDisposesOnDestroy() {
        val master = LifecycleAwareDisposeMaster(activity.get())
        val subscription = Disposables.empty()
        master.add(subscription) to "wifi"
        activity.pause().stop()
        // Pause and stop leave the subscription alive; only destroy releases it.
        assertFalse(subscription.isDisposed)
        activity.destroy()
        assertTrue(subscription.isDisposed)
    }

    @Test
    fun autoDisposingObserversReleaseOnTheirTerminalEvent() {
        val completed = Disposables.empty()
        // Each observer variant disposes the Disposable it got in onSubscribe on its terminal
        // event: onComplete, onError or onSuccess.
        object : AutoDisposable.Observer<Int>() {
            override fun onNext(t: Int) = Unit
        }.run { onSubscribe(completed); onComplete() }
        val failed = Disposables.empty()
        object : AutoDisposable.SingleObserver<Int>() {}.run { onSubscribe(failed); onError(Exception()) }
        val succeeded = Disposables.empty()
        object : AutoDisposable.MaybeObserver<Int>() {}.run { onSubscribe(succeeded); onSuccess(1) }
        assertTrue(completed.isDisposed && failed.isDisposed && succeeded.isDisposed)
    }

    @Test
    fun dateAndTextHelpers() {
        val start = Date(0)
        // 2879 minutes is one minute short of two days (2880), so the day count truncates toward
        // zero: 1 going forward and -1 going back.
        val later = Date(2879 * 60_000L)
        assertEquals(2879L, start minutesUntil later)
        assertEquals(1L, start daysUntil later)
        assertEquals(-1L, later daysUntil start)

        val context: Context = activity.get()
        val christmas = "25/12/2020" parseToDate context
        // Parsing and formatting with the same context give back the original text unchanged.
        assertEquals("25/12/2020", christmas format context)

        assertEquals("11987", "(11) 98-7".justNumbers())
        // The whole run of space, tab and space collapses into a single underscore.
        assertEquals("wifi_radar_app", "wifi radar\t app".toSnakeCase())
        assertTrue(null.isNil() && "".isNil() && emptyList<Int>().isNil() && arrayOf<Int>().isNil())
        // A blank string and zero are not nil; only null and empty values are.
        assertFalse(" ".isNil() || 0.isNil())
        assertEquals(1, 5.clamp(-1, 1))
        assertEquals(-1, (-3).clamp(-1, 1))
        assertEquals(4, "1234".letIgnoringErrors { it.length })
        // "abc".toInt() throws, so letIgnoringErrors returns null instead of rethrowing.
        assertNull("abc".letIgnoringErrors { it.toInt() })
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun viewHelpers() {
        val context = activity.get()
        // At xhdpi, density 2.0, 10 dp becomes 20 px and 20 px becomes 10 dp.
        assertEquals(20, 10f.convertDpToPx(context))
        assertEquals(10f, 20.convertPxToDp(context))

        val input = EditText(context)
        val layout = TextInputLayout(context).apply { addView(input) }
        // TextInputLayout puts the EditText into an inner frame, yet the enclosing layout is still
        // found; a plain FrameLayout parent yields null.
        assertSame(layout, input.getInputLayout())
        assertNull(EditText(context).also { FrameLayout(context).addView(it) }.getInputLayout())
    }

    /**
     * until is nullable so that the adapter's null handling can be checked.
     */
    class Stamp(val at: Date, val until: Date?)

    @Test
    fun dateJsonAdapterRoundTrip() {
        val adapter = DataTransformerModule().provideMoshi(activity.get()).adapter(Stamp::class.java)
        val json = """{"at":"2020-12-25 10:30:00","until":null}"""
        val stamp = adapter.fromJson(json)!!
        assertNull(stamp.until)
        /**
         * Dates use the "yyyy-MM-dd HH:mm:ss" text form; a null until is read without error and
         * left out when writing.
         */
        assertEquals("""{"at":"2020-12-25 10:30:00"}""", adapter.toJson(stamp))
        assertEquals(stamp.at, adapter.fromJson(adapter.toJson(stamp))!!.at)
    }
}
