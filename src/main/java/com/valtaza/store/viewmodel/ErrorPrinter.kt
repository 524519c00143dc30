package com.valtaza.store.viewmodel

/**
 * 功能：打印异常
 */
object ErrorPrinter : (Throwable) -> Unit by({ it.printStackTrace() }) {



}
