package com.valtaza.store.api.bean

/**
 * Hand-written signature upload: sign flow id, status, the signature as base64 and the branch.
 */
data class UploadSignaturePar(var id: Int, var status: Int, var tmp64: String, var branch_sid: Int?)
