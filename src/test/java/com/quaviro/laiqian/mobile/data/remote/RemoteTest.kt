package com.quaviro.laiqian.mobile.data.remote

import com.quaviro.laiqian.mobile.data.remote.dto.ApiResponse
import java.net.SocketTimeoutException
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class RemoteTest {
    private fun remoteFailure(e: Exception) = runBlocking { runCatching { remoteCall<Unit> { throw e } }.exceptionOrNull() }

    private fun http(code: Int) = HttpException(Response.error<Unit>(code, "{}".toResponseBody()))

    private fun Throwable?.api() = (this as ApiException).let { it.code to it.message }

    @Test
    fun remoteCallMaps401OtherHttpCodesAndNetworkFailures() {
        assertTrue(remoteFailure(http(401)) is SessionExpiredException)
        assertEquals(503 to "请求失败(503)", remoteFailure(http(503)).api())
        assertEquals(-1 to "网络连接失败，请稍后重试", remoteFailure(SocketTimeoutException()).api())
    }

    @Test
    fun unwrapThrowsOnANonZeroCodeAndOnNullData() {
        fun unwrapFailure(r: ApiResponse<String>) = runCatching { r.unwrap() }.exceptionOrNull()
        assertEquals("x", ApiResponse(0, "ok", "x").unwrap())
        assertEquals(1001 to "账号或密码错误", unwrapFailure(ApiResponse(1001, "账号或密码错误", "x")).api())
        assertEquals(500 to "请求失败", unwrapFailure(ApiResponse(500)).api())
        assertEquals(0 to "数据为空", unwrapFailure(ApiResponse(0)).api())
    }
}
