package com.valtaza.store.ui.adapter

import com.valtaza.store.api.bean.MITListBean

// Orders tiers by need_num, largest first.
class NeedNumComparator : Comparator<MITListBean> {

    /**
     * Arguments reversed in compareValues give descending order, which the greedy award split
     * relies on.
     */
    override fun compare(first: MITListBean, second: MITListBean): Int = compareValues(second.need_num, first.need_num)

}
