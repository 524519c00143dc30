/*
 * Wraps a nullable list of ActivityListBean entries, so readers must handle null as well as empty.
 */
package com.valtaza.store.api.bean

data class ActivityResp(
    var list: List<ActivityListBean>?
)
