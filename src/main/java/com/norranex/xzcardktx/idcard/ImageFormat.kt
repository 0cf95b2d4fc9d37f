/*
 * Image formats with their MIME types; JPEG is the only one.
 */
package com.norranex.xzcardktx.idcard

enum class ImageFormat(val mimeType: String) {
    JPEG("image/jpeg"),
}
