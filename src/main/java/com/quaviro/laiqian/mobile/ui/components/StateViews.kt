package com.quaviro.laiqian.mobile.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quaviro.laiqian.mobile.ui.theme.LqTheme

/** 空数据 / 加载中提示：居中的弱化文字。 */
@Composable
fun EmptyHint(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier.fillMaxWidth().padding(vertical = 16.dp),
        color = LqTheme.colors.ink3,
        style = MaterialTheme.typography.bodySmall,
        textAlign = TextAlign.Center,
    )
}

/** 行内错误条：错误文案 + 重试按钮。 */
@Composable
fun InlineError(message: String, onRetry: () -> Unit) {
    val colors = LqTheme.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.danger.copy(alpha = 0.1f), RoundedCornerShape(12.dp))
            .padding(start = 12.dp, end = 4.dp, top = 2.dp, bottom = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = message,
            modifier = Modifier.weight(1f),
            color = colors.danger,
            style = MaterialTheme.typography.bodySmall,
        )
        // The button label is the shared lambda from ComposableSingletonsStateViewsKt.
        TextButton(onClick = onRetry, content = ComposableSingletonsStateViewsKt.retryLabel)
    }
}

/** 首页首次加载的骨架：Hero 卡 + 指标格 + 图表卡的占位块。 */
@Composable
fun SkeletonHome() {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        SkeletonBlock(130.dp, MaterialTheme.shapes.large)
        repeat(2) { SkeletonRow(74.dp) }
        SkeletonBlock(200.dp, MaterialTheme.shapes.medium)
    }
}

/** 经营分析首次加载的骨架：指标行 + 两张卡片的占位块。 */
@Composable
fun SkeletonAnalysis() {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        SkeletonRow(82.dp)
        SkeletonBlock(180.dp, MaterialTheme.shapes.medium)
        SkeletonBlock(160.dp, MaterialTheme.shapes.medium)
    }
}

/** 两个等宽占位块并排。 */
@Composable
private fun SkeletonRow(height: Dp) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        SkeletonBlock(height, MaterialTheme.shapes.medium, Modifier.weight(1f))
        SkeletonBlock(height, MaterialTheme.shapes.medium, Modifier.weight(1f))
    }
}

@Composable
private fun SkeletonBlock(height: Dp, shape: Shape, modifier: Modifier = Modifier.fillMaxWidth()) {
    Spacer(modifier.height(height).background(LqTheme.colors.line, shape))
}
