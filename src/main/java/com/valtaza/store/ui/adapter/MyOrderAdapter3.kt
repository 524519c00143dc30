package com.valtaza.store.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class MyOrderAdapter3 : FragmentStateAdapter {
    private  var fragments : List<Fragment> =  mutableListOf()
    constructor(fragment: Fragment) : super(fragment)

    /**
     * Pages come straight from the list, so the position must be below its size.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]!!
    }

    override fun getItemCount(): Int {
        // The page count follows the list size. The list starts empty, giving zero pages.
        return fragments!!.size
    }
}
