/*
 * Outcome of VersionGate.decide, ranging from no update to a mandatory update.
 */
package com.quaviro.laiqian.mobile.domain.update

/** 更新判定。 */
enum class UpdateDecision {
    NONE,
    OPTIONAL,
    FORCED,
}
