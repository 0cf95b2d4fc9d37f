package com.norranex.xzcardktx.bean

/** The capture settings of one specification; FrontIdCardCaptureActivity takes the quality as its extra. */
data class IdCardCaptureConfig(val imageCompressQuality: Int)
