/*
 * Binds the journal cover row: it sets the title, then loads the cover as a Bitmap into a custom
 * Glide target. That target shows the bitmap and passes it, with the container's height, to the
 * model's onBitmapLoaded callback. The follow label and its click come from the model, so the
 * model owns the follow state and its change.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class JournalCoverListItemHolder(itemView: View) : DetailViewHolder(itemView) {

    private val containerView: View =
        itemView.findViewById(R.id.container)
    private val coverView: ImageView =
        itemView.findViewById(R.id.cover)
    private val titleView: TextView =
        itemView.findViewById(R.id.title)
    private val watchView: TextView =
        itemView.findViewById(R.id.watch)

    override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
        viewModel as JournalCoverListItemModel

        titleView.text = viewModel.item.publicationName
        // The target is built without dimensions, so Glide delivers the bitmap at the image's
        // original size.
        Glide.with(itemView.context).asBitmap()
            .load(viewModel.item.cover).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    coverView.setImageBitmap(resource)
                    // The height is read when the bitmap arrives, not at bind time; before the
                    // container has been laid out it is 0.
                    viewModel.onBitmapLoaded(resource, containerView.height)
                }

                // coverView drops the bitmap once the load is cleared.
                override fun onLoadCleared(placeholder: Drawable?) {
                    coverView.setImageDrawable(placeholder)
                }
            })

        // The label is fixed at bind, so after a follow toggle it only changes once the row is
        // bound again with a new model.
        watchView.text = if (viewModel.isFavorite) "已關注" else "關注"
        watchView.setOnClickListener {
            viewModel.onClickListener()
        }
    }

}
