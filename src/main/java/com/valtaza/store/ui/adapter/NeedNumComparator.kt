package com.valtaza.store.ui.adapter

import com.valtaza.store.api.bean.MITListBean

// Orders tiers by need_num, largest first.
class NeedNumComparator : Comparator<MITListBean> {

    /**
     * Arguments reversed in compareValues give descending order, which the greedy award split
     * relies on.
     */
    override fun compare(o: MITListBean, o1: MITListBean): Int = compareValues(o1.need_num, o.need_num)

}
