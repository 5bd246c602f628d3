/*
 * Binds one notification row from a NotificationListItemModel, filling title, body and date. The
 * row shows an unread dot and a white background while NotificationTracker reports the id as new.
 * Tapping the row clears that look at once and passes the id to the model's callback. Tapping the
 * delete area reports the row's adapter position to the model's OnNoteListener.
 */
package com.bravonor.airitireader.notification

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bravonor.airitireader.R

class NotificationItemHolder(view: View): NotificationViewHolder(view) {
    /**
     * Id of the last bound notification; it stays null until onBind receives a
     * NotificationListItemModel.
     */
    var notificationId: String? = null
    private val notificationTitle: TextView = view.findViewById(R.id.notification_title)
    private val notificationDot: ImageView = view.findViewById(R.id.notification_dot)
    private val notificationBody: TextView = view.findViewById(R.id.notification_body)
    private val notificationDate: TextView = view.findViewById(R.id.notification_date)
    private val notificationContainer: ViewGroup = view.findViewById(R.id.notification_container)
    private val del_layout: LinearLayout = view.findViewById(R.id.del_layout)
    override fun onBind(metadata: Any, viewModel: NotificationItemModel) {
        // Any other model type leaves the views and listeners as the previous bind set them.
        val notificationListItemModel = viewModel as? NotificationListItemModel

        notificationListItemModel?.let {
            notificationTitle.text = notificationListItemModel.title
            notificationBody.text = notificationListItemModel.body
            notificationDate.text = notificationListItemModel.date
            notificationId = notificationListItemModel.notificationId
            applyNewAttribute(notificationListItemModel.notificationTracker.isNewNotification(notificationListItemModel.notificationId))
            notificationContainer.setOnClickListener {
                // Only the look changes here; the tracker itself is not updated by this holder.
                applyNewAttribute(false)
                notificationListItemModel.notificationClickCallback(notificationListItemModel.notificationId)
            }
            // adapterPosition is read at click time, so it gives the row's current position, not
            // the one it had at bind.
            del_layout.setOnClickListener { notificationListItemModel.mOnNoteListener.onNoteClick(adapterPosition) }
        }
    }

    fun refresh() {

    }

    /**
     * INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up the same.
     */
    private fun applyNewAttribute(isNew: Boolean) {
        notificationDot.visibility = if (isNew) View.VISIBLE else View.INVISIBLE
        val backgroundColor = if (isNew) Color.WHITE else Color.TRANSPARENT
        notificationContainer.setBackgroundColor(backgroundColor)
    }

    open interface OnNoteListener {
        fun onNoteClick(position: Int)
    }
}
