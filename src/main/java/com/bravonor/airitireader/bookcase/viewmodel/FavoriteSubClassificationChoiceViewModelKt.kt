/*
 * Adds extension checks on `Classify` that compare it by `==` against the choice view model's
 * current selection or its two fixed root entries.
 */
@file:JvmName("FavoriteSubClassificationChoiceViewModelKt")

package com.bravonor.airitireader.bookcase.viewmodel

import com.bravonor.airitireader.api.Classify

fun Classify.isSelectedBy(viewModel: FavoriteSubClassificationChoiceViewModel): Boolean {
    return this == viewModel.classify
}

fun Classify.isFavoriteRoot(): Boolean {
    return this == FavoriteSubClassificationChoiceViewModel.bookRootClassify ||
        this == FavoriteSubClassificationChoiceViewModel.articleRootClassify
}
