/*
 * Tells whether a classification equals the one the choice view model currently holds.
 */
@file:JvmName("ArticleSubClassificationChoiceViewModelKt")

package com.bravonor.airitireader.bookcase.viewmodel

import com.bravonor.airitireader.api.Classify

fun Classify.isSelectedBy(viewModel: ArticleSubClassificationChoiceViewModel): Boolean {
    return this == viewModel.classify
}
