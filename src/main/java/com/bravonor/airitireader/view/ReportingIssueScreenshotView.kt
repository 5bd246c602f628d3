/*
 * Shows up to two screenshot thumbnails, each with a delete control that reports its slot index to
 * a listener. renderImages clears both slots, then fills them in list order and reveals the delete
 * control of each filled slot. The listener only receives the index; removing the bitmap and
 * calling renderImages again with the shorter list is left to the caller.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.bravonor.airitireader.R
import com.bumptech.glide.Glide

class ReportingIssueScreenshotView : FrameLayout {

    interface Listener {
        fun onClickDeleteButton(position: Int)
    }

    var listener: Listener? = null
    private var leftScreenshotImageView: ImageView? = null
    private var middleScreenshotImageView: ImageView? = null
    private var leftScreenshotDeleteContainer: ViewGroup? = null
    private var middleScreenshotDeleteContainer: ViewGroup? = null


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        0
    )

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        LayoutInflater.from(context)
            .inflate(R.layout.view_reporting_issue_screen_shot_view, this, true)
        leftScreenshotImageView = findViewById(R.id.left_screenshot)
        middleScreenshotImageView = findViewById(R.id.middle_screenshot)
        leftScreenshotDeleteContainer = findViewById(R.id.left_screenshot_delete_container)
        middleScreenshotDeleteContainer = findViewById(R.id.middle_screenshot_delete_container)
        // Slot indices match list positions in renderImages: the left slot is index 0 and the
        // middle slot is index 1.
        leftScreenshotDeleteContainer?.setOnClickListener {
            listener?.onClickDeleteButton(0)
        }
        middleScreenshotDeleteContainer?.setOnClickListener {
            listener?.onClickDeleteButton(1)
        }
    }

    fun renderImages(sources: List<Bitmap>) {
        // Clearing first means a shorter list hides the slots it no longer fills; going from two
        // bitmaps to one leaves only the left thumbnail and its delete control shown.
        resetImages()
        if (sources.size > 0) {
            loadImageTo(sources[0], leftScreenshotImageView)
            leftScreenshotDeleteContainer?.isVisible = true
        }
        // Bitmaps after the second one are not displayed.
        if (sources.size > 1) {
            loadImageTo(sources[1], middleScreenshotImageView)
            middleScreenshotDeleteContainer?.isVisible = true
        }
    }

    fun resetImages() {
        leftScreenshotDeleteContainer?.isGone = true
        middleScreenshotDeleteContainer?.isGone = true
        leftScreenshotImageView?.setImageDrawable(null)
        middleScreenshotImageView?.setImageDrawable(null)
    }

    private fun loadImageTo(source: Bitmap, target: ImageView?) {
        // If the image view was not found, loading is skipped without an error.
        if (target == null) return
        Glide.with(context)
            .load(source)
            .into(target)
    }
}
