package com.norranex.xzcardktx.bean

/** Every answer of the card service: code 200 with data, else another code with msg. */
data class ApiResponse<T>(val code: Int, val msg: String?, val data: T?)
