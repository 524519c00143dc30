/*
 * Shows a bottom sheet with two three-column grids: a fixed list of main type codes, and a list of
 * people built from the cached sid and a passed-in list. onViewCreated reads the arguments first,
 * then setupViews fills both grids and sets the first highlight from selectedType and defaultCid.
 * Picking code 18, 28, 15 or 25 reveals the people grid and waits for a person pick. Any other
 * code reports at once. Both paths report through onTypeSelected as (type, cid, content), and the
 * dialog calls dismiss itself only from the cancel button.
 */
package com.valtaza.store.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.store.R
import com.valtaza.store.api.bean.TypeBean
import com.valtaza.store.ui.adapter.SelectTypeAdapter
import com.valtaza.store.utils.AppCache
import click.setOnClick

/**
 * 底部筛选弹窗
 */
class SelectTypeBottomDialog : DialogFragment() {

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Starts as "00" and is replaced by readArguments and by each main-grid click. Its value
     * decides whether a click on a person is reported.
     */
    private var selectedType: String = "00"

    /**
     * 存储从外部传入的 cId，如果没有则默认为 0
     */
    private var defaultCid: Int = 0

    /**
     * The root view is searched only until a lookup succeeds, and the result is then reused. A
     * missing root view or unknown id returns null and is not cached.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view as T?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(
            R.layout.dialog_bottom_select_type,
            dialog?.window?.findViewById(android.R.id.content),
            false
        )

        // Transparent background, anchored to the bottom, full width and only as tall as its
        // content.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(2131951849) // 自动处理 Window 层面的底部动画
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 1. 读取传参
        readArguments()

        // Must follow readArguments, because the first highlight and the people grid's visibility
        // depend on the values read there.
        setupViews()
    }

    fun setCodeManVisible(isShow: Boolean) {
        findCachedView<LinearLayoutCompat>(R.id.LL_Code_man_view)!!.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Without arguments, "00" and 0 remain. With arguments but no defaultSelectType key,
     * selectedType becomes an empty string, which matches no main item, so nothing is highlighted
     * and the people grid is hidden.
     */
    fun readArguments() {
        arguments?.let {
            selectedType = it.getString("defaultSelectType", "")
            // 读取数字，如果 key 不存在，默认给 0，表示“全部”
            defaultCid = it.getInt("default_cid", 0)
        }
    }

    fun setupViews() {

        val codeManAdapter = SelectTypeAdapter()
        val adapter = SelectTypeAdapter()
        findCachedView<RecyclerView>(R.id.RV_SelectType_list)!!.layoutManager = GridLayoutManager(requireContext(), 3)
        findCachedView<RecyclerView>(R.id.RV_SelectType_list)!!.adapter = adapter
        findCachedView<RecyclerView>(R.id.RV_SelectType_list)!!.overScrollMode = View.OVER_SCROLL_NEVER
        adapter.setList(buildTypeList())
        // For the four people codes the choice is only stored, the people grid is shown and its
        // highlight is cleared. Any other code fires the callback at once with the item's cid,
        // which is 0 for every entry from buildTypeList.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_title -> {
                    val typeBean = adapter.getItem(position)
                    selectedType = typeBean.type // 赋值给全局变量
                    when (typeBean.type) {
                        "18", "28", "15", "25" -> {
                            setCodeManVisible(true)
                            checkPosition(codeManAdapter, -1)
                        }

                        else -> {
                            setCodeManVisible(false)
                            checkPosition(codeManAdapter, -1)
                            // 点击后直接回调
                            onTypeSelected?.invoke(selectedType, typeBean.cid, typeBean.content)
                        }
                    }
                }
            }
            // Runs for any child click, making the clicked item the only highlight.
            checkPosition(adapter, position)
        }

        findCachedView<RecyclerView>(R.id.RV_CodeMan_list)!!.adapter = codeManAdapter
        findCachedView<RecyclerView>(R.id.RV_CodeMan_list)!!.layoutManager = GridLayoutManager(requireContext(), 3)
        findCachedView<RecyclerView>(R.id.RV_CodeMan_list)!!.overScrollMode = View.OVER_SCROLL_NEVER
        codeManAdapter.setList(buildCodeManTypes())
        // Reports only while selectedType is one of the four people codes, pairing that type with
        // the person's cid and content. With sid "105", a tap on 自己 after 18 gives (18, 105, 自己).
        codeManAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_title -> {
                    val cmTypeBean = codeManAdapter.getItem(position)

                    when (selectedType) {
                        "18", "28", "15", "25" -> {
                            // 回调时，选中的类型是 selectedType (主分类)，内容是 cmTypeBean (追码人)
                            onTypeSelected?.invoke(selectedType, cmTypeBean.cid, cmTypeBean.content)
                        }

                        else -> {}
                    }
                }
            }
        }

        // 关闭逻辑
        findCachedView<TextView>(R.id.tv_submit_cancel)!!.setOnClick {
            dismiss()
        }

        // 初始化选中状态：根据 selectedType 和 defaultCid 选中对应的 Item
        checkByType(adapter, selectedType)
        // No default_cid argument leaves 0, which matches the 全部 entry.
        checkByCid(codeManAdapter, defaultCid)
    }

    /**
     * 设置回调
     */
    fun setOnTypeSelectedListener(block: (String, cid: Int, content: String) -> Unit) {
        onTypeSelected = block
    }
    /**
     * While null, every selection is dropped.
     */
    private var onTypeSelected: ((String, cid: Int, content: String) -> Unit)? = null

    /**
     * Order is fixed: 全部 with cid 0, then 自己 with the sid parsed as Int when it is non-empty, then
     * any typeList entries. For sid "105" and two passed entries, the list has four items and 自己
     * is at index 1.
     */
    fun buildCodeManTypes(): ArrayList<TypeBean> {
        val codeManTypes = ArrayList<TypeBean>()
        codeManTypes.add(TypeBean("", 0, "全部"))
        val cid = AppCache.getSid()

        if (!cid.isNullOrEmpty()) {
            codeManTypes.add(TypeBean("", cid.toInt(), "自己"))
        }

        // 通过参数传入的追码人列表
        arguments?.getParcelableArrayList<TypeBean>("typeList")?.let {
            if (it.isNotEmpty()) codeManTypes.addAll(it)
        }
        return codeManTypes
    }

    /**
     * 根据 Cid (追码人ID) 选中 RecyclerView 中的条目
     * 适用于第二排按钮（自己、全部、指定人）的高亮
     */
    fun checkByCid(adapter: BaseQuickAdapter<*, *>, cid: Int) {
        // Every item with an equal cid is checked, so duplicates are all highlighted, and an
        // unmatched cid leaves none checked. Items are cast to TypeBean.
        for (i in 0 until adapter.data.size) {
            val item = adapter.getItem(i) as TypeBean
            if (item.cid == cid) {
                item.isCheck = true // 只有 cid 对应的被选中
            } else {
                item.isCheck = false
            }
        }
    }

    /**
     * 根据 Type (分类代码) 选中 RecyclerView 中的条目
     * 适用于第一排按钮（红牛、战马、全部类型等）的高亮
     */
    fun checkByType(adapter: BaseQuickAdapter<*, *>, type: String) {
        // After the flags are set, the people grid's visibility is also matched to the type, so
        // this needs the views to exist.
        for (i in 0 until adapter.data.size) {
            val item = adapter.getItem(i) as TypeBean
            if (item.type == type) {
                item.isCheck = true // 只有 type 对应的被选中
            } else {
                item.isCheck = false
            }
        }
        when (type) {
            "18", "28", "15", "25" -> setCodeManVisible(true)
            else -> setCodeManVisible(false)
        }
    }

    /**
     * 构建主分类列表
     */
    fun buildTypeList(): ArrayList<TypeBean> {
        val typeList = ArrayList<TypeBean>()

        typeList.add(TypeBean("00", 0, "全部类型"))
        typeList.add(TypeBean("18", 0, "箱内码红包\n(红牛)"))
        typeList.add(TypeBean("28", 0, "箱内码红包\n(战马)"))
        typeList.add(TypeBean("15", 0, "红牛换购"))
        typeList.add(TypeBean("25", 0, "战马换购"))

        typeList.add(TypeBean("16", 0, "换购红包"))
        typeList.add(TypeBean("02", 0, "余额提现"))

        typeList.add(TypeBean("03", 0, "其他"))

        return typeList
    }

    /**
     * 通用选中逻辑：只选中点击的那个 Item
     */
    fun checkPosition(adapter: BaseQuickAdapter<*, *>, position: Int) {
        // Only the item at position is checked, so -1 clears all. The whole list is then redrawn.
        for (i in 0 until adapter.data.size) {
            val item = adapter.getItem(i) as TypeBean
            // 全局单选逻辑：选中当前，其他全取消
            if (i == position) {
                item.isCheck = true
            } else {
                item.isCheck = false
            }
        }
        adapter.notifyDataSetChanged()
    }

    companion object
}
