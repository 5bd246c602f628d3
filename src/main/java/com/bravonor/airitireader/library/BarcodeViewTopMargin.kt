package com.bravonor.airitireader.library

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet

import com.journeyapps.barcodescanner.BarcodeView

import java.util.WeakHashMap

/**
 * The scan frame's distance from the top of each BarcodeView, in pixels, as setTopMargin set it.
 * Weak keys, so a closed scanner's view is not kept.
 */
private val frameTopMargins = WeakHashMap<BarcodeView, Int>()

/**
 * Places the scan frame px pixels below the top of the view (TopMarginBarcodeView lays it out
 * there; the frame is otherwise centred).
 */
fun BarcodeView.setTopMargin(px: Int) {
    frameTopMargins[this] = px
}

/**
 * The bottom edge of the scan frame: top margin plus the frame height, so it is known before the
 * camera preview is laid out.
 */
val BarcodeView.bottomPosition: Int
    get() = (frameTopMargins[this] ?: 0) + (framingRectSize?.height ?: 0)

/**
 * The scanner surface of QRCodeActivity (layout qr_barcode_scanner): the frame keeps its size and
 * horizontal place, and moves down to the top margin.
 */
class TopMarginBarcodeView(context: Context, attrs: AttributeSet?) : BarcodeView(context, attrs) {
    override fun calculateFramingRect(container: Rect, surface: Rect): Rect {
        val rect = super.calculateFramingRect(container, surface)
        val topMargin = frameTopMargins[this] ?: return rect
        rect.offsetTo(rect.left, container.top + topMargin)
        return rect
    }
}
