package com.valtaza.store.api.bean

/**
 * app/index/version answer: the current Android release.
 */
data class VersionBean(var android: AndroidBean?)
