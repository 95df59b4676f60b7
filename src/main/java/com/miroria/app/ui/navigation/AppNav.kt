/*
 * Sets up Compose navigation for three app phases: the sign-in flow, one-off profile setup, and
 * the main app with its top and bottom bars. The four transition helpers pick animations from the
 * source and target route patterns. The compose screen slides up from the bottom and back down,
 * moves between tab routes only fade, and other pushes slide sideways. MainNav shares one
 * HomeViewModel and its ui State across routes, and shows both bars only on the tab routes. goTab
 * is the common way to switch tabs, saving and restoring each tab's back stack.
 */
package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.outlined.Explore
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.miroria.app.AppContainer
import com.miroria.app.data.api.UserDto
import com.miroria.app.ui.components.PostCardActions
import com.miroria.app.ui.screens.auth.ProfileSetupScreen
import com.miroria.app.ui.theme.Line
import com.miroria.app.ui.theme.Muted
import com.miroria.app.ui.theme.Sea
import com.miroria.app.ui.theme.Terracotta
import com.miroria.app.ui.theme.White

/**
 * Length in milliseconds of most transitions; tab-to-tab fades use a fixed 200 and the screen left
 * behind by compose uses 160.
 */
private const val NAV_DURATION = 280

/**
 * Top-level tab routes, used both to choose fade-only transitions and to decide when MainNav shows
 * its bars; the strings must equal the route patterns registered in MainNav exactly or neither
 * will apply.
 */
private val tabRoutes = setOf("feed", "explore", "alerts", "profile")

/**
 * Branch order matters: the compose check runs first, so opening compose from a tab slides up
 * instead of taking any other branch. For example, feed to explore fades in over 200 ms, while
 * feed to post/{id} falls to the horizontal slide plus fade over 280 ms.
 */
private fun defaultEnter(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
    // A null route becomes an empty string, which matches no branch, so such a destination gets
    // the default slide.
    val from = scope.initialState.destination.route.orEmpty()
    val to = scope.targetState.destination.route.orEmpty()
    return when {
        // Routes are compared as registered patterns, not filled-in values, so "compose?n={n}"
        // matches whatever n was passed; the offset lambda returns the full height, so the screen
        // starts just below the container.
        to == "compose?n={n}" -> slideInVertically(tween(NAV_DURATION)) { it } + fadeIn(tween(NAV_DURATION))
        from in tabRoutes && to in tabRoutes -> fadeIn(tween(200))
        else -> scope.slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start, tween(NAV_DURATION)) +
            fadeIn(tween(NAV_DURATION))
    }
}

/**
 * The outgoing screen never slides, it only fades: 160 ms under compose, 200 ms between tabs, 280
 * ms otherwise.
 */
private fun defaultExit(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
    val from = scope.initialState.destination.route.orEmpty()
    val to = scope.targetState.destination.route.orEmpty()
    return when {
        to == "compose?n={n}" -> fadeOut(tween(160))
        from in tabRoutes && to in tabRoutes -> fadeOut(tween(200))
        else -> fadeOut(tween(NAV_DURATION))
    }
}

/**
 * On back, the revealed screen only fades in, faster (200 ms) when compose is being dismissed.
 */
private fun defaultPopEnter(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
    val from = scope.initialState.destination.route.orEmpty()
    return if (from == "compose?n={n}") fadeIn(tween(200)) else fadeIn(tween(NAV_DURATION))
}

/**
 * Mirrors defaultEnter for back navigation: compose slides back down by its full height, and any
 * other screen slides toward End, the opposite of the Start slide used when it was pushed.
 */
private fun defaultPopExit(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
    val from = scope.initialState.destination.route.orEmpty()
    return if (from == "compose?n={n}") {
        slideOutVertically(tween(NAV_DURATION)) { it } + fadeOut(tween(NAV_DURATION))
    } else {
        scope.slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End, tween(NAV_DURATION)) +
            fadeOut(tween(NAV_DURATION))
    }
}

/**
 * All five sign-in routes receive the same AuthViewModel, controller and ui State. The view model
 * is obtained outside NavHost, so it belongs to the owner around AuthNav rather than to one back
 * stack entry, and its state carries across these screens.
 */
@Composable
fun AuthNav(container: AppContainer) {
    val nav = rememberNavController()
    val vm: AuthViewModel = viewModel(factory = AuthViewModel.factory(container))
    // Kept as a State object rather than delegated, so the value is read inside each screen's
    // content and not here.
    val ui = vm.ui.collectAsStateWithLifecycle()

    NavHost(
        navController = nav,
        startDestination = "login",
        enterTransition = { defaultEnter(this) },
        exitTransition = { defaultExit(this) },
        popEnterTransition = { defaultPopEnter(this) },
        popExitTransition = { defaultPopExit(this) },
    ) {
        composable("login") { AuthLoginContent(vm, nav, ui) }
        composable("register") { AuthRegisterContent(vm, nav, ui) }
        composable("verify") { AuthVerifyContent(vm, nav, ui) }
        composable("forgot") { AuthForgotContent(vm, nav, ui) }
        composable("reset") { AuthResetContent(vm, nav, ui) }
    }
}

/**
 * A single screen with no NavHost: neighborhoods are requested once when it enters composition, ui
 * fields feed ProfileSetupScreen, and save is forwarded to completeProfile.
 */
@Composable
fun SetupNav(container: AppContainer) {
    val vm: AuthViewModel = viewModel(factory = AuthViewModel.factory(container))
    // Delegated with by, so any ui change recomposes SetupNav and passes fresh values down.
    val ui by vm.ui.collectAsStateWithLifecycle()
    LaunchedEffect(Unit) { vm.loadNeighborhoods() }
    ProfileSetupScreen(
        neighborhoods = ui.neighborhoods,
        loading = ui.loading,
        error = ui.error,
        onSave = { username, fullName, gender, neighborhoodId ->
            vm.completeProfile(username, fullName, gender, neighborhoodId)
        },
    )
}

/** Alt gezinme çubuğu — Akış / Keşfet / Paylaş / Bildirim / Profil, etkin sekme vurgulanır, 60dp. */
@Composable
internal fun WebStyleBottomBar(current: String, unread: Int, onTab: (String) -> Unit, onPost: () -> Unit) {
    // The divider sits above the row. Background comes before navigationBarsPadding, so the white
    // also fills the system navigation bar inset, and height applies inside the padding, giving a
    // 60dp item row above that inset.
    Column {
        HorizontalDivider(color = Line)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(White)
                .navigationBarsPadding()
                .height(60.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The selected tab is found by comparing current with route strings and gets the
            // filled icon; the four items and the centre box each take weight 1f, giving five
            // equal slots.
            BottomBarItem("Akış", if (current == "feed") Icons.Filled.Home else Icons.Outlined.Home, current == "feed", Modifier.weight(1f)) { onTab("feed") }
            BottomBarItem("Keşfet", if (current == "explore") Icons.Filled.Explore else Icons.Outlined.Explore, current == "explore", Modifier.weight(1f)) { onTab("explore") }

            // Paylaş (+) — turkuaz daire içinde beyaz +, hafif yukarı kaydırılmış
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                // The negative offset lifts the circle 14dp without changing its measured size, so
                // the row keeps its 60dp height; shadow comes before background so it is drawn
                // beneath the Sea fill.
                Box(
                    modifier = Modifier
                        .offset(y = (-14).dp)
                        .size(48.dp)
                        .shadow(elevation = 8.dp, shape = CircleShape, spotColor = Sea)
                        .background(Sea, CircleShape)
                        .clickable(onClick = onPost),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Filled.Add,
                        contentDescription = "Gönderi paylaş",
                        tint = White,
                        modifier = Modifier.size(26.dp),
                    )
                }
            }

            // Only a dot is shown for unread notifications, not the count, and it appears only
            // when unread is above zero.
            BottomBarItem("Bildirim", if (current == "alerts") Icons.Filled.Notifications else Icons.Outlined.Notifications, current == "alerts", Modifier.weight(1f), badge = unread > 0) { onTab("alerts") }
            BottomBarItem("Profil", if (current == "profile") Icons.Filled.Person else Icons.Outlined.Person, current == "profile", Modifier.weight(1f)) { onTab("profile") }
        }
    }
}

/**
 * The whole full-height column is the touch target; indication is null, so taps show no ripple,
 * and the interaction source is remembered so the same instance survives recomposition.
 */
@Composable
private fun BottomBarItem(label: String, icon: ImageVector, selected: Boolean, modifier: Modifier = Modifier, badge: Boolean = false, onClick: () -> Unit) {
    val color = if (selected) Sea else Muted
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = modifier
            .fillMaxHeight()
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Box {
            Icon(icon, contentDescription = label, tint = color, modifier = Modifier.size(24.dp))
            if (badge) {
                // An 8dp Terracotta dot aligned to the icon's top-right corner and nudged 2dp
                // right and 1dp up onto its edge.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = 2.dp, y = (-1).dp)
                        .size(8.dp)
                        .background(Terracotta, CircleShape),
                )
            }
        }
        Text(label, color = color, fontSize = 10.sp, lineHeight = 12.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * The view model key includes the user id, so another user gets a separate HomeViewModel and its
 * own state; a null user yields the key "home-null".
 */
@Composable
fun MainNav(container: AppContainer, user: UserDto?, pendingPostId: Int? = null, onPendingConsumed: () -> Unit = {}) {
    val nav = rememberNavController()
    val vm: HomeViewModel = viewModel(key = "home-${user?.id}", factory = HomeViewModel.factory(container))
    // uiState is passed down as State to the route contents, while the delegated state is read
    // here for the unread count.
    val uiState = vm.ui.collectAsStateWithLifecycle()
    val state by uiState
    val backStack by nav.currentBackStackEntryAsState()
    // Before NavHost has a back stack entry, the route falls back to "feed", the start
    // destination, so the bars are visible from the first frame.
    val currentRoute = backStack?.destination?.route ?: "feed"

    // Bekleyen gönderi varsa detayına git ve tüketildiğini bildir.
    LaunchedEffect(pendingPostId) {
        if (pendingPostId != null) {
            nav.navigate(Routes.postDetail(pendingPostId))
            onPendingConsumed()
        }
    }

    // Once notificationsSeen is set the badge count is zero whatever the read flags say;
    // otherwise, with three notifications of which one is read, unread is 2.
    val unread = if (state.notificationsSeen) 0 else state.notifications.count { !it.isRead }

    // Shared post-card callbacks for the routes below. Tapping the signed-in user's own username
    // switches to the profile tab instead of pushing user/{username}. A neighborhood selects that
    // feed in the view model and then switches to the feed tab. A hashtag "kahve" is passed to
    // Routes.search as "#kahve".
    val actions = PostCardActions(
        onOpenProfile = { username ->
            if (username == user?.username) goTab(nav, "profile") else nav.navigate(Routes.userProfile(username))
        },
        onOpenPlace = { slug -> nav.navigate(Routes.placeDetail(slug)) },
        onNeighborhood = { slug ->
            vm.selectFeed(slug)
            goTab(nav, "feed")
        },
        onHashtag = { tag -> nav.navigate(Routes.search("#$tag")) },
    )

    // Both bars use the same visibility test as the tab transitions: the top bar fades over 200
    // ms, and the bottom bar slides down by its own height over 220 ms.
    Scaffold(
        topBar = {
            AnimatedVisibility(visible = currentRoute in tabRoutes, enter = fadeIn(tween(200)), exit = fadeOut(tween(200))) {
                MainHomeTopBarContent(user, unread, nav) { goTab(nav, it) }
            }
        },
        bottomBar = {
            AnimatedVisibility(
                visible = currentRoute in tabRoutes,
                enter = slideInVertically(tween(220)) { it },
                exit = slideOutVertically(tween(220)) { it },
            ) {
                with(AppNavBottomBarContent(currentRoute, unread, nav, uiState)) { invoke() }
            }
        },
        containerColor = White,
    ) { contentPadding ->
        NavHost(
            navController = nav,
            startDestination = "feed",
            modifier = Modifier.padding(contentPadding),
            enterTransition = { defaultEnter(this) },
            exitTransition = { defaultExit(this) },
            popEnterTransition = { defaultPopEnter(this) },
            popExitTransition = { defaultPopExit(this) },
        ) {
            // The query arguments n, q and c default to an empty string, so those routes can be
            // opened without them; post/{id} is an IntType argument, so an id that is not an
            // integer does not match that route.
            composable("feed") { with(AppNavFeedContent(user, vm, nav, uiState, actions)) { invoke(it) } }
            composable("explore") { with(MainNavExploreRoute(user, nav, uiState)) { invoke(it) } }
            composable("alerts") { with(MainNavNotificationsRoute(vm, nav, actions, uiState)) { invoke(it) } }
            composable("profile") { ProfileRouteWithUser(container, user, nav, vm, actions) }
            composable("user/{username}", arguments = listOf(navArgument("username") { type = NavType.StringType })) { ProfileRouteFromEntry(container, user, nav, vm, actions, it) }
            composable("profile/edit") { ProfileEditRoute(container, user, nav) }
            composable("compose?n={n}", arguments = listOf(navArgument("n") { type = NavType.StringType; defaultValue = "" })) { ComposeRoute(container, user, vm, nav, uiState, it) }
            composable("search?q={q}", arguments = listOf(navArgument("q") { type = NavType.StringType; defaultValue = "" })) { with(AppNavSearchContent(container, nav, actions)) { invoke(it) } }
            composable("post/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) { with(AppNavPostDetailContent(container, nav, actions)) { invoke(it) } }
            composable("category/{slug}", arguments = listOf(navArgument("slug") { type = NavType.StringType })) { with(AppNavPlacesContent(container, nav, uiState)) { invoke(it) } }
            composable("place/{slug}", arguments = listOf(navArgument("slug") { type = NavType.StringType })) { with(MainNavPlaceDetailRoute(container, user, nav, actions)) { invoke(it) } }
            composable("addplace?c={c}", arguments = listOf(navArgument("c") { type = NavType.StringType; defaultValue = "" })) { with(MainNavAddPlaceRoute(container, nav)) { invoke(it) } }
        }
    }
}

/** Alt çubuk sekmeler arası geçiş için ortak navigate seçenekleri. */
internal fun goTab(nav: NavHostController, route: String) {
    // Popping up to the start destination with saveState keeps the stacks of the tabs being left;
    // launchSingleTop stops a second copy when the current tab is tapped again; restoreState
    // brings back the target tab's saved stack. For example, on explore with place/x on top,
    // tapping feed saves that stack, and tapping explore later returns to place/x.
    nav.navigate(route) {
        popUpTo(nav.graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

/** Alt çubuğun sekme geçişi — goTab ile aynı. */
internal fun NavHostController.bottomBarTab(route: String) = goTab(this, route)
