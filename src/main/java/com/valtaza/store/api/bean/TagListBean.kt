/*
 * Holds a tag's id with its nullable tag text, url and image list, all reassignable after
 * construction.
 */
package com.valtaza.store.api.bean

data class TagListBean(
    var id: Int,
    var tag: String?,
    var url: String?,
    var img_list:ArrayList<ImgListBean>?
)
