package permission.ui

import com.valtaza.store.api.bean.PermissionItemModel
import s4.m_2

/**
 * Each inner list is one group of permission items, and the state starts with no groups.
 */
data class PermissionState(
    val listItems :List<List<PermissionItemModel>> = emptyList()
) : m_2
