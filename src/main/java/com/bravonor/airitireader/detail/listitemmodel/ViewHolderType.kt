/*
 * Lists detail row kinds. The models shown report the zero-based ordinal, not type, so reordering
 * entries changes their view type ids.
 */
package com.bravonor.airitireader.detail.listitemmodel

enum class ViewHolderType(val type: Int) {
    Title(1),
    Cover(2),
    Thesis(3),
    ReferenceTitle(4),
    ReferenceLink(5),
    Info(6),
    Desc(7),
    Chapters(8),
    ButtonRow(9),
    Section(10),
    Search(11),
    Space(12),
    SearchResult(13)

}
