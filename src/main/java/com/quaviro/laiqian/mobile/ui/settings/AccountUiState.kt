package com.quaviro.laiqian.mobile.ui.settings

import com.quaviro.laiqian.mobile.data.remote.dto.StoreSummary

/** 账户/门店信息：门店码与品牌优先取自服务端，缺失时回退上次登录门店码；工号取自上次登录。 */
data class AccountUiState(
    val loading: Boolean = true,
    val storeCode: String = "",
    val empNo: String = "",
    val chainBrand: String? = null,
    val stores: List<StoreSummary> = emptyList(),
)
