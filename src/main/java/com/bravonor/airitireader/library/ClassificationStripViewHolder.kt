/*
 * Hosts a horizontal nested list of classification entries inside one library row. On bind, it
 * registers itself weakly with the strip model and installs a fresh adapter. The model then pushes
 * content back through updateList, updateModel and scrollRecycler.
 */
package com.bravonor.airitireader.library

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.list.GenericAdapter
import java.lang.ref.WeakReference

class ClassificationStripViewHolder(itemView: View) : LibraryViewHolder(itemView) {

    private val recyclerView = itemView.findViewById<RecyclerView>(R.id.list)
    val context: Context = recyclerView.context

    private var rvAdapter: GenericAdapter<LibraryViewHolder>? = null

    override fun onBind(metadata: Any, viewModel: LibraryListItemModel) {
        viewModel as ClassificationStripListItemModel

        // A weak reference lets the model call back into this holder without keeping a recycled
        // view alive.
        viewModel.setHolder(WeakReference(this))

        recyclerView.apply {
            // The old adapter is detached before the layout manager and the new adapter are
            // installed, so no stale adapter stays attached.
            adapter = null

            layoutManager = LinearLayoutManager(
                itemView.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )

            rvAdapter = GenericAdapter(itemView.context)
            adapter = rvAdapter
        }

        // This call must come after the adapter is set, because the model's updates go through
        // rvAdapter and recyclerView.adapter.
        viewModel.updateViewModel(this)
    }

    fun scrollRecycler(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    fun getMidPosition(): Int {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        // The result is half the visible span plus one. For example, with visible positions 3 to 9
        // it returns 6/2+1 = 4.
        return ((lastVisibleItemPosition - firstVisibleItemPosition) / 2) + 1
    }

    fun updateList(list: List<LibraryListItemModel>) {
        recyclerView.adapter.let {
            it as GenericAdapter<LibraryViewHolder>
            it.resultList = list
        }
    }

    fun updateModel(model: LibraryListItemModel) {
        rvAdapter?.let {
            it.notifyItemChanged(it.resultList.indexOf(model))
        }
    }


    override fun onRecycled() {
        super.onRecycled()

        // With the adapter cleared, updateModel does nothing until the next bind installs a new
        // one.
        rvAdapter = null
    }
}
