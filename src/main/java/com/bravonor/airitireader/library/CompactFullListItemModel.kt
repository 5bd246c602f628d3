/*
 * Adapts an ABCHistory record into the compact list model by converting it to an Item. The row
 * uses the full-record layout, but the holder class is still CompactViewHolder.
 */
package com.bravonor.airitireader.library

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.model.ABCHistory
import com.bravonor.airitireader.model.Item

/**
 * The history item is converted once, at construction, and the parent class stores only the
 * resulting Item.
 */
class CompactFullListItemModel(override val type: Int, item: ABCHistory, onClickHandler: (Item) -> Unit) :
    CompactListItemModel(type, item.toItem(), onClickHandler) {

    override fun createViewHolder(context: Context, parent: ViewGroup): LibraryViewHolder {
        return CompactViewHolder(
            createView(
                context,
                parent,
                R.layout.item_compact_full_record
            )
        )
    }
}

/**
 * title, publishYear, publisherName, isbn and authors are force-unwrapped, so a history record
 * missing any of them throws during construction. cover and docId pass through as they are, and a
 * null booktype becomes a null book type name.
 */
private fun ABCHistory.toItem() = Item(
    "",
    this.title!!,
    this.publishYear!!,
    "",
    this.publisherName!!,
    this.isbn!!,
    this.authors!!,
    this.cover,
    this.docId,
    _isPreview = this.isPreview,
    _bookType = this.booktype?.name,
    _isAudioBooks = this.isAudioBook
)
