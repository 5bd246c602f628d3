/*
 * Links NotificationViewModel to a RecyclerView. onViewCreated starts observing for the lifetime
 * of the view, and every status other than loading rebuilds the rows from the list the view model
 * stores, not from the Resource passed in. The fragment and each row model share one
 * NotificationTracker, so both see the same read state. The view fields are nullable and cleared
 * in onDestroyView, so later calls find null and skip their view updates. The toolbar is built
 * once in onCreate and installed again on each resume.
 */
package com.bravonor.airitireader.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.bookcase.displayWatchlistToolBar
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.model.WrapperNotification
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.view.NavigationToolBarView
import com.bravonor.airitireader.vm.NotificationViewModel

/**
 * The notification tab (nav id notificationFragment): the account's notifications, newest as the
 * server sends them, each with its human-readable push time. Unread ones (not IsRead "Y" on the
 * server, nor marked in NotificationTracker) are highlighted; tapping one marks it read locally and
 * on the server, and its delete button removes it from the list and the server.
 */
class NotificationFragment : Fragment(), NotificationItemHolder.OnNoteListener {

    private lateinit var notificationViewModel: NotificationViewModel
    private lateinit var notificationTracker: NotificationTracker
    private val dateFormatter = NotificationDateFormatter()

    private var listView: RecyclerView? = null
    private var progressView: ProgressBar? = null
    private var emptyView: TextView? = null
    private var adapter: GenericAdapter<NotificationViewHolder>? = null
    private var navigationToolBarView: NavigationToolBarView? = null

    /**
     * This is a getter, so the account is read again on every use instead of being captured once.
     */
    private val accountId get() = AccountManager.createAccountId().account

    /**
     * ERROR and NO_PERMISSION also fall into the else branch, so a failed fetch still hides the
     * spinner and shows whatever list the view model holds, or the empty view when that list is
     * empty.
     */
    private val notificationObserver = Observer<Resource<WrapperNotification>> {
        when (it.status) {
            Status.LOADING -> {
                progressView?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
            }
            else -> {
                progressView?.visibility = View.GONE
                populate()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the fragment, not to its view, so it outlives a recreated
        // view.
        notificationViewModel = ViewModelProviders.of(this).get(NotificationViewModel::class.java)
        notificationTracker = NotificationTracker(activity)
        activity?.let { activity ->
            navigationToolBarView = NavigationToolBarView(activity).apply {
                setTitle(activity.getString(R.string.title_notification))
                showLeftButton(false)
                showRightButton(false)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView = view.findViewById(R.id.notification_list)
        progressView = view.findViewById(R.id.notification_progress)
        emptyView = view.findViewById(R.id.notification_empty)

        adapter = GenericAdapter(view.context)
        listView?.layoutManager = LinearLayoutManager(view.context)
        listView?.adapter = adapter

        // The observer is bound to viewLifecycleOwner, so each new view gets its own subscription
        // and the old one ends with its view.
        notificationViewModel.getNotifications(accountId).observe(viewLifecycleOwner, notificationObserver)
    }

    /**
     * The toolbar is applied on every resume, so it is set again each time this tab returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        navigationToolBarView?.let { toolbarView ->
            (activity as? AppCompatActivity)?.supportActionBar.displayWatchlistToolBar(true, toolbarView)
        }
    }

    /**
     * Drops the view references, because the fragment outlives its view and must not hold the
     * destroyed views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        listView = null
        progressView = null
        emptyView = null
        adapter = null
    }

    private fun populate() {
        val notifications = notificationViewModel.getNotificationList().orEmpty()
        // Reads already recorded on the server are copied into the tracker first, so the rows
        // built next show them as read. A null id becomes empty text.
        notifications.filter { it.isRead == "Y" }.forEach { notificationTracker.markNotificationAsRead(it.notifceId.orEmpty()) }
        // Every row gets type 0 and carries the tracker and both callbacks. A tap reaches
        // onNotificationClick, and the delete button reaches onNoteClick through this listener.
        adapter?.resultList = notifications.map {
            NotificationListItemModel(
                type = 0,
                notificationTracker = notificationTracker,
                notificationId = it.notifceId.orEmpty(),
                title = it.title,
                body = it.noticeContent,
                date = dateFormatter.showDateAsHumanReadable(it.pushTime),
                notificationClickCallback = ::onNotificationClick,
                mOnNoteListener = this
            )
        }
        emptyView?.visibility = if (notifications.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The item is marked read locally first and then the server is told; neither step waits for
     * the other.
     */
    private fun onNotificationClick(notificationId: String) {
        notificationTracker.markNotificationAsRead(notificationId)
        notificationViewModel.readNotification(accountId, notificationId)
    }

    /**
     * The delete button of the row at [position] (NO_POSITION once the row is gone).
     */
    override fun onNoteClick(position: Int) {
        // adapter is null after onDestroyView, so a late click does nothing.
        val adapter = adapter ?: return
        val list = adapter.resultList
        // This rejects NO_POSITION (-1) and any out-of-range index. For example, with 3 rows,
        // position 3 is ignored.
        if (position !in list.indices) return
        val model = list[position] as NotificationListItemModel
        notificationViewModel.removeNotification(accountId, model.notificationId)
        // The row is removed from the list at once, without waiting for the server. For example,
        // deleting position 1 of [a, b, c] leaves [a, c], and c moves to position 1.
        adapter.resultList = list.filterIndexed { index, _ -> index != position }
        emptyView?.visibility = if (adapter.resultList.isEmpty()) View.VISIBLE else View.GONE
    }
}
