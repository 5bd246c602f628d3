/*
 * Abstract base for the SectionView2C kind of bookcase section. It works like BaseSectionView, and
 * init also stores a sub-sorting dialog and a search toolbar. Every field is lateinit, so init
 * must run before adapter, isTablet or any field is read. init hides all of these views except the
 * empty view, whose action navigates to libraryFragment. deinit and refresh are empty, so a
 * subclass must override them to react.
 */
package com.bravonor.airitireader.bookcase

import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseViewHolder
import com.bravonor.airitireader.list.GenericMutableAdapter
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.visible
import com.bravonor.airitireader.view.BravonorSearchToolBarView2C
import com.bravonor.airitireader.view.EmptyView
import com.bravonor.airitireader.view.SubClassificationDialogView
import com.bravonor.airitireader.view.SubClassificationView
import com.bravonor.airitireader.view.SubSortingDialogView

abstract class BaseSectionView2C : SectionView2C {

  lateinit var owner: Fragment
  lateinit var subClassificationView: SubClassificationView
  lateinit var subClassificationDialogView: SubClassificationDialogView
  lateinit var subSortingDialogView: SubSortingDialogView
  lateinit var listView: RecyclerView
  /**
   * Looked up and cast on each access, so it fails when the list has no adapter or one of another
   * type.
   */
  val adapter get() = listView.adapter as GenericMutableAdapter<BookcaseViewHolder>
  lateinit var emptyView: EmptyView
  lateinit var progressView: ProgressBar
  /**
   * Filled from the init parameter bravonorSearchToolBarView2C, whose name differs from this
   * field's name.
   */
  lateinit var bravonorCustomToolBarView: BravonorSearchToolBarView2C

  fun isTablet() = owner.resources.getBoolean(R.bool.tablet)

  override fun init(
    owner: Fragment,
    subClassificationView: SubClassificationView,
    subClassificationDialogView: SubClassificationDialogView,
    subSortingDialogView: SubSortingDialogView,
    bravonorSearchToolBarView2C: BravonorSearchToolBarView2C,
    listView: RecyclerView,
    emptyView: EmptyView,
    progressView: ProgressBar
  ) {
    this.owner = owner
    this.subClassificationView = subClassificationView
    this.subClassificationDialogView = subClassificationDialogView
    this.subSortingDialogView = subSortingDialogView
    bravonorCustomToolBarView = bravonorSearchToolBarView2C
    this.listView = listView
    this.emptyView = emptyView
    this.progressView = progressView
    subClassificationView.gone()
    subClassificationDialogView.gone()
    // The sub-sorting dialog and the toolbar also start hidden, so the empty view is the only one
    // shown after init.
    subSortingDialogView.gone()
    bravonorCustomToolBarView.gone()
    listView.gone()
    emptyView.configure(
            R.drawable.img_situation_cloud_book,
            R.string.empty_view_description,
            R.string.empty_view_action
    ) {
      // The lambda captures the owner passed to this init call, so a tap navigates through that
      // fragment's NavController.
      owner.findNavController().navigate(R.id.libraryFragment)
    }
    emptyView.visible()
  }

  override fun deinit() {}

  override fun refresh() {}
}
