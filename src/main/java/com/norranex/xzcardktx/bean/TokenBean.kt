/*
 * The payload of getToken. Its token is what CardInterceptor later sends.
 */
package com.norranex.xzcardktx.bean

data class TokenBean(val token: String)
