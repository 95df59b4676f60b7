/*
 * Renders the reviews section of a place detail screen as a callable object whose invoke draws
 * into a column. When the profile is completed, it first shows a five-star picker, a text field
 * and a submit button. These read from the UI state and write back through view-model setters, so
 * each tap or keystroke updates the view model and recomposes from the new state. The place's
 * existing reviews follow, and an empty-state line appears only when there are no reviews and no
 * form was shown.
 */
package com.miroria.app.ui.screens.places

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.miroria.app.data.api.PlaceDto
import com.miroria.app.ui.components.Avatar
import com.miroria.app.ui.components.RatingLine
import com.miroria.app.ui.theme.Ink
import com.miroria.app.ui.theme.Line
import com.miroria.app.ui.theme.Muted
import com.miroria.app.ui.theme.Sand
import com.miroria.app.ui.theme.Sea
import com.miroria.app.ui.theme.Terracotta
import com.miroria.app.ui.util.timeAgo

internal class PlaceDetailBodyReviews(
    private val profileCompleted: Boolean,
    private val ui: PlaceDetailUiState,
    private val vm: PlaceDetailViewModel,
    private val place: PlaceDto,
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope,
    ) {
        // The editing form depends on this flag; without it the reviews are shown read-only.
        if (profileCompleted) {
            // Star picker for the user's own rating
            Row {
                for (num in 1..5) {
                    // Star num is filled when num is at most the current rating, so with
                    // reviewRating 3, stars 1 to 3 use Terracotta and stars 4 and 5 use Line;
                    // tapping a star sets the rating to that star's number.
                    Text("★", modifier = Modifier.clickable(onClick = { vm.setReviewRating(num) }).padding(horizontal = 2.dp), color = if (num <= ui.reviewRating) Terracotta else Line, fontSize = 30.sp)
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            TextField(value = ui.reviewText, onValueChange = vm::setReviewText, modifier = Modifier.fillMaxWidth(), placeholder = { Text("Yorumunu yaz…") }, minLines = 2, shape = RoundedCornerShape(10.dp), colors = TextFieldDefaults.colors(focusedContainerColor = Sand, unfocusedContainerColor = Sand, cursorColor = Sea, focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent))
            Spacer(modifier = Modifier.height(8.dp))
            // Submitting needs a rating from 1 to 5 and no send in flight; a rating of 0 keeps the
            // button disabled, while empty text does not.
            val canSubmit = !ui.reviewSending && ui.reviewRating in 1..5
            Button(onClick = { vm.submitReview() }, modifier = Modifier.height(36.dp), enabled = canSubmit, shape = RoundedCornerShape(999.dp), colors = ButtonDefaults.buttonColors(containerColor = Sea), contentPadding = PaddingValues(horizontal = 18.dp, vertical = 6.dp)) {
                // The sending label takes precedence, then the update label shown when the user
                // already has their own review.
                Text(if (ui.reviewSending) "Gönderiliyor…" else if (ui.reviewAlreadyHasOwn) "Değerlendirmeni Güncelle" else "Değerlendirmeyi Gönder", fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            // The divider under the form is drawn only when reviews follow it.
            if (place.reviews.isNotEmpty()) {
                Spacer(modifier = Modifier.height(6.dp))
                HorizontalDivider(modifier = Modifier.padding(0.dp, 8.dp), color = Line)
            }
        }
        place.reviews.forEachIndexed { index, review ->
            if (index > 0) {
                HorizontalDivider(modifier = Modifier.padding(0.dp, 10.dp), color = Line)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The avatar gets the full name whenever it is non-null, even if blank, and falls
                // back to the username only on null.
                Avatar(review.avatar, review.fullName ?: review.username, 30.dp)
                Column(modifier = Modifier.padding(start = 8.dp).weight(1f)) {
                    // Prefer a non-blank full name, then the username
                    Text(review.fullName?.takeIf { it.isNotBlank() } ?: review.username ?: "", color = Ink, fontWeight = FontWeight.Bold, fontSize = 13.5.sp)
                    val ago = timeAgo(review.createdAt)
                    // timeAgo can return null, and then the time line is left out.
                    if (ago != null) {
                        Text(ago, color = Muted, fontSize = 11.5.sp)
                    }
                }
                RatingLine(review.rating)
            }
            val reviewText = review.review
            // A review with only a rating shows just the header row.
            if (!reviewText.isNullOrBlank()) {
                Text(reviewText, modifier = Modifier.padding(top = 6.dp), color = Ink, fontSize = 13.5.sp, lineHeight = 19.sp)
            }
        }
        // With a completed profile, the form takes the place of this message, so only users
        // without one see it.
        if (place.reviews.isEmpty() && !profileCompleted) {
            Text("Henüz değerlendirme yok.", color = Muted, fontSize = 13.sp)
        }
    }
}
