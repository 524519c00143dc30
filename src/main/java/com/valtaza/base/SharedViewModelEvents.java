package com.valtaza.base;

import androidx.lifecycle.ViewModel;

import com.valtaza.base.utils.SingleLiveEvent;

import java.util.HashMap;

import app.network.FilterState;

/**
 * The events and flags the screens share through SharedViewModel, one SingleLiveEvent per event
 * name, created on first use. Screens reach the same event under several method names and post
 * values of their own type, so the events are untyped here; all names of one event return the
 * same instance.
 */
@SuppressWarnings({"rawtypes", "unused"})
public class SharedViewModelEvents extends ViewModel {

    private final HashMap<String, SingleLiveEvent> events = new HashMap<>();

    /** The event stored under key, created on first use. */
    protected SingleLiveEvent event(String key) {
        SingleLiveEvent event = events.get(key);
        if (event == null) {
            event = new SingleLiveEvent();
            events.put(key, event);
        }
        return event;
    }

    public SingleLiveEvent refreshEvent() {
        return event("refresh");
    }

    public SingleLiveEvent getRefreshEvent() {
        return event("refresh");
    }

    public SingleLiveEvent messageEvent() {
        return event("message");
    }

    public SingleLiveEvent actingOrderEvent() {
        return event("actingOrder");
    }

    public SingleLiveEvent dateRangeEvent() {
        return event("dateRange");
    }

    public SingleLiveEvent getDateRangeEvent() {
        return event("dateRange");
    }

    public SingleLiveEvent ticketQueryEvent() {
        return event("voucherQuery");
    }

    public SingleLiveEvent queryEvent() {
        return event("voucherQuery");
    }

    public SingleLiveEvent voucherQueryEvent() {
        return event("voucherQuery");
    }

    public SingleLiveEvent tabChangedEvent() {
        return event("tabChanged");
    }

    public SingleLiveEvent rewardPageEvent() {
        return event("rewardPage");
    }

    public SingleLiveEvent activityEndedEvent() {
        return event("activityEnded");
    }

    public SingleLiveEvent rankPromptEvent() {
        return event("rankPrompt");
    }

    public SingleLiveEvent rankRefreshEvent() {
        return event("rankRefresh");
    }

    public SingleLiveEvent rankData() {
        return event("rankData");
    }

    public SingleLiveEvent getFilterLiveData() {
        return event("filter");
    }

    public SingleLiveEvent getFilter() {
        return event("filter");
    }

    public SingleLiveEvent filterEvent() {
        return event("filter");
    }

    public SingleLiveEvent getOrderSearchParams() {
        return event("orderSearch");
    }

    public SingleLiveEvent selectedDate() {
        return event("selectedDate");
    }

    public SingleLiveEvent getSelectedDate() {
        return event("selectedDate");
    }

    public SingleLiveEvent selectedDateEvent() {
        return event("selectedDate");
    }

    public SingleLiveEvent getScanMessage() {
        return event("scanMessage");
    }

    public SingleLiveEvent getScanStatus() {
        return event("scanStatus");
    }

    public SingleLiveEvent getScanSid() {
        return event("scanSid");
    }

    public SingleLiveEvent getScanNotice() {
        return event("scanNotice");
    }

    public SingleLiveEvent getScanCodeInfo() {
        return event("scanCodeInfo");
    }

    public SingleLiveEvent getScanQrResultEvent() {
        return event("scanQrResult");
    }

    public SingleLiveEvent getScanCodeEvent() {
        return event("scanCode");
    }

    public SingleLiveEvent toastEvent() {
        return event("toast");
    }

    public SingleLiveEvent timeSelectEvent() {
        return event("timeSelect");
    }

    public SingleLiveEvent getTaskRefreshEvent() {
        return event("taskRefresh");
    }

    public SingleLiveEvent supportResultEvent() {
        return event("supportResult");
    }

    public SingleLiveEvent sidEvent() {
        return event("sid");
    }

    public SingleLiveEvent searchEvent() {
        return event("search");
    }

    public SingleLiveEvent getSearchEvent() {
        return event("search");
    }

    public SingleLiveEvent resumeCountEvent() {
        return event("resumeCount");
    }

    public SingleLiveEvent getResetEvent() {
        return event("reset");
    }

    public SingleLiveEvent reloadEvent() {
        return event("reload");
    }

    public SingleLiveEvent refreshCountEvent() {
        return event("refreshCount");
    }

    public SingleLiveEvent getRefreshCountEvent() {
        return event("refreshCount");
    }

    public SingleLiveEvent getRefreshButtonEvent() {
        return event("refreshButton");
    }

    public SingleLiveEvent getOrderNotice() {
        return event("orderNotice");
    }

    public SingleLiveEvent orderErrorEvent() {
        return event("orderError");
    }

    public SingleLiveEvent loadedEvent() {
        return event("loaded");
    }

    public SingleLiveEvent loadEvent() {
        return event("load");
    }

    public SingleLiveEvent getRemindRefreshEvent() {
        return event("remindRefresh");
    }

    public SingleLiveEvent getFilterCountEvent() {
        return event("filterCount");
    }

    public SingleLiveEvent getDateEvent() {
        return event("date");
    }

    public SingleLiveEvent errorEvent() {
        return event("error");
    }

    public SingleLiveEvent dateTextEvent() {
        return event("dateText");
    }

    public SingleLiveEvent getCountLoadedEvent() {
        return event("countLoaded");
    }

    public SingleLiveEvent codeEvent() {
        return event("code");
    }

    public SingleLiveEvent clearEvent() {
        return event("clear");
    }

    public SingleLiveEvent clearDateEvent() {
        return event("clearDate");
    }

    public SingleLiveEvent getBindStatusEvent() {
        return event("bindStatus");
    }

    public SingleLiveEvent getWriteOffFailEvent() {
        return event("writeOffFail");
    }

    public SingleLiveEvent getVerifyTipEvent() {
        return event("verifyTip");
    }

    public SingleLiveEvent getVerifyMsgEvent() {
        return event("verifyMsg");
    }

    // ---- order list filter -------------------------------------------------------------------

    private FilterState filterState;
    private boolean filterEnabled;
    private boolean singleFlag = true;

    public FilterState getFilterState() {
        return filterState;
    }

    public void setFilterState(FilterState filterState) {
        this.filterState = filterState;
    }

    public FilterState getCurrentFilter() {
        return filterState;
    }

    public FilterState currentFilter() {
        return filterState;
    }

    public void setOrderSearchParams(FilterState params) {
        event("orderSearch").setValue(params);
    }

    /** Whether a filter chosen on the parent page is waiting to be applied by the list pages. */
    public boolean getFilterEnabled() {
        return filterEnabled;
    }

    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    public void setOrderFilterEnable(boolean enabled) {
        filterEnabled = enabled;
    }

    public void setFilterApplied(boolean applied) {
        filterEnabled = applied;
    }

    public void setFilterPending(boolean pending) {
        filterEnabled = pending;
    }

    public boolean isActive() {
        return filterEnabled;
    }

    /** True until a list page has taken the first filter. */
    public boolean getSingleFlag() {
        return singleFlag;
    }

    public boolean isSingleFlag() {
        return singleFlag;
    }

    public void setSingleFlag(boolean flag) {
        singleFlag = flag;
    }

    // ---- voucher pages ------------------------------------------------------------------------

    private int pageIndex;
    private int selectedTab;
    private int bottomButtonType = 1;

    public void setPageIndex(int index) {
        pageIndex = index;
    }

    public void setSelectedTab(int tab) {
        selectedTab = tab;
    }

    public int exchangeTabIndex() {
        return selectedTab;
    }

    public void setBottomButtonType(int type) {
        bottomButtonType = type;
    }

    public int getExchangeButtonType() {
        return bottomButtonType;
    }
}
