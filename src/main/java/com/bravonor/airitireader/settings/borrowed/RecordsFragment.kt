/*
 * Shows a user's borrowing or reservation history as a paged grid of rows. The ARG_TYPE argument
 * picks a DataLoader, which holds the history request, an optional filter and a per-row note.
 * loadData asks the view model for the page in pageIndex. Each successful page is appended to
 * completeList and suspendCustomerList, and then displayList rebuilds every row from those lists.
 * On save, the page number goes into the Bundle and completeList is parked in the fragment-scoped
 * ContextViewModel, so a recreated view can redraw it without a request.
 */
package com.bravonor.airitireader.settings.borrowed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.BravonorViewModel
import com.bravonor.airitireader.api.ContextViewModel
import com.bravonor.airitireader.api.RecordItemResult
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.api.config
import com.bravonor.airitireader.api.getBorrowedHistory
import com.bravonor.airitireader.api.getReservedHistory
import com.bravonor.airitireader.api.model.ProfileItemQuery
import com.bravonor.airitireader.detail.showDetail
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.model.Descriptions
import com.bravonor.airitireader.model.RecordItem
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.settings.HeaderListItemModel
import com.bravonor.airitireader.settings.LoadingListItemModel
import com.bravonor.airitireader.settings.SeparatorListItemModel
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.visible
import io.reactivex.Single
import io.reactivex.observers.DisposableSingleObserver
import java.text.SimpleDateFormat
import kotlin.reflect.KFunction

class RecordsFragment : androidx.fragment.app.Fragment() {

    private var adapter: GenericAdapter<SettingViewHolder>? = null
    private lateinit var contextViewModel: ContextViewModel
    private lateinit var bravonorViewModel: BravonorViewModel<*>
    private var dataLoader: DataLoader? = null
    private var pageIndex = 1
    /**
     * Suspension notices gathered from every loaded page; displayList puts them above the records.
     */
    private var suspendCustomerList: MutableList<Descriptions> = mutableListOf()
    /**
     * All records loaded so far, across pages; displayList always renders from this whole list.
     */
    private var completeList = mutableListOf<RecordItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contextViewModel = ViewModelProviders.of(this).get(ContextViewModel::class.java)
        bravonorViewModel = ViewModelProviders.of(this).get(BravonorViewModel::class.java)

        savedInstanceState?.let {
            // The saved page number is kept only while the cached records survive, so the counter
            // stays matched to completeList; otherwise paging starts again at 1.
            if (contextViewModel.data[javaClass] != null) {
                pageIndex = it.getInt(ARG_PAGE)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(ARG_PAGE, pageIndex)
        // Keyed by this class, which is the same key onCreate and onViewCreated read back.
        contextViewModel.data[javaClass] = completeList
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_rented_records, container, false)
        // Tablets get a plain white background behind the list.
        if (view.context.resources.getBoolean(R.bool.tablet)) {
            view.setBackgroundResource(R.color.white)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.rented_list).let { recyclerView ->
            val columnCount = resources.getInteger(R.integer.rented_record_column)
            recyclerView.layoutManager = GridLayoutManager(requireContext(), columnCount)
        }

        adapter = GenericAdapter<SettingViewHolder>(requireContext())
        view.findViewById<RecyclerView>(R.id.rented_list).adapter = adapter

        // Reuse the records kept in the view model instead of loading them again
        contextViewModel.data[javaClass]?.let {
            // The map holds whatever onSaveInstanceState stored, so the cast restores the same
            // list instance.
            completeList = it as MutableList<RecordItem>
            // Restored records count as having more when their size is a multiple of the
            // DEFAULT_PAGE_SIZE page size. An empty list also passes, so the loading row is shown.
            // Example: 99999 records give 0, so more are offered; 150 records give 150, so none are.
            displayList(createDataLoader(), completeList.size % ProfileItemQuery.DEFAULT_PAGE_SIZE == 0)

            // Nothing is being fetched on this path, so the progress bar is hidden at once.
            requireView().findViewById<ProgressBar>(R.id.loading).gone()
        } ?: run {
            loadData(true)
        }
    }

    /**
     * Both callers pass true, so the view model is reset first and false is passed as the loader's
     * Boolean argument.
     */
    private fun loadData(resetDataModel: Boolean) {
        dataLoader = createDataLoader()

        if (resetDataModel) {
            bravonorViewModel.reset()
        }

        // The function reference is cast to its full type: receiver view model first, then the
        // Boolean and the query built from the current pageIndex.
        @Suppress("UNCHECKED_CAST")
        (dataLoader!!.loader as (BravonorViewModel<*>, Boolean, ProfileItemQuery) -> Single<RecordItemResult>)
            .invoke(bravonorViewModel, !resetDataModel, createQuery())
            .config()
            .subscribeWith(object : DisposableSingleObserver<RecordItemResult>() {

                override fun onSuccess(t: RecordItemResult) {
                    // Moves to the next page for the following request: the first success turns 1
                    // into 2.
                    pageIndex++

                    val contentList = t.contents
                    // A full page means more records may follow
                    val rawHasMore = contentList.size == ProfileItemQuery.DEFAULT_PAGE_SIZE

                    // Results accumulate, and the whole list is redrawn below rather than just the
                    // new page.
                    completeList.addAll(t.contents)
                    t.Descriptions?.let { suspendCustomerList.addAll(it) }

                    // dataLoader is cleared in onDestroyView, so a result arriving after that
                    // skips touching the view.
                    dataLoader?.let {
                        requireView().findViewById<ProgressBar>(R.id.loading).gone()

                        displayList(it, rawHasMore)
                    }

                    // The empty-state text follows only the size of the page just received.
                    if (contentList.size > 0) {
                        view?.findViewById<TextView>(R.id.no_content_txt)?.visibility =
                            View.GONE
                    } else {
                        view?.findViewById<TextView>(R.id.no_content_txt)?.visibility =
                            View.VISIBLE
                    }
                }

                override fun onError(e: Throwable) {
                    // pageIndex is left unchanged, so the next load asks for the same page again.
                    dataLoader?.let {
                        requireView().findViewById<ProgressBar>(R.id.loading).gone()
                    }
                }
            })
    }

    private fun createDataLoader(): DataLoader {
        // The fragment must be created with arguments holding ARG_TYPE; any other value throws.
        return when (arguments!!.getInt(ARG_TYPE)) {
            // Borrowed history has no filter, so every record is shown, each with a note giving
            // its borrow count.
            BORROWED -> DataLoader(BravonorViewModel<RecordItem>::getBorrowedHistory, noteProvider = {
                "借閱次數：" + it.borrowCount
            })
            // Both reservation tabs use the same request and split the records by isReservable();
            // neither shows a note.
            RESERVABLE -> DataLoader(BravonorViewModel<RecordItem>::getReservedHistory, {
                it.filter { item ->
                    item.isReservable()
                }
            }, { null })
            RESERVED -> DataLoader(
                BravonorViewModel<RecordItem>::getReservedHistory,
                {
                    it.filter { item ->
                        !item.isReservable()
                    }
                },
                { null }
            )
            else -> throw IllegalArgumentException("Unknown type: " + arguments!!.getInt(ARG_TYPE))
        }
    }

    /**
     * Mirrors the success path of loadData for a Resource stream, and also shows the progress bar
     * while the status is LOADING.
     */
    private fun onUpdate(resource: Resource<RecordItemResult>) {
        val loader = dataLoader!!
        when (resource.status) {
            Status.LOADING -> {
                requireView().findViewById<ProgressBar>(R.id.loading).visible()
            }
            Status.SUCCESS -> {
                requireView().findViewById<ProgressBar>(R.id.loading).gone()

                pageIndex++

                requireContext()
                val requestResult = resource.data
                requestResult?.let {
                    val contentList = requestResult.contents
                    val descriptionList = requestResult.Descriptions
                    val rawHasMore = contentList.size == ProfileItemQuery.DEFAULT_PAGE_SIZE

                    completeList.addAll(contentList)
                    suspendCustomerList.addAll(descriptionList)
                    displayList(loader, rawHasMore)
                }
            }
            Status.ERROR -> {
                requireView().findViewById<ProgressBar>(R.id.loading).gone()
            }
            else -> {
            }
        }
    }

    /**
     * Passed to every record row as its click callback.
     */
    internal fun onRecordClick(recordItem: RecordItem) {
        recordItem.showDetail(this)
    }

    /**
     * Builds the full row list from scratch. When the loader has a filter, only the records it
     * keeps are shown, in that order.
     */
    private fun displayList(loader: DataLoader, rawHasMore: Boolean) {
        val modelList = mutableListOf<SettingListItemModel>()

        (loader.filter?.invoke(completeList) ?: completeList).forEach { recordItem ->
            modelList.add(
                RecordListItemModel(
                    recordItem,
                    loader.noteProvider(recordItem),
                    ::onRecordClick
                )
            )
        }

        // Suspension notices go on top, in their original order
        for (index in suspendCustomerList.size - 1 downTo 0) {
            // Inserting at the front while walking backwards keeps the notices in order. Example:
            // with three notices, indexes 2, 1, 0 are inserted in turn, giving 0, 1, 2 with flags
            // false, true, true.
            modelList.add(
                0, SuspendRecordListItemModel(
                    Descriptions(
                        suspendCustomerList[index].customerName,
                        suspendCustomerList[index].endDate
                    ), index != 0
                )
            )
        }

        if (!resources.getBoolean(R.bool.tablet)) {
            // On phones, a separator goes before every row except the first. Walking downwards
            // keeps the indexes still to be visited valid: A, B, C becomes A, S, B, S, C.
            for (index in modelList.size - 1 downTo 1) {
                modelList.add(index, SeparatorListItemModel(R.dimen.spacing_l))
            }
        }

        // A full last page adds a loading row wired to onLoadMore. Otherwise, phones get a
        // HeaderListItemModel built with null and grayLight at the end.
        if (rawHasMore) {
            modelList.add(LoadingListItemModel(::onLoadMore))
        } else {
            if (!resources.getBoolean(R.bool.tablet)) {
                modelList.add(HeaderListItemModel(null, R.color.grayLight))
            }
        }
        // Replaces the adapter's whole content with the rebuilt rows.
        adapter!!.resultList = modelList
    }

    private fun createQuery(): ProfileItemQuery {
        // The page requested is whatever pageIndex holds when the query is built.
        return ProfileItemQuery(AccountManager.createAccountId(), pageIndex)
    }

    internal fun onLoadMore(model: LoadingListItemModel) {
        loadData(true)
    }

    /**
     * The adapter and loader are cleared with the view, so late callbacks and later draws do not
     * use them.
     */
    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()

        dataLoader = null
    }

    /**
     * Bundles the history request with an optional filter and a note function. A null filter shows
     * every record, and a null note leaves the row without one.
     */
    class DataLoader(
        val loader: KFunction<Single<RecordItemResult>>,
        val filter: ((List<RecordItem>) -> List<RecordItem>)? = null,
        val noteProvider: (RecordItem) -> String?
    )

    companion object {
        /**
         * Bundle key whose value must be BORROWED, RESERVABLE or RESERVED.
         */
        const val ARG_TYPE = "type"
        const val BORROWED = 0
        const val RESERVABLE = 1
        const val RESERVED = 2

        /**
         * Bundle key under which pageIndex is saved.
         */
        private const val ARG_PAGE = "page"

        /**
         * A compact year-month-day-hour-minute pattern, and a display pattern with Chinese year,
         * month and day units.
         */
        val fromDateFormat = SimpleDateFormat("yyyyMMddHHmm")
        val toDateFormat = SimpleDateFormat("yyyy年MM月dd日")
    }
}
