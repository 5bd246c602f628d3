package com.bravonor.airitireader.bookcase.listitemmodel

import com.bravonor.airitireader.list.ListItemModel

/**
 * 與 [ListItemModel] 的差別在於無論什麼 itemModel 都可以放在 List 裡面，
 * 這裡指定所有 itemModel 的 ViewHolder 必須是 [BookcaseViewHolder]
 */
interface BookcaseListItemModel : ListItemModel<BookcaseViewHolder>
