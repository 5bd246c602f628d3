/*
 * Builds the pages of a view pager. Each position gets a new RecordsFragment whose "type" argument
 * is 1 at position 0 and 2 anywhere else, while the page count and titles come from the
 * constructor.
 */
package com.bravonor.airitireader.settings.reserved

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bravonor.airitireader.settings.borrowed.RecordsFragment

class ReservedRecordsAdapter(supportFragmentManager: FragmentManager, private val fragmentCount: Int, private val fragmentTitles: List<String>) : FragmentStatePagerAdapter(supportFragmentManager) {

    override fun getItem(position: Int): Fragment {
        // first page lists reservable records, the others the reserved ones
        val type = when (position) {
            0 -> 1
            else -> 2
        }

        val recordsFragment = RecordsFragment()
        // The type goes into the arguments bundle so it is still there when the state adapter
        // recreates the page.
        val args = Bundle()
        args.putInt("type", type)
        recordsFragment.arguments = args

        return recordsFragment
    }

    override fun getCount(): Int = fragmentCount

    override fun getPageTitle(position: Int): CharSequence? {
        // This reads fragmentTitles by position, so the list needs at least fragmentCount entries.
        return fragmentTitles[position]
    }
}
