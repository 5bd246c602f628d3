/*
 * Carries one notification's text, its tracker and its click handlers for the list, and creates
 * the row holder from the new notification layout.
 */
package com.bravonor.airitireader.notification

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R

class NotificationListItemModel(
        override val type: Int,
        val notificationTracker: NotificationTracker,
        val notificationId: String,
        val title: String?,
        val body: String?,
        val date: String?,
        val notificationClickCallback: (notificationId: String) -> Unit,
        val mOnNoteListener: NotificationItemHolder.OnNoteListener

) : NotificationItemModel {
    /**
     * Stores context and parent before returning; reading the lateinit fields below before this
     * runs throws UninitializedPropertyAccessException.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): NotificationViewHolder {
        this.context = context
        this.parent = parent
        return NotificationItemHolder(createView(context, parent, R.layout.item_notification_view_holder_new))
    }
    lateinit var context: Context
    lateinit var parent: ViewGroup


}
