/*
 * Keeps a lazily filled table of one-shot events keyed by plain strings, plus a few plain fields
 * for the order filter and the voucher pages. Every event method only passes a fixed key to
 * event(), so two methods share an event exactly when their keys match, and a mistyped key quietly
 * makes a separate event. The fields below are not LiveData: writing them notifies nobody, so
 * readers must fetch them when they need them; only setOrderSearchParams both stores a value and
 * posts it.
 */
package com.valtaza.base;

import androidx.lifecycle.ViewModel;

import com.valtaza.base.utils.SingleLiveEvent;

import java.util.HashMap;

import app.network.FilterState;
import scancode.ScanCodeInfo;

/**
 * The events and flags the screens share through SharedViewModel, one SingleLiveEvent per event
 * name, created on first use. Screens reach the same event under several method names and post
 * values of their own type, so the events are untyped here; all names of one event return the
 * same instance.
 */
@SuppressWarnings({"rawtypes", "unused", "unchecked"})
public class SharedViewModelEvents extends ViewModel {

    // Holds one event per distinct key for the life of the view model; nothing is ever removed, so
    // every later call with a key returns the same instance with whatever value it last got.
    private final HashMap<String, SingleLiveEvent> events = new HashMap<>();

    /** The event stored under key, created on first use. */
    protected SingleLiveEvent event(String key) {
        // A missing key reads as null because put never stores null; the new event is stored
        // before it is returned, so the next call with that key, for example refreshEvent() after
        // getRefreshEvent(), gets this same instance.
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
        // The key here is voucherQuery, shared with queryEvent and voucherQueryEvent, so all three
        // names carry one event.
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

    // Typed results come from the raw map through an unchecked conversion that the class-level
    // suppression hides; the type holds only if every poster sets that type, and a mismatch
    // surfaces only where an observer uses the value.
    public SingleLiveEvent<Integer> rankData() {
        return event("rankData");
    }

    public SingleLiveEvent<FilterState> getFilterLiveData() {
        return event("filter");
    }

    public SingleLiveEvent<FilterState> getFilter() {
        return event("filter");
    }

    public SingleLiveEvent<FilterState> filterEvent() {
        return event("filter");
    }

    public SingleLiveEvent getOrderSearchParams() {
        return event("orderSearch");
    }

    public SingleLiveEvent<String> selectedDate() {
        return event("selectedDate");
    }

    public SingleLiveEvent<String> getSelectedDate() {
        return event("selectedDate");
    }

    public SingleLiveEvent<String> selectedDateEvent() {
        return event("selectedDate");
    }

    // Each scan key below has a second name further down: scanMessage with getVerifyMsgEvent,
    // scanStatus with getBindStatusEvent, scanSid with getScanCodeEvent, and scanNotice with
    // getVerifyTipEvent.
    public SingleLiveEvent<String> getScanMessage() {
        return event("scanMessage");
    }

    public SingleLiveEvent<String> getScanStatus() {
        return event("scanStatus");
    }

    public SingleLiveEvent<String> getScanSid() {
        return event("scanSid");
    }

    public SingleLiveEvent<String> getScanNotice() {
        return event("scanNotice");
    }

    public SingleLiveEvent<ScanCodeInfo> getScanCodeInfo() {
        return event("scanCodeInfo");
    }

    /** The scanner posts its result as scanCodeInfo; the Scan tab reads it here. */
    public SingleLiveEvent<ScanCodeInfo> getScanQrResultEvent() {
        return event("scanCodeInfo");
    }

    /** The scanned shop code the scanner posts as scanSid. */
    public SingleLiveEvent<String> getScanCodeEvent() {
        return event("scanSid");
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

    public SingleLiveEvent<Boolean> supportResultEvent() {
        return event("supportResult");
    }

    // The key sid is separate from scanSid, so a shop code posted through getScanCodeEvent does
    // not arrive here.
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

    // Shared with getWriteOffFailEvent through the key orderNotice.
    public SingleLiveEvent<String> getOrderNotice() {
        return event("orderNotice");
    }

    public SingleLiveEvent orderErrorEvent() {
        return event("orderError");
    }

    // loaded and load are two separate keys, so setting one does not reach observers of the other;
    // the same holds for refresh, refreshCount, refreshButton and reload.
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

    // A fourth name for selectedDate, the same event as selectedDate(), getSelectedDate() and
    // selectedDateEvent(); dateTextEvent and clearDateEvent use other keys.
    public SingleLiveEvent<String> getDateEvent() {
        return event("selectedDate");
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

    /** The scanner's status "5" (shop not bound to WeChat), posted as scanStatus. */
    public SingleLiveEvent<String> getBindStatusEvent() {
        return event("scanStatus");
    }

    /** A failed write-off message, posted by the scanner as orderNotice. */
    public SingleLiveEvent<String> getWriteOffFailEvent() {
        return event("orderNotice");
    }

    /** A notice the scanner posts as scanNotice. */
    public SingleLiveEvent<String> getVerifyTipEvent() {
        return event("scanNotice");
    }

    /** A scan failure message, posted by the scanner as scanMessage. */
    public SingleLiveEvent<String> getVerifyMsgEvent() {
        return event("scanMessage");
    }

    // ---- order list filter -------------------------------------------------------------------

    private FilterState filterState;
    // One flag behind five setters and four getters, so setFilterApplied(true) and
    // setFilterPending(true) do the same thing; it starts false and keeps the last written value
    // until some caller resets it.
    private boolean filterEnabled;

    public FilterState getFilterState() {
        return filterState;
    }

    public void setFilterState(FilterState filterState) {
        this.filterState = filterState;
    }

    // Returns the plain field, which is null until setFilterState or setOrderSearchParams writes
    // it; getFilterState and currentFilter return the same field.
    public FilterState getCurrentFilter() {
        return filterState;
    }

    public FilterState currentFilter() {
        return filterState;
    }

    public void setOrderSearchParams(FilterState params) {
        // The field is written before the post, so an orderSearch observer that calls
        // getFilterState() in its callback already sees params; setValue must run on the main
        // thread, and observers of the filter key hear nothing from this call.
        filterState = params;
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

    /** The order list pages' name for filterEnabled: the page that takes the filter clears it. */
    public boolean getSingleFlag() {
        return filterEnabled;
    }

    public boolean isSingleFlag() {
        return filterEnabled;
    }

    public void setSingleFlag(boolean flag) {
        filterEnabled = flag;
    }

    // ---- voucher pages ------------------------------------------------------------------------

    private int pageIndex;
    // Zero until setSelectedTab runs; read back through exchangeTabIndex.
    private int selectedTab;
    // Starts at 1 rather than 0, so getExchangeButtonType returns 1 until setBottomButtonType is
    // called.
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
