/*
 * Inflates the edit-photo layout and forwards taps on its change-photo button to
 * editPhotoCallback.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import com.bravonor.airitireader.R

class EditPhotoView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attributeSet, defStyle) {

    var editPhotoCallback: EditPhotoCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_edit_photo, this, true)

        // Wired once in init; the callback is read at tap time, so if it is null the tap does
        // nothing.
        findViewById<AppCompatButton>(R.id.change_photo_button).setOnClickListener {
            editPhotoCallback?.onClickEditButton()
        }
    }
}
