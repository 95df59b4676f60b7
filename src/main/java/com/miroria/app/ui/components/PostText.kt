package com.miroria.app.ui.components

import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.sea

/**
 * The lookbehind skips a # that follows a word character or &, so "abc#tag" or "&#" never starts a
 * tag. The class also accepts the Turkish letters listed.
 */
private val hashtagRegex = Regex("""(?<![&\w])#([a-zA-Z0-9_ğüşıöçĞÜŞİÖÇ]+)""")

/** @username made of lowercase letters, digits and underscores, 3 to 30 long. */
// Never after a word character (an e-mail address), and never cut out of a longer run.
private val mentionRegex = Regex("""(?<!\w)@([a-z0-9_]{3,30})(?![a-z0-9_])""")

/**
 * A text with its @mentions and its #hashtags running through it, each
 * tappable when the caller says what a tap means.
 *
 * [LinkAnnotation] carries the click in the AnnotatedString. When a handler is
 * null, the link is still styled but a tap does nothing.
 */
@Composable
fun PostText(
    content: String,
    modifier: Modifier = Modifier,
    onHashtagClick: ((String) -> Unit)? = null,
    onMentionClick: ((String) -> Unit)? = null,
) {
    // Shared style for hashtag and mention links.
    val link = TextLinkStyles(SpanStyle(color = sea, fontWeight = FontWeight.Bold))
    // Handlers are keys too, so a new lambda rebuilds the links instead of leaving taps on a stale
    // one.
    val text = remember(content, onHashtagClick, onMentionClick) {
        buildAnnotatedString {
            // Content is appended whole first, so match offsets from content index the annotated
            // text directly.
            append(content)
            hashtagRegex.findAll(content).forEach { match ->
                val tag = match.groupValues[1]
                // The end is exclusive and the span includes the '#'. For example, "#tag" at 0
                // matches 0..3 and links 0 until 4.
                addLink(
                    LinkAnnotation.Clickable("hashtag:$tag", link) { onHashtagClick?.invoke(tag) },
                    match.range.first,
                    match.range.last + 1,
                )
            }
            mentionRegex.findAll(content).forEach { match ->
                val handle = match.groupValues[1]
                addLink(
                    LinkAnnotation.Clickable("mention:$handle", link) { onMentionClick?.invoke(handle) },
                    match.range.first,
                    match.range.last + 1,
                )
            }
        }
    }
    // Body text at 15sp with a 21sp line height.
    BasicText(
        text = text,
        modifier = modifier,
        style = MaterialTheme.typography.bodyMedium.copy(
            color = ink,
            fontSize = 15.sp,
            lineHeight = 21.sp,
        ),
    )
}
