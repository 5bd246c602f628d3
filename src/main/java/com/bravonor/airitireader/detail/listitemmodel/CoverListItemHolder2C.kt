/*
 * Binds the cover header for a TaazeBookCoverListItemModel: it shows the title, author and
 * publisher as plain text, hides both format tags and loads the cover through Glide. When the
 * bitmap arrives, it goes back to the model with the container's height. Unlike
 * CoverListItemHolder, it shows no contract or usage figures.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class CoverListItemHolder2C(itemView: View) : DetailViewHolder(itemView) {
    private val containerView = itemView.findViewById<View>(R.id.container)
    private val coverView = itemView.findViewById<ImageView>(R.id.cover)
    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val authorView = itemView.findViewById<TextView>(R.id.author)
    private val publisherView = itemView.findViewById<TextView>(R.id.publisher)
    private val epubView = itemView.findViewById<TextView>(R.id.epub_tag)
    private val pdfView = itemView.findViewById<TextView>(R.id.pdf_tag)

    @SuppressLint("SetTextI18n")
    override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
        viewModel as TaazeBookCoverListItemModel

        titleView.text = viewModel.item.title
        authorView.text = viewModel.item.author
        publisherView.text = viewModel.item.publisherName

        // Both tags are hidden on every bind, so no format is shown for these books.
        epubView.visibility = View.GONE
        pdfView.visibility = View.GONE

        // The cover bypasses Glide's memory cache. onLoadCleared swaps in the placeholder, so a
        // cleared and possibly reused bitmap is no longer drawn.
        Glide.with(itemView.context)
            .asBitmap()
            .load(viewModel.item.cover)
            .skipMemoryCache(true)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                    coverView.setImageDrawable(placeholder)
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?) {
                    coverView.setImageBitmap(resource)
                    viewModel.onBitmapLoaded(resource, containerView.height)
                }
            })

        if (viewModel.bookDetail != null) {

        }
    }
}
