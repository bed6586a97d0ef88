/*
 * Paints one inflated header view above the first adapter item of a RecyclerView. The header is
 * measured once at construction. getItemOffsets reserves that height above position 0, and onDraw
 * paints the header into the gap.
 */
package com.cyredex.wifi.radar.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

class RecyclerHeaderDecoration(private val mLayout: View ) : RecyclerView.ItemDecoration() {
    constructor(context: Context, parent: RecyclerView, @LayoutRes resId: Int)
            : this(LayoutInflater.from(context).inflate(resId, parent, false))

    init {
        // Unspecified specs let the header take its wanted size; this measuredHeight drives both
        // the offset and the drawing.
        mLayout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val left = parent.left
        val right = parent.right
        mLayout.layout(left, 0, right, mLayout.measuredHeight)

        // Draw the header above the first adapter item only
        for ( i in 0 until parent.childCount ) {
            val view = parent.getChildAt( i )
            val pos = parent.getChildAdapterPosition( view )

            if ( pos != 0 )
                continue

            c.save()
            // Example: item top 120 and header height 48 draws the header from y 72.
            c.translate(0f, view.top.toFloat() - mLayout.measuredHeight )
            mLayout.draw( c )
            c.restore()
            break
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Other children get an empty inset.
        if ( parent.getChildAdapterPosition( view ) == 0 )
            outRect.set(0, mLayout.measuredHeight, 0, 0)
        else outRect.setEmpty()
    }
}
