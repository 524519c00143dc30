package com.valtaza.store.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class MyOrderAdapter3 : FragmentStateAdapter {
    private  var fragments : List<Fragment> =  mutableListOf()
    constructor(fragment: Fragment, data: List<Fragment>) : super(fragment) {
        fragments = data
    }

    /**
     * Pages come straight from the list, so the position must be below its size.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]!!
    }

    override fun getItemCount(): Int {
        // The page count follows the size of the list given to the constructor.
        return fragments!!.size
    }
}
