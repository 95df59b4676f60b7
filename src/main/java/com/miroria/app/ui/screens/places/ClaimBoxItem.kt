/*
 * Shows a call-to-action card for businesses that are missing from the list, using a shared icon
 * and fixed Turkish text. Its button opens a web page in whatever app handles the view intent. The
 * current category slug is appended to that link, so the page receives the category the user was
 * browsing.
 */
package com.miroria.app.ui.screens.places

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class ClaimBoxItem(
    private val context: Context,
    private val categorySlug: String,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The icon is read from a shared holder rather than built here, so each composition of
        // this item reuses the same object.
        val icon = PlacesScreenSingletons.workIcon
        // The click handler is kept across recompositions until scope, context or slug change
        val onClaim: () -> Unit = remember(scope, context, categorySlug) {
            { openBusinessLink(scope, context, categorySlug) }
        }
        ClaimBox(
            icon,
            "İşletmeniz burada listelenmiyor mu?",
            "Urla'daki işletmenizi ekleyelim; bilgilerinizi bırakın," +
                " sizinle iletişime geçelim.",
            "Bizimle irtibata geçin",
            onClaim,
        )
    }

    @Suppress("UNUSED_PARAMETER")
    private fun openBusinessLink(
        scope: LazyItemScope,
        context: Context,
        categorySlug: String,
    ) {
        // If startActivity throws, for example when no app can open the link, the exception is
        // caught and dropped, so the tap simply does nothing and the screen does not crash.
        runCatching {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://places.example/business?c=" + categorySlug),
                ),
            )
        }
    }
}
