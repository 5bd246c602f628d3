/*
 * Binds an AccountEditPhotoListItem into an EditPhotoView: Glide loads the photo into the circular
 * profile image, and the view's edit callback is wired to the item's weakly held listener. A blank
 * URL shows the bundled placeholder drawable, and any other string is loaded with disk caching
 * turned off. onRecycled clears the callback, so a reused view never forwards taps to an earlier
 * item.
 */
package com.bravonor.airitireader.settings.account

import android.content.Context
import android.view.View
import android.webkit.URLUtil
import com.bravonor.airitireader.R
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder
import com.bravonor.airitireader.view.EditPhotoCallback
import com.bravonor.airitireader.view.EditPhotoView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import de.hdodenhof.circleimageview.CircleImageView

class AccountEditPhotoViewHolder(
    val context: Context,
    view: View
) : SettingViewHolder(view) {
    val profileImage: CircleImageView = itemView.findViewById(R.id.profileImage)

    /**
     * Other model types, and a null photoUrl, leave both the image and the callback as they were.
     */
    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        (viewModel as? AccountEditPhotoListItem)?.let { viewModel ->
            viewModel.photoUrl?.let photoUrl@{ photoUrl ->
                try {
                    (if (photoUrl.isBlank()) {
                        Glide.with(context)
                            .load(R.drawable.photo_bg_img)
                    } else if (URLUtil.isValidUrl(photoUrl)) {
                        Glide.with(context)
                            .load(photoUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                    } else {
                        Glide.with(context)
                            .load(photoUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                    }).into(profileImage)

                } catch (e: IllegalArgumentException) {
                    // A rejected load request is only logged, so the edit callback below is still
                    // installed.
                    e.printStackTrace()
                }
                (itemView as? EditPhotoView)?.editPhotoCallback = (object : EditPhotoCallback {
                    override fun onClickEditButton() {
                        // The weak reference returns null once the listener is gone, and the tap
                        // is then ignored.
                        viewModel.onClickEditAccountRef.get()?.onEditPhotoButtonClicked()
                    }
                })
            }
        }
    }

    override fun onRecycled() {
        super.onRecycled()
        (itemView as? EditPhotoView)?.editPhotoCallback = null
    }
}
