package com.quaviro.laiqian.mobile.data.remote

/** 业务/网络错误(已是中文,可直接展示)。401 见 [SessionExpiredException]。 */
class ApiException(val code: Int, message: String) : Exception(message)
