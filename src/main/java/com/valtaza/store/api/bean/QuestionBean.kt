/*
 * Pairs a nullable title with a nullable answer text.
 */
package com.valtaza.store.api.bean

data class QuestionBean(
    var title: String?,
    var answer: String?,
)
