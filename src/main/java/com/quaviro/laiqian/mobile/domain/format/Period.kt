package com.quaviro.laiqian.mobile.domain.format

/** 统计周期（今日/昨日/本周/本月；CUSTOM = 自选起止）。 */
enum class Period { TODAY, YESTERDAY, WEEK, MONTH, CUSTOM }
