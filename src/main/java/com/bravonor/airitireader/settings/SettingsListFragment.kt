/*
 * Abstract base for settings screens that show a single list: it inflates the layout named by
 * layoutId, looks up the RecyclerView with id list inside it and gives it a vertical linear layout
 * manager. It then creates a GenericAdapter and lets the subclass fill it through populateAdapter
 * before the adapter is attached. Both view references are dropped again in onDestroyView.
 */
package com.bravonor.airitireader.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.list.GenericAdapter

abstract class SettingsListFragment : Fragment() {

    protected var recyclerView: RecyclerView? = null

    protected var adapter: GenericAdapter<SettingViewHolder>? = null

    open val layoutId: Int = R.layout.fragment_list

    @CallSuper
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutId, container, false)

        val recyclerView: RecyclerView = view.findViewById(R.id.list)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        // populateAdapter runs inside also, before the assignment to the adapter field and before
        // this.recyclerView is set. While it runs, both fields still hold null on a fresh view, so
        // subclasses must use the adapter argument.
        adapter = GenericAdapter<SettingViewHolder>(recyclerView.context).also{
            populateAdapter(it)
            recyclerView.adapter = it
        }

        this.recyclerView = recyclerView

        return view
    }

    @CallSuper
    override fun onDestroyView() {
        // A fragment can outlive its view, so the adapter and list are released here and are not
        // kept after the view is destroyed.
        adapter = null
        recyclerView = null
        super.onDestroyView()
    }

    abstract fun populateAdapter(adapter: GenericAdapter<SettingViewHolder>)

}
