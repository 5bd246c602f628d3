/*
 * Narrows the generic list item model to items whose holders are NotificationViewHolder.
 */
package com.bravonor.airitireader.notification

import com.bravonor.airitireader.list.ListItemModel

interface NotificationItemModel : ListItemModel<NotificationViewHolder>
