package com.bravonor.airitireader.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bravonor.airitireader.R
import com.bravonor.airitireader.bookcase.viewmodel.FavoriteViewModel
import com.bravonor.airitireader.detail.listitemmodel.DetailViewHolder
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.list.ListItemModel
import com.bravonor.airitireader.settings.saveSetting
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.visible

/**
 * The detail screens (book, Taaze book, article, journal) are DialogFragments over one layout: a
 * toolbar with the title and the favorite toggle, the blurred cover behind it, a list of detail
 * rows, a loading spinner and, for articles, a bottom button bar. Subclasses fill the list in
 * load(view), which runs once the views are found.
 */
abstract class BaseDetailFragment : DialogFragment() {

    open val layoutId: Int
        get() = R.layout.fragment_dialog_list2

    var recyclerView: RecyclerView? = null
    var toolbar: Toolbar? = null
    var adapter: GenericAdapter<DetailViewHolder>? = null

    // Scoped to this fragment, so each detail screen loads its own data.
    lateinit var detailViewModel: DetailViewModel
    lateinit var favoriteViewModel: FavoriteViewModel

    private var loadingView: View? = null
    private var favoriteView: View? = null
    private var favorite = false

    abstract fun load(view: View)

    abstract fun addToFavorite()

    abstract fun removeFromFavorite()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        detailViewModel = ViewModelProviders.of(this).get(DetailViewModel::class.java)
        favoriteViewModel = ViewModelProviders.of(this).get(FavoriteViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        toolbar?.setNavigationOnClickListener { dismiss() }

        // The toggle stays hidden until a subclass reports the favorite state.
        favoriteView = view.findViewById(R.id.favorite)
        favoriteView?.setOnClickListener {
            if (isFavorite()) {
                removeFromFavorite()
                setFavorite(false)
            } else {
                addToFavorite()
                setFavorite(true)
            }
        }

        loadingView = view.findViewById(R.id.progress)

        adapter = GenericAdapter(requireContext())
        recyclerView = view.findViewById(R.id.list)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter

        load(view)
    }

    fun showLoading() {
        loadingView?.visible()
    }

    fun hideLoading() {
        loadingView?.gone()
    }

    /**
     * Every element must be a ListItemModel of a DetailViewHolder; the adapter registers each
     * model's holder factory by its type.
     */
    @Suppress("UNCHECKED_CAST")
    fun populateAdapter(list: List<Any>) {
        adapter?.resultList = list as List<ListItemModel<out DetailViewHolder>>
    }

    open fun isFavorite(): Boolean {
        return favorite
    }

    open fun setFavorite(isFavorite: Boolean) {
        favorite = isFavorite
        favoriteView?.visible()
        favoriteView?.isSelected = isFavorite
    }

    /**
     * Sends a purchase recommendation: articles through AL, books through the library (or
     * ingram). An article recommendation stores its time under LAST_RECOMMEND, which the article
     * screen reads to keep its button disabled for a while. Returns whether it was sent, which it
     * is not once the fragment has left its activity.
     */
    fun recommend(docId: String, isArticle: Boolean): Boolean {
        val context = context ?: return false
        if (isArticle) {
            detailViewModel.alRecommendPurchase(docId, false)
            context.saveSetting("LAST_RECOMMEND", System.currentTimeMillis())
        } else {
            detailViewModel.recommendPurchase(docId, false)
        }
        return true
    }
}
