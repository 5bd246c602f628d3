/*
 * Displays a profile card. Setting fullName, email or imageString writes straight into the
 * inflated views, and imageString also decides how the picture is loaded through Glide.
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

class LibraryProfileView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    var fullName: String? = null
        set(value) {
            field = value
            // A null name leaves the previous text on screen.
            value?.let {
                findViewById<AppCompatTextView>(R.id.profile_full_name).text = it
            }
        }

    var email: String? = null
        set(value) {
            field = value
            findViewById<AppCompatTextView>(R.id.profile_email).setText(value)
        }

    var imageString: String? = null
        set(value) {
            field = value
            // A null value skips loading and leaves the current picture in place.
            value?.let {
                try {
                    // Each branch yields a Glide request, so a single into call serves all three.
                    // A blank string loads the bundled placeholder drawable, and a valid URL is
                    // fetched with disk caching turned off. Anything else is decoded as Base64 and
                    // loaded from the result.
                    when {
                        it.isBlank() -> {
                            Glide.with(context)
                                .load(R.drawable.photo_bg_img)
                        }
                        URLUtil.isValidUrl(it) -> {
                            Glide.with(context)
                                .load(it)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                        }
                        else -> {
                            val photo = it.decodeBase64()
                            Glide.with(context)
                                .load(photo)
                        }
                    }.into(findViewById<CircleImageView>(R.id.profile_image))


                } catch (e: Exception) {
                    // A failure while decoding or building the request is only logged. The into
                    // call is not reached, so the image view keeps whatever it showed before.
                    e.printStackTrace()
                }
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_library_profile, this, true)
    }
}
