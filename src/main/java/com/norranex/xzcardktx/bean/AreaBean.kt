package com.norranex.xzcardktx.bean

/** One node of the area tree. */
data class AreaBean(val id: String, val name: String, val children: List<AreaBean>?)
