/*
 * Renders a search screen whose body comes entirely from a SearchViewModel's ui state. Typing goes
 * to setQuery, while both the keyboard search action and the trailing icon call search. The
 * resulting state picks one of several body views: a spinner, a prompt, an error, an empty result,
 * or a sectioned list of places, people and posts. Opening places, profiles and posts is passed
 * out through callbacks, while likes go back to the view model.
 */
package com.miroria.app.ui.screens.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.miroria.app.AppContainer
import com.miroria.app.data.api.UserDto
import com.miroria.app.ui.components.Avatar
import com.miroria.app.ui.components.EmptyState
import com.miroria.app.ui.components.PlaceCard
import com.miroria.app.ui.components.PostCard
import com.miroria.app.ui.components.PostCardActions
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.line
import com.miroria.app.ui.theme.muted
import com.miroria.app.ui.theme.sand
import com.miroria.app.ui.theme.sea

@Composable
fun SearchScreen(
    container: AppContainer,
    initialQuery: String?,
    onBack: () -> Unit,
    onOpenPost: (Int) -> Unit,
    onOpenPlace: (String) -> Unit,
    onOpenProfile: (String) -> Unit,
    postActions: PostCardActions
) {
    // The key holds the initial query, so each distinct initial query gets its own view model in
    // the store. For example, "#enginar" gives "search-#enginar" and "balık" gives "search-balık".
    // A null query and an empty one share "search-".
    val vm: SearchViewModel = viewModel(key = "search-${initialQuery ?: ""}", factory = SearchViewModel.factory(container, initialQuery))
    // The flow is collected only while the lifecycle is at least STARTED, and each new ui value
    // recomposes the screen.
    val state by vm.ui.collectAsStateWithLifecycle()
    val focus = remember { FocusRequester() }

    // Focus the search field when the screen opens without a query.
    LaunchedEffect(Unit) {
        // A blank query such as "  " also counts as missing here, so the field gets focus and the
        // keyboard can open at once.
        if (initialQuery.isNullOrBlank()) focus.requestFocus()
    }

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.Filled.ArrowBack, contentDescription = "Geri")
            }
            // The field shows state.query rather than local text. Typing only appears once
            // setQuery puts the new text back into the ui flow.
            TextField(
                value = state.query,
                onValueChange = vm::setQuery,
                placeholder = { Text("Ara…") },
                singleLine = true,
                shape = RoundedCornerShape(999.dp),
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = sand,
                    unfocusedContainerColor = sand,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    cursorColor = sea
                ),
                trailingIcon = {
                    IconButton(onClick = { vm.search() }) {
                        Icon(Icons.Filled.Search, contentDescription = "Ara", tint = ink)
                    }
                },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { vm.search() }),
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 12.dp)
                    .focusRequester(focus)
            )
        }
        HorizontalDivider(color = line)
        // Branch order decides the view. Loading wins over everything, and the prompt shows until
        // a first search has run, so an error is only shown after that. With a hashtag set, empty
        // posts but some places, the fourth branch is skipped because it needs hashtag == null.
        // The fifth branch then shows the empty-hashtag message and hides those places.
        when {
            state.loading -> Column(
                Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) { CircularProgressIndicator(color = sea) }
            !state.searched -> EmptyState(
                title = "Ara",
                subtitle = "Mekan, kişi, konu ya da #etiket ara. Örnek: #enginar, balık"
            )
            state.error != null -> EmptyState(
                title = "Arama yapılamadı",
                subtitle = state.error
            )
            (state.hashtag == null && state.places.isEmpty() && state.people.isEmpty() && state.posts.isEmpty()) -> EmptyState(
                title = "Sonuç bulunamadı",
                subtitle = "\"${state.query}\" için sonuç bulunamadı."
            )
            (state.hashtag != null && state.posts.isEmpty()) -> EmptyState(
                title = "#${state.hashtag}",
                subtitle = "#${state.hashtag} etiketiyle gönderi yok. İlk gönderen sen ol!"
            )
            else -> LazyColumn(
                contentPadding = PaddingValues(start = 12.dp, top = 10.dp, end = 12.dp, bottom = 96.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // In hashtag mode this heading stands at the top of the list and serves as the
                // posts' title.
                if (state.hashtag != null) {
                    item { SectionTitle("#${state.hashtag}") }
                }
                if (state.places.isNotEmpty()) {
                    item { SectionTitle("Mekanlar") }
                    // Keys get a prefix for each section because the list needs unique keys across
                    // all its items. With the prefixes, a place and a post that both have id 5
                    // become "pl-5" and "po-5" and do not collide.
                    items(state.places, key = { "pl-${it.id}" }) { p ->
                        PlaceCard(p, onClick = { onOpenPlace(p.slug) })
                    }
                }
                if (state.people.isNotEmpty()) {
                    item { SectionTitle("Kişiler") }
                    // A person with no username still shows, but tapping their row does nothing,
                    // because the let never runs.
                    items(state.people, key = { "pe-${it.id}" }) { p ->
                        PersonRow(p, onClick = { p.username?.let(onOpenProfile) })
                    }
                }
                if (state.posts.isNotEmpty()) {
                    // The "Gönderiler" title is left out under a hashtag because the "#tag"
                    // heading above already names the posts.
                    if (state.hashtag == null) item { SectionTitle("Gönderiler") }
                    items(state.posts, key = { "po-${it.id}" }) { p ->
                        PostCard(p, onLike = { vm.like(p.id) }, onOpen = { onOpenPost(p.id) }, actions = postActions)
                    }
                }
            }
        }
    }
}

@Composable
private fun SectionTitle(title: String) {
    // Every result section opens with this heading; the extra top padding sets each section apart
    // from the cards above it.
    Text(
        text = title,
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.ExtraBold,
        modifier = Modifier.padding(top = 8.dp, bottom = 2.dp)
    )
}

@Composable
private fun PersonRow(dto: UserDto, onClick: () -> Unit) {
    // The whole row, avatar and padding included, is the tap target. The padding sits after
    // clickable, so it falls inside the touch area.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The avatar's name falls back to the username when fullName is null. Both may be null,
        // and the null is passed on as it is.
        Avatar(dto.avatar, dto.fullName ?: dto.username, 40.dp)
        Column(Modifier.padding(start = 10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The name shown prefers fullName, then username, then an empty string, so a user
                // with neither still gets a row.
                Text(
                    text = dto.fullName ?: dto.username.orEmpty(),
                    fontWeight = FontWeight.Bold,
                    color = ink,
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The check mark is a separate Text after the name. A long name is cut by its own
                // ellipsis, and the mark stays beside it.
                if (dto.isVerified) {
                    Text(" ✔", color = sea, fontSize = 12.sp)
                }
            }
            // For username "u1", neighborhood "Center" and postCount 12, this gives "@u1 · Center
            // · 12 gönderi". A null or blank neighborhood is dropped, giving "@u1 · 12 gönderi". A
            // null username still prints a bare "@".
            val meta = buildString {
                append("@${dto.username.orEmpty()}")
                dto.neighborhoodName?.takeIf { it.isNotBlank() }?.let { append(" · $it") }
                append(" · ${dto.postCount} gönderi")
            }
            Text(
                text = meta,
                color = muted,
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        Spacer(Modifier.size(8.dp))
    }
}
