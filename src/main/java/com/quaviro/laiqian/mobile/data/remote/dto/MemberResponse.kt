/*
 * Holds member statistics decoded from JSON; the first three fields must be present, the others
 * become null when absent.
 */
package com.quaviro.laiqian.mobile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class MemberResponse(
    val memberOrderCount: Long,
    val memberRevenueFen: Long,
    val memberStoreFen: Long,
    val memberCount: Long? = null,
    val memberBalanceFen: Long? = null,
    val newMemberCount: Long? = null
)
