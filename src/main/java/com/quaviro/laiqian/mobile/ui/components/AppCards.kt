/*
 * Provides stateless Compose building blocks for dashboard-style screens: a titled section
 * container, a gradient headline card for a revenue figure, two kinds of small metric tiles and a
 * rounded tag. Each one reads its colors from LqTheme.colors and its shapes and typography from
 * MaterialTheme, so changing either theme restyles every card. None of them holds state. Callers
 * pass strings that are already formatted for display. HeroRevenueCard and KpiTile also take raw
 * current and previous Long values, which they pass unchanged to ChangePill and ChangeLabel.
 */
package com.quaviro.laiqian.mobile.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.quaviro.laiqian.mobile.ui.theme.LqTheme
import com.quaviro.laiqian.mobile.ui.theme.heroNumberStyle

/**
 * Draws a full-width panel with a header row above the caller's content. The right side of the
 * header shows at most one thing: a text button when actionLabel and onAction are both given,
 * otherwise the hint if there is one, otherwise nothing.
 */
@Composable
fun SectionCard(
    title: String,
    modifier: Modifier = Modifier,
    hint: String? = null,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    val tokens = LqTheme.colors

    // fillMaxWidth is chained after the caller's modifier, so any width limit passed in still
    // bounds the card, and the card stretches to fill whatever width remains.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        color = tokens.panel,
        shadowElevation = 2.dp
    ) {
        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = title,
                    color = tokens.ink,
                    style = MaterialTheme.typography.titleMedium
                )
                // The action takes priority over the hint. With actionLabel, onAction and hint all
                // set, only the button appears. An actionLabel without an onAction falls through
                // to the hint branch, so no button is rendered.
                when {
                    actionLabel != null && onAction != null -> {
                        TextButton(onClick = onAction) {
                            Text(
                                text = actionLabel,
                                style = MaterialTheme.typography.labelMedium
                            )
                        }
                    }

                    hint != null -> {
                        Text(
                            text = hint,
                            color = tokens.ink3,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            }
            // The content is placed in the same padded Column as the header, so it inherits the
            // 14dp horizontal and 12dp vertical inset and needs no padding of its own.
            content()
        }
    }
}

/**
 * Shows amountText exactly as given, under a fixed label. current and previous are not used for
 * that text and only reach ChangePill, so the caller must derive both from the same figures for
 * the pill to match the amount.
 */
@Composable
fun HeroRevenueCard(
    amountText: String,
    current: Long,
    previous: Long,
    footerText: String,
    modifier: Modifier = Modifier
) {
    val tokens = LqTheme.colors

    // The background is applied before the padding, so the brush also fills the 18dp and 16dp
    // padded margin. Reversing the order would shrink the gradient to the area around the text.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                brush = tokens.heroBrush,
                shape = MaterialTheme.shapes.large
            )
            .padding(horizontal = 18.dp, vertical = 16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column {
            // The label and footer use fixed white at 0.86 and 0.92 alpha instead of theme tokens,
            // because they sit on the hero brush rather than on the panel color.
            Text(
                text = "营业额（元）",
                color = Color.White.copy(alpha = 0.86f),
                style = MaterialTheme.typography.labelMedium
            )
            Text(
                text = amountText,
                modifier = Modifier.padding(top = 4.dp, bottom = 8.dp),
                style = heroNumberStyle
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                ChangePill(current = current, previous = previous)
                Text(
                    text = footerText,
                    modifier = Modifier.padding(start = 8.dp),
                    color = Color.White.copy(alpha = 0.92f),
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}

@Composable
fun KpiTile(
    label: String,
    value: String,
    unit: String?,
    current: Long,
    previous: Long,
    modifier: Modifier = Modifier,
    showDelta: Boolean = true
) {
    val tokens = LqTheme.colors

    Surface(
        modifier = modifier,
        shape = MaterialTheme.shapes.medium,
        color = tokens.panel,
        shadowElevation = 2.dp
    ) {
        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 11.dp)) {
            Text(
                text = label,
                color = tokens.ink2,
                style = MaterialTheme.typography.labelSmall
            )
            // Bottom alignment lines the smaller unit text up with the base of the large value
            // rather than with its center.
            Row(
                modifier = Modifier.padding(top = 3.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                Text(
                    text = value,
                    color = tokens.ink,
                    style = MaterialTheme.typography.titleLarge
                )
                // isNullOrBlank skips both null and whitespace-only units. For example, unit = " "
                // shows no suffix. Inside the branch, unit is smart-cast to a non-null String.
                if (!unit.isNullOrBlank()) {
                    Text(
                        text = unit,
                        modifier = Modifier.padding(start = 2.dp, bottom = 2.dp),
                        color = tokens.ink2,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }

            // When showDelta is false, current and previous are still required but are ignored,
            // and a fixed label takes the place of the change line.
            if (showDelta) {
                ChangeLabel(
                    current = current,
                    previous = previous,
                    modifier = Modifier.padding(top = 2.dp)
                )
            } else {
                Text(
                    text = "本期",
                    color = tokens.ink3,
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }
    }
}

/**
 * Unlike KpiTile, unit here is non-null and is always rendered on its own line, with all three
 * lines centered. An empty unit still produces an empty Text.
 */
@Composable
fun MetricTile(
    label: String,
    value: String,
    unit: String,
    modifier: Modifier = Modifier
) {
    val tokens = LqTheme.colors

    Surface(
        modifier = modifier,
        shape = MaterialTheme.shapes.medium,
        color = tokens.panel,
        shadowElevation = 2.dp
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = label,
                color = tokens.ink2,
                style = MaterialTheme.typography.labelSmall
            )
            Text(
                text = value,
                modifier = Modifier.padding(top = 3.dp),
                color = tokens.ink,
                style = MaterialTheme.typography.titleLarge,
                textAlign = TextAlign.Center
            )
            Text(
                text = unit,
                color = tokens.ink3,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

/**
 * The 999.dp corner radius is larger than any realistic half-height, so the shape is clamped to
 * fully rounded ends whatever the text size. The background comes before the padding, so the color
 * also fills the 8dp and 2dp padding.
 */
@Composable
fun TagPill(
    text: String,
    textColor: Color,
    backgroundColor: Color,
    modifier: Modifier = Modifier
) {
    Text(
        text = text,
        modifier = modifier
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(999.dp)
            )
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = textColor,
        style = MaterialTheme.typography.labelSmall
    )
}
