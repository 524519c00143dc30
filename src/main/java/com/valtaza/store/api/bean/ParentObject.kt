package com.valtaza.store.api.bean

/**
 * Common base of the display record rows (DisPlayRecordItem) and their days (DateListBean), so
 * one adapter can hold both.
 */
open class ParentObject
