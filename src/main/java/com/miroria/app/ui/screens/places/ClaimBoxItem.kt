package com.miroria.app.ui.screens.places

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Lazy-list item content for the claim box. It reads no list data, only the context and category
 * slug given at construction.
 */
@Suppress("ktlint:standard:function-naming", "FunctionName")
internal class ClaimBoxItem(
    private val context: Context,
    private val categorySlug: String,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override operator fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        var dirty = changed
        // If the caller has not settled whether scope changed, ask the composer and record 0x4 for
        // changed or 0x2 for same.
        if (dirty and 0x6 == 0) {
            dirty = dirty or (if (composer.changed(scope)) 0x4 else 0x2)
        }
        // Skip only when the flags report nothing changed and the composer allows skipping.
        // Otherwise the box is drawn again.
        if (dirty and 0x13 == 0x12 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    22249522,
                    dirty,
                    -1,
                    "com.miroria.app.ui.screens.places.PlacesScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PlacesScreen.kt:320)",
                )
            }
            val icon = `ComposableSingletons$PlacesScreenKt`.`lambda-5`
            // The click handler is kept across recompositions until scope, context or slug change
            composer.startReplaceGroup(1608177024)
            // A value of 4 in the scope bits means scope was reported changed, so the handler is
            // rebuilt around the new scope.
            val invalid =
                ((dirty and 0xe) == 4) or composer.changedInstance(context) or composer.changed(categorySlug)
            val remembered = composer.rememberedValue()
            val onClaim: () -> Unit =
                if (invalid || remembered === Composer.Empty) {
                    val created: () -> Unit = { openBusinessLink(scope, context, categorySlug) }
                    composer.updateRememberedValue(created)
                    created
                } else {
                    @Suppress("UNCHECKED_CAST")
                    remembered as () -> Unit
                }
            composer.endReplaceGroup()
            ClaimBox(
                icon,
                "İşletmeniz burada listelenmiyor mu?",
                "Urla'daki işletmenizi ekleyelim; bilgilerinizi bırakın," +
                    " sizinle iletişime geçelim.",
                "Bizimle irtibata geçin",
                onClaim,
                composer,
                3510,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun openBusinessLink(
        scope: LazyItemScope,
        context: Context,
        categorySlug: String,
    ) {
        // If starting the activity throws, for example because no app handles the link, the error
        // is swallowed and the tap does nothing.
        runCatching {
            context.startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("https://places.example/business?c=" + categorySlug),
                ),
            )
        }
    }
}
