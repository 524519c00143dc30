package com.valtaza.store.viewmodel

/**
 * 功能：空异常处理
 */
object EmptyErrorHandler : (Throwable) -> Unit by({  }) {



}
