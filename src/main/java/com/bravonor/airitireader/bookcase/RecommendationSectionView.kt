/*
 * Runs one recommendation section over the views handed to init. It gets a view model scoped to
 * the owner fragment and subscribes to its combined recommendation LiveData. As the Resource
 * status changes it switches between the spinner, the empty view and the list, and each success
 * rebuilds the adapter's rows. refresh drops the earlier subscription and resets the view model
 * before observing again, and deinit does the same teardown. init must therefore run first, since
 * both touch the lateinit view model.
 */
package com.bravonor.airitireader.bookcase

import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.api.CombinedRecommendationResult
import com.bravonor.airitireader.api.Favorite
import com.bravonor.airitireader.api.RecommendationKeywordDoc
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseViewHolder
import com.bravonor.airitireader.bookcase.listitemmodel.RecommendationBannerListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.RecommendationKeywordListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.RecommendationPersonalListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.createGenericMutableAdapter
import com.bravonor.airitireader.bookcase.viewmodel.RecommendationViewModel
import com.bravonor.airitireader.detail.showDetail
import com.bravonor.airitireader.list.ListItemModel
import com.bravonor.airitireader.model.RecommendationBanner
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.visible
import com.bravonor.airitireader.view.EmptyView
import com.bravonor.airitireader.view.SubClassificationDialogView
import com.bravonor.airitireader.view.SubClassificationView

/**
 * The recommendation (推薦) section, shown for the "abcin" DB only: the banners, the personal
 * recommendations row and one row per recommended keyword, all fetched together by
 * RecommendationViewModel. Every entry opens the book's detail.
 */
class RecommendationSectionView : BaseSectionView(), Observer<Resource<CombinedRecommendationResult>> {

    override val section: Section = Section.RECOMMENDATION

    private lateinit var recommendationViewModel: RecommendationViewModel

    override fun init(
        owner: Fragment,
        subClassificationView: SubClassificationView,
        subClassificationDialogView: SubClassificationDialogView,
        listView: RecyclerView,
        emptyView: EmptyView,
        progressView: ProgressBar
    ) {
        super.init(owner, subClassificationView, subClassificationDialogView, listView, emptyView, progressView)

        // Scoped to the owner fragment, so a section view rebuilt for the same fragment gets the
        // same view model instance.
        recommendationViewModel = ViewModelProviders.of(owner).get(RecommendationViewModel::class.java)

        listView.layoutManager = LinearLayoutManager(owner.requireContext())
        listView.adapter = createGenericMutableAdapter(owner)

        // Both start hidden; the first LOADING emission decides whether the spinner shows.
        progressView.gone()
        emptyView.gone()

        refresh()
    }

    override fun refresh() {
        // The list stays hidden until a success with at least one row makes it visible again.
        listView.gone()
        // Dropping the earlier subscription and resetting before asking again leaves this view
        // observing only the new request.
        recommendationViewModel.removeRecommendationObserver(this)
        recommendationViewModel.reset()
        recommendationViewModel.getRecommendations(true).observe(owner, this)
    }

    /**
     * Same teardown as refresh but with no new request, so a replaced section stops receiving
     * recommendation updates.
     */
    override fun deinit() {
        super.deinit()
        recommendationViewModel.removeRecommendationObserver(this)
        recommendationViewModel.reset()
    }

    override fun onChanged(resource: Resource<CombinedRecommendationResult>) {
        when (resource.status) {
            Status.LOADING -> {
                emptyView.gone()
                // The spinner appears only while the loading resource has no data yet.
                if (resource.data === null) progressView.visible()
            }
            // A success without data is treated like any error status and shows the empty view.
            Status.SUCCESS -> resource.data?.let { populate(it) } ?: showNoResultScreen()
            else -> showNoResultScreen()
        }
    }

    private fun populate(result: CombinedRecommendationResult) {
        // The cast relies on resultList being mutable; clearing it first makes each success
        // replace the rows rather than append to them.
        val list = adapter.resultList as MutableList<ListItemModel<BookcaseViewHolder>>
        list.clear()
        // Rows go in a fixed order: banners, then one personal row, then keywords. For example 2
        // banners, 3 favorites and 4 keywords give 2 + 1 + 4 = 7 rows.
        result.banner.contents.forEach {
            list.add(RecommendationBannerListItemModel(it, ::onBannerClick))
        }
        // All personal favorites share one row, added only when there is at least one, with the
        // view model's selectedPersonal passed in.
        if (result.personal.contents.isNotEmpty()) {
            list.add(
                RecommendationPersonalListItemModel(
                    result.personal.contents,
                    recommendationViewModel.selectedPersonal,
                    ::onPersonalClick
                )
            )
        }
        result.keyword.contents.forEach {
            list.add(
                RecommendationKeywordListItemModel(
                    it,
                    recommendationViewModel.selectedKeyword,
                    isTablet(),
                    ::onKeywordClick
                )
            )
        }

        // When banners, personal and keywords are all empty, the empty view is shown instead of a
        // blank list.
        if (list.isEmpty()) {
            showNoResultScreen()
            return
        }
        progressView.gone()
        emptyView.gone()
        listView.visible()
        // A full reload, since the whole list was replaced.
        adapter.notifyDataSetChanged()
    }

    private fun onBannerClick(banner: RecommendationBanner) {
        banner.showDetail(owner)
    }

    private fun onPersonalClick(favorite: Favorite) {
        favorite.showDetail(owner)
    }

    private fun onKeywordClick(doc: RecommendationKeywordDoc) {
        doc.showDetail(owner)
    }

    private fun showNoResultScreen() {
        progressView.gone()
        listView.gone()
        emptyView.visible()
    }
}
