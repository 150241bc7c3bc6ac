/*
 * Converts API envelopes and transport failures into the app's own exceptions, mapping HTTP 401 to
 * SessionExpiredException and other HTTP or I/O errors to ApiException.
 */
package com.quaviro.laiqian.mobile.data.remote

import com.quaviro.laiqian.mobile.data.remote.dto.ApiResponse
import java.io.IOException
import retrofit2.HttpException

/** ApiResponse → data;业务码非 0 抛 [ApiException](中文 message)。 */
fun <T> ApiResponse<T>.unwrap(): T {
    if (code != 0) throw ApiException(code, message ?: "请求失败")
    // A code of 0 with null data still fails, and the thrown ApiException carries code 0.
    return data ?: throw ApiException(code, message ?: "数据为空")
}

/** Http/网络错误 → 友好中文异常(401 → [SessionExpiredException])。 */
suspend fun <T> remoteCall(block: suspend () -> T): T {
    try {
        return block()
    } catch (e: HttpException) {
        if (e.code() == 401) throw SessionExpiredException()
        throw ApiException(e.code(), "请求失败(${e.code()})")
    } catch (e: IOException) {
        throw ApiException(-1, "网络连接失败，请稍后重试")
    }
}
