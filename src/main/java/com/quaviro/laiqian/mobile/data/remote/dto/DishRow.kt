package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * 菜品销售行：菜名、数量、金额（分）。
 *
 * @Serializable 是 kotlinx.serialization 用的标记——它会在编译期生成
 * DishRow.serializer()，序列化靠这个生成的代码，不用反射。
 */
@Serializable
data class DishRow(
    val dishName: String,
    val quantity: Long,
    val amountFen: Long,
)
