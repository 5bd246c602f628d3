/*
 * Selection tests for the borrowed choice view model: each compares a classification, download
 * status or sorting type with the value held there.
 */
@file:JvmName("BorrowedSubClassificationChoiceViewModelKt")

package com.bravonor.airitireader.bookcase.viewmodel

import com.bravonor.airitireader.api.Classify
import com.bravonor.airitireader.library.DownloadStatus
import com.bravonor.airitireader.settings.AppSettings.SortingType.Companion.SortingType

/**
 * This overload takes the subclass, so calls passing a borrowed view model resolve here instead of
 * to the base-class version.
 */
fun Classify.isSelectedBy(viewModel: BorrowedSubClassificationChoiceViewModel): Boolean {
    return this == viewModel.classify
}

fun DownloadStatus.isSelectedBy(viewModel: BorrowedSubClassificationChoiceViewModel): Boolean {
    return this == viewModel.downloadStatus
}

fun SortingType.isSelectedBy(viewModel: BorrowedSubClassificationChoiceViewModel): Boolean {
    return this == viewModel.sortingType
}
