/*
 * Displays a profile header with a circular avatar, a full name and an email. Each property setter
 * stores the value and immediately writes it to its view, looking that view up in the inflated
 * layout on every assignment, so the properties can be set in any order after construction. The
 * avatar setter picks an image source from the string's content and hands it to Glide to load into
 * the circular image view.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.URLUtil
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.utils.decodeBase64
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import de.hdodenhof.circleimageview.CircleImageView

class ProfileView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributes: AttributeSet?) : this(
        context, attributes, 0
    )

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_profile, this, true)
    }

    // Blank shows the placeholder, a valid URL is loaded uncached, anything else is treated as Base64 image data
    var imageString: String? = null
        set(value) {
            field = value
            // A null image string is ignored, so whatever image was shown before stays visible.
            if (value != null) {
                try {
                    val requestBuilder =
                        when {
                            value.isBlank() -> {
                                Glide.with(context)
                                    .load(R.drawable.photo_bg_img)
                            }
                            // Images loaded from a URL are neither read from nor written to
                            // Glide's disk cache.
                            URLUtil.isValidUrl(value) -> {
                                Glide.with(context)
                                    .load(value)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                            }
                            else -> {
                                Glide.with(context)
                                    .load(
                                        value.decodeBase64()
                                    )
                            }
                        }
                    requestBuilder
                        .into(findViewById<CircleImageView>(R.id.profile_image))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    var fullName: String? = null
        set(value) {
            field = value
            if (value != null) {
                findViewById<AppCompatTextView>(R.id.profile_full_name).text = value
            }
        }

    var email: String? = null
        set(value) {
            field = value
            // Unlike the full name, a null email is passed straight to the view and clears its
            // text.
            findViewById<AppCompatTextView>(R.id.profile_email).text = value
        }

}
