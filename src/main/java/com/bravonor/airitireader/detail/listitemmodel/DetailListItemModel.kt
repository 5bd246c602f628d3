/*
 * Marks the list item models of the detail screen, which bind to DetailViewHolder.
 */
package com.bravonor.airitireader.detail.listitemmodel

import com.bravonor.airitireader.list.ListItemModel

interface DetailListItemModel : ListItemModel<DetailViewHolder>
