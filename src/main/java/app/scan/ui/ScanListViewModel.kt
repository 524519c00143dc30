/*
 * Keeps a paged list of exception-log records in state and loads each page through the store
 * repository. fetchPage is the one loading path. Pull-down refresh, pull-up load-more, the date
 * dialog and the type filter all call it, each with its own page trigger. showLoading sets the
 * loading flag, and resetList clears it once a response or error arrives.
 */
package app.scan.ui

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import api.StoreRepository
import app.feature.orDefault
import base.BaseViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.haibin.calendarview.Calendar
import com.valtaza.store.R
import com.valtaza.store.api.bean.ExcResult
import com.valtaza.store.view.SelectDataDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import refresh.RefreshLayoutState
import refresh.RefreshState

@SuppressLint("CheckResult")
class ScanListViewModel(
    state: ScantBoxListState
) :
    BaseViewModel<ScantBoxListState>(state) {
    override fun resetList() {
        setState { copy(loading = false) }
    }

    override fun fetchPage(
        pageTrigger: Int,
        onSuccess: (() -> Unit)?,
        onFailure: (() -> Unit)?
    ) {
        if (pageTrigger == 1) {
            showLoading()
        }
        // Triggers 0, 1 and 2 empty the list and reset next, so the next response replaces the
        // records. Trigger 3 skips this, so its results are appended.
        if (pageTrigger == 0 || pageTrigger == 1 || pageTrigger == 2) {
            setState { copy(loadMoreEnable = false, list = emptyList(), next = 1) }
        }
        withState { state ->
            api.queryExcLogs35(state.body).subscribe({
                onSuccess?.invoke()
                // Any other code leaves the list and loadMoreEnable as they were, but resetList
                // below still clears the loading flag.
                if (it.code == "1") {
                    // Converts the untyped payload to JSON and back, turning it into an ExcResult.
                    val excResult =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), ExcResult::class.java)
                    if (excResult != null) {
                        setState {
                            val list = excResult.list ?: listOf()
                            // A page shorter than the limit means there is nothing more to load
                            val loadMoreEnable = list.size >= orDefault(excResult.limit, 10)
                            copy(loadMoreEnable = loadMoreEnable, list = this.list + list, next = next + 1)
                        }
                    } else {
                        setState { copy(loadMoreEnable = true) }
                    }
                }
                // Runs after every successful response, whatever its code, so the loading flag
                // does not stay set.
                resetList()
            }, {
                resetList()
                onFailure?.invoke()
                it.printStackTrace()
            })
        }
    }

    override fun showLoading() {
        setState { copy(loading = true) }
    }


    fun showSelectDialog(manager: FragmentManager) {
        withState { state ->
            val dateList = state.dateList
            viewModelScope.launch(Dispatchers.Main) {
                val calendarList =
                    (arrayListOf<Calendar>() + (dateList ?: emptyList())) as ArrayList<Calendar>
                SelectDataDialog().apply {
                    arguments = Bundle().apply {
                        putInt("isShowType", SelectDataDialog.defaultMode)
                        putInt(SelectDataDialog.showTypeKey, 1)
                        putString(
                            SelectDataDialog.cancelTextKey,
                            StringUtils.getString(R.string.confirm)
                        )
                        putSerializable("calendar_list", calendarList)
                    }
                    // Confirming stores the picked dates in state and reloads with trigger 0,
                    // which clears the records shown.
                    setOnConfirmListener { _, _, list ->
                        setState {
                            copy(dateList = list)
                        }
                        withState { fetchPage(0) }
                    }
                    // The tag is taken from the coroutine scope's class name
                }.show(manager, javaClass.simpleName)
            }
        }
    }

    fun selectType(type: Int?) {
        setState {
            // Only items whose type equals the argument end up selected, and every other item is
            // deselected.
            filterSelectList.map {
                it.copy(isSelect = it.type == type)
            }.let {
                copy(filterSelectList = it)
            }
        }
        fetchPage(0)
    }

    /**
     * The repository instance is obtained on first access, without synchronization.
     */
    private val api: StoreRepository by lazy(LazyThreadSafetyMode.NONE) { StoreRepository.getInstance() }

    /** Pull-down action of the record list: reloads from the first page, then stops the indicator. */
    val refreshState: RefreshLayoutState.() -> Unit = {
        fetchPage(1, { setRefreshState(RefreshState.Stop) }, { setRefreshState(RefreshState.Stop) })
    }

    /** Pull-up action of the record list: fetches the next page, then stops the indicator. */
    val loadMoreState: RefreshLayoutState.() -> Unit = {
        fetchPage(3, { setRefreshState(RefreshState.Stop) }, { setRefreshState(RefreshState.Stop) })
    }
}
