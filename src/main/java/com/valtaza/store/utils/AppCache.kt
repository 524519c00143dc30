/*
 * Keeps app-wide settings and session values in persistent key-value storage through SpUtils. Each
 * setter writes one fixed key, and each getter reads it back with a fallback default and casts the
 * result to the expected type. The companion object holds no fields of its own, so all state lives
 * in storage and is shared by every caller. setCondition is the only writer that also signals:
 * after a change it posts a login event on LiveDataBusWrapper. getUserType, getBoxRemind and
 * getMeCache all read the same condition key.
 */
package com.valtaza.store.utils

import com.valtaza.store.api.bean.MshopBean

import app.network.FilterState

import app.feature.LiveDataBusWrapper

import storage.SpUtils

class AppCache {

    companion object Default {

        /** Callers reach the cache through AppCache.accessor. */
        val accessor: Default
            get() = this

        fun getOrderDid(def: Int = -1): Int {
            // The default's type must match what is stored under the key, because a value of
            // another type makes the as Int cast throw ClassCastException.
            return SpUtils.get("did", def) as Int
        }

        fun setOrderDid(value: Int) {
            SpUtils.put("did", value)
        }

        fun setSearchList(list: ArrayList<String>) {
            SpUtils.put("searchList", list)
        }

        /**
         * The caller's list is the fallback, so it comes back when no search list is stored.
         */
        fun getSearchList(list: ArrayList<String>): ArrayList<String> {
            return SpUtils.get("searchList", list) as ArrayList<String>
        }

        /**
         * A change is judged against getCondition(), which yields null before anything is saved.
         * So even a first call with "" counts as a change and fires the event, while repeating the
         * current value writes and posts nothing.
         */
        fun setCondition(value: String) {
            // The new value is stored before the event is posted, so a handler that reads
            // getCondition() sees the new value.
            if (value != getCondition()) {
                SpUtils.put("condition", value)
                LiveDataBusWrapper.post("_event_login_ed", String::class.java, "")
            }
        }

        /** The user's role: the stored condition, "" when none is stored. */
        fun getUserType(): String = getCondition() ?: ""

        fun getCondition(def: String = "1"): String? {
            // The def parameter is not passed to storage, so the result is whatever getOrNull
            // yields.
            return SpUtils.getOrNull("condition") as String?
        }

        fun setShopId(value: Int) {
            SpUtils.put("shop_id", value)
        }

        fun getShopId(): Int {
            return SpUtils.get("shop_id", 0) as Int
        }

        fun setStoreId(value: String) {
            SpUtils.put("store_id", value)
        }

        /* 关于我们: 服务协议红点, 未读前显示 */
        fun setRingRedShown(value: Boolean) {
            SpUtils.put("ring_red_shown", value)
        }

        fun isRingRedShown(): Boolean {
            // Defaults to true, so the red dot counts as shown until false is saved.
            return SpUtils.get("ring_red_shown", true) as Boolean
        }

        fun saveInitialFlag(value: Boolean) {
            SpUtils.put("initial_flag", value)
        }

        fun loadInitialFlag(): Boolean {
            return SpUtils.get("initial_flag", false) as Boolean
        }

        fun setRecommendFlag(value: Boolean) {
            SpUtils.put("recommend_flag", value)
        }

        fun getRecommendFlag(): Boolean {
            return SpUtils.get("recommend_flag", true) as Boolean
        }
        /*首次登陆默认会员转介绍提醒有红点*/
        fun setRedPointKey(value: Boolean) {
            SpUtils.put("red_point_key", value)
        }

        fun getRedPointKey(): Boolean {
            return SpUtils.get("red_point_key", true) as Boolean
        }

        fun setRedRulesState(value: Boolean) {
            SpUtils.put("RedRulesState", value)
        }

        fun getRedRulesState(): Boolean {
            return SpUtils.get("RedRulesState", false) as Boolean
        }

        //红点标识缓存
        fun setRedRulesState2022(value: Boolean) {
            SpUtils.put("RedRulesState2022", value)
        }

        fun getRedRulesState2022(): Boolean {
            return SpUtils.get("RedRulesState2022", false) as Boolean
        }

        fun putRedRulesStateInfo(type: String) {
            // The type string is saved as both key and value in one shared map. An absent or empty
            // map is replaced by a new map holding only this entry, and an existing map gains the
            // entry and is written back whole.
            val info: HashMap<String, String>? =
                SpUtils.getOrNull("RedRulesStateInfo") as HashMap<String, String>?
            if (info == null || info.isEmpty()) {
                val infos: HashMap<String, String> = HashMap()
                infos[type] = type
                SpUtils.put("RedRulesStateInfo", infos)
            } else {
                info[type] = type
                SpUtils.put("RedRulesStateInfo", info)
            }
        }

        /**
         * Reading can also write: with no stored map, a new map holding type mapped to default is
         * saved. For example, get("a", "x") on empty storage saves {a=x} and returns "x"; a later
         * get("a") then returns "x", and after put("a") it returns "a".
         */
        fun getRedRulesStateInfo(type: String, default: String = ""): String {
            val info: HashMap<String, String>? =
                SpUtils.getOrNull("RedRulesStateInfo") as HashMap<String, String>?
            if (info == null || info.isEmpty()) {
                val infos: HashMap<String, String> = HashMap()
                infos[type] = default
                SpUtils.put("RedRulesStateInfo", infos)
                return default
            } else {
                if (info.containsKey(type)) {
                    // A key that is present but holds null gives "", not default.
                    return info[type] ?: ""
                } else {
                    return default
                }
            }
        }



        fun setOrderSelectTag(value: FilterState) {
            SpUtils.put("order_select_tag", value)

        }

        fun getOrderSelectTag(): FilterState {
            return SpUtils.get(
                "order_select_tag", FilterState(0, "", "", -1)
            ) as FilterState
        }

        fun removeOrderSelectTag() {
            SpUtils.remove("order_select_tag")
        }

        fun removeValue(key: String) {
            SpUtils.remove(key)
        }

        fun setShopNameString(value: String) {
            SpUtils.put("shop_name_string", value)
        }

        fun getShopNameString(): String {
            return SpUtils.get("shop_name_string", "本店铺") as String
        }

        fun setSid(uid: String?): Boolean {
            // Null and empty input are both stored as "", and the result of SpUtils.put is passed
            // back to the caller.
            return SpUtils.put("sid", if (uid.isNullOrEmpty()) "" else uid)
        }

        fun getSid(): String {
            return SpUtils.get("sid", "") as String
        }

        /** The navigation shortcuts as comma-joined sort values; "" when none are stored. */
        fun getNavIds(): String {
            return SpUtils.get("nav_ids", "") as String
        }

        fun setNavIds(value: String) {
            SpUtils.put("nav_ids", value)
        }

        /** The stored rebate status; 0 (no rebate) when none is stored. */
        fun getRebateStatus(): Int {
            return SpUtils.get("rebate_status", 0) as Int
        }

        /** The stored display mode ("1", "2", ...); "" when none is stored. */
        fun getDisplayMode(): String {
            return SpUtils.get("display_mode", "") as String
        }

        fun setShopBUid(buid: String) {
            SpUtils.put("shop_b_uid", buid)
        }

        fun getShopBUid(): String {
            // Falls back to the string "-1" rather than "" when nothing is saved.
            return SpUtils.get("shop_b_uid", "-1") as String
        }

        fun setShopSid(sid: Int) {
            SpUtils.put("shop_sid", sid)
        }

        fun getShopSid(): Int {
            return SpUtils.get("shop_sid", 0) as Int
        }


        /**
         * saveJson and getString work on any caller-given key; getString falls back to "" when the
         * key holds nothing.
         */
        fun saveJson(key: String, json: String): Boolean {
            return SpUtils.put(key, json)
        }

        fun getString(key: String): String {
            return SpUtils.get(key, "") as String
        }

        fun setShopInfo(value: MshopBean) {
            SpUtils.put("shop_info_ms", value)
        }

        /**
         * Nullable, unlike most getters here, because no default MshopBean is supplied.
         */
        fun getShopInfo(): MshopBean? {
            return SpUtils.getOrNull("shop_info_ms") as MshopBean?
        }

        fun setMeCacheForClerk(value: String) {
            SpUtils.put("me_cache_for_clerk", value)
        }

        //导购
        fun getMeCacheForClerk(defValue: String = ""): String {
            // The caller's defValue is returned when nothing is saved under this key.
            return SpUtils.get("me_cache_for_clerk", defValue) as String
        }

        fun setMeCacheForStoreManager(value: String) {
            SpUtils.put("me_cache_for_store_manager", value)
        }

        //店长
        fun getMeCacheForStoreManager(defValue: String = ""): String {
            return SpUtils.get("me_cache_for_store_manager", defValue) as String
        }

        /** Box-code exchange screen: "2" hides the banner that points to the qualification page. */
        fun getQualify(): String? {
            return SpUtils.getOrNull("qualify") as String?
        }

        /**
         * The user's condition (as getUserType), read by the box-code exchange card's exchange tap:
         * "0" (no shop) asks for confirmation before opening the box-code page.
         */
        fun getBoxRemind(): String = getCondition() ?: ""

        /**
         * The user's condition (as getUserType), read by the box-code exchange card: "0" (no shop)
         * shows the exchange icon on every card, "2" (clerk) the paid icon.
         */
        fun getMeCache(): String = getCondition() ?: ""

        /** The shop's order time limit in milliseconds (its writers store over_time * 1000). */
        fun serverTimeMillis(): Long = getShopOverTime()

        fun setShopOverTime(value: Long) {
            SpUtils.put("shop_over_time", value)
        }

        fun getShopOverTime(): Long {
            // Defaults to 86400 seconds in milliseconds, which is one day, when nothing has been saved.
            return SpUtils.get("shop_over_time", 86400L * 1000L) as Long
        }
        /*分店标识*/
        fun setBranchShopKey(sid: Int) {
            SpUtils.put("branch_shop_key", sid)
        }
        fun getBranchShopKey(): Int? {
            // -1 is the fallback, so an unset key ends up as null below.
            val key :Int = SpUtils.get("branch_shop_key",-1) as Int
            // Any stored value of 0 or less is reported as null. For example, 0 gives null and 5
            // gives 5.
            return if (key<=0){
                null
            }else{
                key
            }
        }
    }

}
