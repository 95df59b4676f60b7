package com.miroria.app.ui.navigation

import android.net.Uri

/**
 * Typed navigation routes. Path params go in the route pattern (`{slug}`);
 * the helpers below build concrete routes.
 */
internal object Routes {
    const val Login = "login"
    const val Register = "register"
    const val Verify = "verify"
    const val Forgot = "forgot"
    const val Reset = "reset"

    const val Feed = "feed"
    const val Explore = "explore"
    const val Profile = "profile"

    const val PostDetail = "post/{id}"
    const val CategoryPlaces = "category/{slug}"
    const val PlaceDetail = "place/{slug}"
    const val UserProfile = "user/{username}"

    // Search/compose/addplace take their optional preselection as a query arg
    // (`?q=` / `?n=` / `?c=`). An empty value means "no preselection".
    const val Search = "search?q={q}"
    const val Compose = "compose?n={n}"
    const val AddPlace = "addplace?c={c}"

    const val ProfileEdit = "profile/edit"
    const val Alerts = "alerts"

    fun postDetail(id: Int) = "post/$id"
    fun categoryPlaces(slug: String) = "category/$slug"
    fun placeDetail(slug: String) = "place/$slug"

    /**
     * A null or blank slug becomes an empty n value, the "no preselection" form. Any other value
     * is URI-encoded so that spaces, slashes or ampersands cannot split the route.
     */
    fun compose(neighborhoodSlug: String?): String =
        if (neighborhoodSlug.isNullOrBlank()) "compose?n=" else "compose?n=${Uri.encode(neighborhoodSlug)}"

    fun search(query: String?): String =
        if (query.isNullOrBlank()) "search?q=" else "search?q=${Uri.encode(query)}"

    /**
     * The username is encoded because it is a path segment, and a slash in it would otherwise add
     * an extra segment.
     */
    fun userProfile(username: String) = "user/${Uri.encode(username)}"

    fun addPlace(categorySlug: String?): String =
        if (categorySlug.isNullOrBlank()) "addplace?c=" else "addplace?c=${Uri.encode(categorySlug)}"
}
