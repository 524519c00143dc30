package com.valtaza.store

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

/**
 * BaseExtendFragment with a fragment-scoped view model of the type argument VM. Once the view
 * exists it calls initParameter, initListeners, initArguments, initView, initEvents and
 * observeData in that order; loadData runs on the first resume, as in the base.
 */
abstract class BaseVmFragment<VM : ViewModel> : BaseExtendFragment() {

    @get:JvmName("viewModelInstance")
    val viewModel: VM by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[viewModelClass()]
    }

    fun getViewModel(): VM = viewModel

    open fun initParameter() {}

    open fun initArguments(savedInstanceState: Bundle?) {}

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initEvents() {}

    open fun observeData() {}

    open fun initListeners() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initParameter()
        initListeners()
        initArguments(savedInstanceState)
        initView(savedInstanceState)
        initEvents()
        observeData()
    }

    @Suppress("UNCHECKED_CAST")
    private fun viewModelClass(): Class<VM> {
        var type: Class<*>? = javaClass
        while (type != null) {
            val superType = type.genericSuperclass
            if (superType is ParameterizedType && superType.rawType == BaseVmFragment::class.java) {
                return superType.actualTypeArguments[0] as Class<VM>
            }
            type = type.superclass
        }
        throw IllegalStateException("${javaClass.name} has no view model type argument")
    }
}
