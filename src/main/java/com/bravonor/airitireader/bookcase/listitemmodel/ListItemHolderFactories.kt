/*
 * Each object here is a stateless singleton implementing ViewHolderFactory. It ties one row kind
 * to a layout and to a BookcaseViewHolder subclass. All of them go through the private inflate
 * helper, which passes the parent with attachToRoot false. The new row therefore gets layout
 * params from the parent but stays detached, leaving the RecyclerView to attach it. Since the
 * objects hold no state, one shared instance per kind can serve every adapter that registers it.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.list.ViewHolderFactory

/*
 * The holder factories that createGenericMutableAdapter and the recommendation rows register:
 * each inflates the layout its model names and wraps it in that model's holder.
 */

private fun inflate(context: Context, parent: ViewGroup, layoutId: Int): View =
    LayoutInflater.from(context).inflate(layoutId, parent, false)

internal object TypeListItemHolderFactory : ViewHolderFactory<BookcaseViewHolder> {
    // The parent passed in is the list the holder will live in, which is what lets inflate size
    // the row without attaching it.
    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder =
        TypeListItemHolder(inflate(context, parent, R.layout.item_al_history_type))
}

internal object ArticleListItemHolderFactory : ViewHolderFactory<BookcaseViewHolder> {
    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder =
        ArticleListItemHolder(inflate(context, parent, R.layout.item_al_history))
}

internal object SeparatorListItemHolderFactory : ViewHolderFactory<BookcaseViewHolder> {
    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder =
        SeparatorViewHolder(inflate(context, parent, R.layout.item_separator))
}

internal object HeaderListItemHolderFactory : ViewHolderFactory<BookcaseViewHolder> {
    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder =
        HeaderListItemHolder(inflate(context, parent, R.layout.item_subclassify_header))
}

internal object LoadingListItemHolderFactory : ViewHolderFactory<BookcaseViewHolder> {
    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder =
        LoadingListItemHolder(inflate(context, parent, R.layout.item_loading))
}

internal object RecordItemListItemHolderFactory : ViewHolderFactory<BookcaseViewHolder> {
    /**
     * Record rows and recent record rows share this layout and holder class.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder =
        RecordViewHolder(inflate(context, parent, R.layout.item_record))
}

internal object RecentRecordItemListItemHolderFactory : ViewHolderFactory<BookcaseViewHolder> {
    /**
     * Builds exactly what RecordItemListItemHolderFactory builds, the same holder from the same
     * layout; only the factory object differs.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder =
        RecordViewHolder(inflate(context, parent, R.layout.item_record))
}

internal object BorrowedListItemHolderFactory : ViewHolderFactory<BookcaseViewHolder> {
    /**
     * Borrowed rows use the compact bookcase record layout rather than item_record, with their own
     * holder.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder =
        BorrowedListItemHolder(inflate(context, parent, R.layout.item_compact_record_bookcase))
}

internal object FavoriteItemListItemHolderFactory : ViewHolderFactory<BookcaseViewHolder> {
    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder =
        FavoriteViewHolder(inflate(context, parent, R.layout.item_favorite))
}

internal object RecommendationPersonalListItemHolderFactory : ViewHolderFactory<BookcaseViewHolder> {
    /**
     * Inflates one view for a whole personal recommendations row, which RecommendationSectionView
     * builds from all personal favorites at once.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder =
        RecommendationPersonalListItemHolder(inflate(context, parent, R.layout.view_bookcase_recomendation_personal))
}

internal object RecommendationKeywordListItemHolderFactory : ViewHolderFactory<BookcaseViewHolder> {
    /**
     * Each keyword row of the recommendation section gets a view of its own from this factory.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder =
        RecommendationKeywordListItemHolder(inflate(context, parent, R.layout.view_recommendation_keyword))
}

internal object RecommendationBannerListItemHolderFactory : ViewHolderFactory<BookcaseViewHolder> {
    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder =
        RecommendationBannerListItemHolder(inflate(context, parent, R.layout.item_banner))
}

internal object CompactFavoriteListItemHolderFactory : ViewHolderFactory<BookcaseViewHolder> {
    /**
     * Compact favorites have their own layout and holder, separate from the item_favorite rows
     * that FavoriteItemListItemHolderFactory builds.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder =
        CompactFavoriteListItemHolder(inflate(context, parent, R.layout.item_compact_favorite))
}

internal object RecommendationKeywordEntryListItemHolderFactory : ViewHolderFactory<BookcaseViewHolder> {
    /**
     * Builds a single keyword entry view, a layout distinct from the whole keyword row that
     * RecommendationKeywordListItemHolderFactory inflates.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder =
        RecommendationKeywordEntryListItemHolder(inflate(context, parent, R.layout.item_recommend_keyword))
}
