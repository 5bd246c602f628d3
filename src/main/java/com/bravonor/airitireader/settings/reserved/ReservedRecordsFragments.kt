package com.bravonor.airitireader.settings.reserved

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bravonor.airitireader.R

class ReservedRecordsFragments : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reserved_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.let {
            // The pager is found on the activity, not on this fragment's view, and uses this
            // fragment's child fragment manager, so its pages belong to this fragment.
            val viewPager = it.findViewById<ViewPager>(R.id.view_pager)
            viewPager.adapter = ReservedRecordsAdapter(childFragmentManager, 2, listOf(
                it.getString(R.string.title_reservable),
                it.getString(R.string.title_in_reserved)
            ))
        }
    }

    override fun onDestroyView() {
        // The adapter is detached before the view is destroyed so the pager no longer refers to
        // it.
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = null
        super.onDestroyView()
    }
}
