/*
 * The sealed singletons let a when over Invalid, UnSelected and Selected be exhaustive.
 */
package com.valtaza.store.api.bean

sealed class BoxCodeFilterStatus {
    object Invalid : BoxCodeFilterStatus()

    object UnSelected : BoxCodeFilterStatus()

    object Selected : BoxCodeFilterStatus()
}
