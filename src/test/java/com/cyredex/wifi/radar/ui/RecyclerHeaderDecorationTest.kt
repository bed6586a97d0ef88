/*
 * Checks RecyclerHeaderDecoration against a real RecyclerView of 30 rows, each 50 px high. The
 * decoration must reserve the header's 40 px minimum height above the first row only. It must draw
 * the header once, with its bottom at that row's top, and stop drawing it once that row has
 * scrolled away. A Canvas subclass records the vertical translate, so the draw position can be
 * read without pixels.
 */
package com.cyredex.wifi.radar.ui

import android.app.Activity
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecyclerHeaderDecorationTest {

    @Test
    fun headerIsDrawnAboveTheFirstItemWithRoomKeptForItOnly() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var draws = 0
        val header = object : View(activity) {
            override fun draw(canvas: Canvas) {
                draws++
            }
        }.apply { minimumHeight = 40 }
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 30
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                        object : RecyclerView.ViewHolder(TextView(activity).apply {
                            layoutParams = RecyclerView.LayoutParams(-1, 50)
                        }) {}
            }
            addItemDecoration(RecyclerHeaderDecoration(header))
        }
        activity.setContentView(list)
        // Idling runs the posted layout pass, so the children have positions before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(40, list.getChildAt(0).top)
        // 40 px of header room plus one 50 px row puts the second row at 90, showing that no
        // offset was added to it.
        assertEquals(90, list.getChildAt(1).top)

        var translatedBy = Float.NaN
        val canvas = object : Canvas() {
            override fun translate(dx: Float, dy: Float) {
                translatedBy = dy
            }
        }
        list.draw(canvas)
        assertEquals(1, draws)
        // A dy of 0 places the 40 px header at 0 to 40, so it ends exactly where the first row
        // begins.
        assertEquals("header bottom at the first item's top", 0f, translatedBy)

        // 500 px is more than the header's 40 plus the first row's 50, so the first row is gone
        // and the count must stay at 1.
        list.scrollBy(0, 500)
        list.draw(canvas)
        assertEquals("scrolled away with the first item", 1, draws)
    }
}
