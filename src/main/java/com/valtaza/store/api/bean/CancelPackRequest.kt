/*
 * Carries one nullable check_no value; data-class equality compares only that field.
 */
package com.valtaza.store.api.bean

data class CancelPackRequest(

        var check_no: String?

)
