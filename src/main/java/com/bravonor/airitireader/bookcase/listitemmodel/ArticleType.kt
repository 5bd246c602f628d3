/*
 * Three article kinds, each with a code, display text and an icon resource; every entry uses the
 * same string for code and text.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import androidx.annotation.DrawableRes

import com.bravonor.airitireader.R

enum class ArticleType(val code: String, val text: String, @DrawableRes val drawableId: Int) {
    JOURNAL("期刊論文", "期刊論文", R.drawable.icon_article_joumal),
    PROCEEDING("會議論文", "會議論文", R.drawable.icon_article_proceeding),
    PAPER("碩博士論文", "碩博士論文", R.drawable.icon_article_paper)
}
