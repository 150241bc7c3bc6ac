/*
 * Pins the home package's note helpers to exact text at a fixed now. A till heartbeat counts as
 * fresh up to and including 600 000 ms (ten minutes) old. A lastSeenAt of 0 means no heartbeat has
 * arrived yet. An offline period is shown in whole minutes: 750 000 ms is 12.5 minutes and prints
 * as 12. A stale amount of 5800 fen prints as 58.00.
 */
package com.quaviro.laiqian.mobile.ui.home

import com.quaviro.laiqian.mobile.data.remote.dto.LiveTablesResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LiveNoteTest {
    private val now = 1_700_000_000_000L

    @Test
    fun tillHeartbeatDecidesTheNote() {
        assertTrue(isLiveStale(0, now))
        assertFalse(isLiveStale(now - 600_000, now)) // exactly 10 minutes is still fresh
        assertTrue(isLiveStale(now - 600_001, now))
        assertEquals("尚未收到门店收银机心跳，桌台数据可能不是最新。", liveNote(LiveTablesResponse(lastSeenAt = 0), now))
        assertEquals("门店收银机已离线 12 分钟，桌台数据可能不是最新；恢复联网后会自动更新。",
            liveNote(LiveTablesResponse(lastSeenAt = now - 750_000), now))
        assertEquals("预计收入 = 未结订单当前已点金额，未含结账时的折扣与抹零。",
            liveNote(LiveTablesResponse(lastSeenAt = now - 60_000), now))
    }

    @Test
    fun staleNoteNamesCountHoursAndAmount() {
        assertEquals("另有 2 张疑似残留单（开台超 12 小时）合计 58.00，未计入预计收入；请在收银机上确认作废。",
            staleNoteText(LiveTablesResponse(staleTableCount = 2, staleRevenueFen = 5800, staleHours = 12)))
    }
}
