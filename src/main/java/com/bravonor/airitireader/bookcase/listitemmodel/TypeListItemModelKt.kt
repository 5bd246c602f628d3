/*
 * Finds the ArticleType matching a code; unmatched codes give JOURNAL.
 */
@file:JvmName("TypeListItemModelKt")

package com.bravonor.airitireader.bookcase.listitemmodel

internal fun String.toArticleType(): ArticleType = ArticleType.values().find { this == it.code }
    ?: ArticleType.JOURNAL
