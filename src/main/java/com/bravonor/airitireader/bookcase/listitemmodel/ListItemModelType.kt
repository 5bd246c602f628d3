/*
 * Enumerates the bookcase row kinds, whose ordinals serve as integer view types, and builds a
 * GenericMutableAdapter with a holder factory registered for each kind the bookcase shows. Models
 * report an ordinal through their type property, and the adapter looks up the factory under that
 * same key, so both sides must name the same constant.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.content.Context
import androidx.fragment.app.Fragment
import com.bravonor.airitireader.list.GenericMutableAdapter

/**
 * Ordinals follow declaration order, for example Header is 2, Borrowed 9 and Favorite 10, so
 * inserting or reordering constants renumbers every later view type.
 */
enum class ListItemModelType {
    Type,
    Separator,
    Header,
    Loading,
    SubClassification,
    DownloadStatusSubClassification,
    Article,
    RecordItem,
    RecentRecordItem,
    Borrowed,
    Favorite,
    RecommendPersonal,
    RecommendKeyword,
    RecommendBanner,
    SubSorting
}

/**
 * requireContext throws IllegalStateException when the fragment is not attached, so call this only
 * after attachment.
 */
fun createGenericMutableAdapter(owner: Fragment): GenericMutableAdapter<BookcaseViewHolder> {
    val context: Context = owner.requireContext()
    val genericAdapter = GenericMutableAdapter<BookcaseViewHolder>(context)
    // SubClassification, DownloadStatusSubClassification and SubSorting get no factory here.
    genericAdapter.registerViewHolderFactory(
        ListItemModelType.Type.ordinal,
        TypeListItemHolderFactory
    )
    genericAdapter.registerViewHolderFactory(
        ListItemModelType.Article.ordinal,
        ArticleListItemHolderFactory
    )
    genericAdapter.registerViewHolderFactory(
        ListItemModelType.Separator.ordinal,
        SeparatorListItemHolderFactory
    )
    genericAdapter.registerViewHolderFactory(
        ListItemModelType.Header.ordinal,
        HeaderListItemHolderFactory
    )
    genericAdapter.registerViewHolderFactory(
        ListItemModelType.Loading.ordinal,
        LoadingListItemHolderFactory
    )
    genericAdapter.registerViewHolderFactory(
        ListItemModelType.RecordItem.ordinal,
        RecordItemListItemHolderFactory
    )
    genericAdapter.registerViewHolderFactory(
        ListItemModelType.RecentRecordItem.ordinal,
        RecentRecordItemListItemHolderFactory
    )
    genericAdapter.registerViewHolderFactory(
        ListItemModelType.Borrowed.ordinal,
        BorrowedListItemHolderFactory
    )
    genericAdapter.registerViewHolderFactory(
        ListItemModelType.Favorite.ordinal,
        FavoriteItemListItemHolderFactory
    )
    genericAdapter.registerViewHolderFactory(
        ListItemModelType.RecommendPersonal.ordinal,
        RecommendationPersonalListItemHolderFactory
    )
    genericAdapter.registerViewHolderFactory(
        ListItemModelType.RecommendKeyword.ordinal,
        RecommendationKeywordListItemHolderFactory
    )
    genericAdapter.registerViewHolderFactory(
        ListItemModelType.RecommendBanner.ordinal,
        RecommendationBannerListItemHolderFactory
    )
    return genericAdapter
}
