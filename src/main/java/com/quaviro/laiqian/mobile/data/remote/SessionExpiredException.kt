package com.quaviro.laiqian.mobile.data.remote

/** HTTP 401 时抛出。 */
class SessionExpiredException : Exception("登录已失效")
