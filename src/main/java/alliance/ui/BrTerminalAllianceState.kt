/*
 * Holds the list screen's state: the loaded activities, the paging cursor and the shop id. The
 * filtered list and the query request are derived from these each time an instance is built or
 * copied.
 */
package alliance.ui

import state.UiState
import com.valtaza.store.api.bean.DisAct
import com.valtaza.store.api.bean.DistActRequest

data class BrTerminalAllianceState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val page: PageModel = PageModel(),
    val list: List<DisAct> = emptyList(),
    val pageSize: Int = 20,
    val next: Int = 0,
    //店铺ID
    val branchSID: Int? = null,
) : UiState {

    //当前列表过滤类型
    val tabType = page.currentItem

    //过滤后的列表
    val filteredList: List<DisAct> = list.run {
        when (tabType) {
            // Both status tabs keep only the items whose status equals the selected tab's type.
            // Any other tab shows the whole list.
            StatusFilter.ProcessingFilter -> {
                filter { it.status == tabType.type }
            }

            StatusFilter.OverFilter -> {
                filter { it.status == tabType.type }
            }

            //默认全部状态下加载全部列表
            else -> this
        }
    }

    //当前页签索引
    val pageLimit = page.index

    //查询列表参数
    val request = DistActRequest(
        type = StatusFilter.AllFilter.type, next = next, branch_sid = branchSID
    )
}
