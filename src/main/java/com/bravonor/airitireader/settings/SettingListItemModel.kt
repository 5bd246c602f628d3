package com.bravonor.airitireader.settings

import com.bravonor.airitireader.list.ListItemModel

/**
 * Every settings row model: its holder is always a [SettingViewHolder], so any row can go in one
 * settings list.
 */
interface SettingListItemModel : ListItemModel<SettingViewHolder>
