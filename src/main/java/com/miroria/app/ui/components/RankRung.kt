package com.miroria.app.ui.components

/**
 * One rung of the rank ladder.
 */
data class RankRung(
    val slug: String,
    val name: String,
    val min: Int,
    val color: String,
    val blurb: String,
)
