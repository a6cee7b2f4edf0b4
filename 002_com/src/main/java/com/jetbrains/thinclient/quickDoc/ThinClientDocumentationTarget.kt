/*
 * Resolves quick documentation for one editor offset by asking the host, through the protocol
 * model, to start a quick doc session. The session's element info then feeds the presentation and
 * the highlighted HTML. The session starts lazily on an IO coroutine scope the first time it is
 * awaited, unless one was passed in. resolveLink passes in the lifetime, session and element info,
 * so targets reached through links reuse them. Each target is its own pointer.
 */
package com.jetbrains.thinclient.quickDoc

import com.intellij.model.Pointer
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.platform.backend.documentation.DocumentationResult
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.documentation.LinkResolveResult
import com.intellij.platform.backend.presentation.TargetPresentation
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import com.jetbrains.rd.ide.model.QuickDocSession
import com.jetbrains.rd.ide.model.SessionRequest
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.getQuickDocHostModel
import com.jetbrains.rd.ui.icons.fromModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdclient.client.getFrontendProjectSession
import com.jetbrains.rdclient.client.getProtocolModel
import com.jetbrains.rdclient.ui.RichTextHtmlUtils
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import java.awt.Color
import javax.swing.Icon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Documentation target for an editor offset, backed by a quick doc session on the host.
 */
@Suppress("UnstableApiUsage")
class ThinClientDocumentationTarget(private val provider: ThinClientEditorDocumentationTargetProvider,
                                    private val editorId: TextControlId,
                                    private val offset: Int,
                                    private val initialLifetime: Lifetime? = null,
                                    private val initialSession: QuickDocSession? = null,
                                    private val initialElementInfo: QuickDocElementInfo? = null
) : DocumentationTarget, Pointer<ThinClientDocumentationTarget> {
    /**
     * Runs the lazy session request off the calling thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO);

    /**
     * Read only when no initial lifetime was given, and then at most once per target.
     */
    private val newLifetime by lazy { provider.nextLifetime }

    /**
     * Set as a side effect of the session request, so the synchronous presentation getters can
     * read location data once the session exists. It stays null until then.
     */
    private var computedQuickDocInfo : QuickDocElementInfo? = null

    // Started only when first awaited
    private val quickDocSessionAsync : Deferred<QuickDocSession?> = scope.async(start = CoroutineStart.LAZY) {
        // The deferred is lazy and shared, so repeated awaits send a single host request and all
        // get the same session.
        val request = SessionRequest(editorId, offset = offset)
        val sessionAsync = provider.project.getFrontendProjectSession()
        val protocolModel = sessionAsync.getProtocolModel()
        val startQuickDocSession = protocolModel.getQuickDocHostModel().startQuickDocSession
        // Ties the host session to this target's lifetime. A null session leaves
        // computedQuickDocInfo null as well.
        val session = startQuickDocSession.startSuspending(lifetime, request)
        computedQuickDocInfo = session?.initialInfo
        session
    }

    /**
     * Returning itself means dereferencing keeps any session that has already started.
     */
    override fun createPointer(): Pointer<out DocumentationTarget> {
        return this
    }

    override fun dereference(): ThinClientDocumentationTarget {
        return this
    }

    /**
     * A supplied lifetime wins; otherwise the provider's next lifetime is taken lazily.
     */
    val lifetime: Lifetime
        get() = initialLifetime ?: newLifetime

    private suspend fun tryGetOrCreateQuickDocSession(): QuickDocSession? {
        // A terminated lifetime yields null before any supplied or pending session is used.
        if (lifetime.isNotAlive)
            return null

        // A session passed in by resolveLink is reused, so link targets never start the lazy
        // request.
        if (initialSession != null)
            return initialSession

        return quickDocSessionAsync.await()
    }

    private suspend fun tryGetOrCreateQuickDocElementInfo(): QuickDocElementInfo? {
        // Info passed in takes precedence, and then no session is needed.
        if (initialElementInfo != null)
            return initialElementInfo

        val session = tryGetOrCreateQuickDocSession()
        return session?.initialInfo
    }

    override fun computePresentation(): TargetPresentation {
        return object : TargetPresentation {
            override val backgroundColor: Color? = null
            override val icon: Icon? = null
            override val presentableText: String
                get() = PlatformFrontendSplitBundle.message("")

            override val presentableTextAttributes: TextAttributes? = null
            override val containerText: String? = null
            override val containerTextAttributes: TextAttributes? = null
            /**
             * Returns null until info was passed in or the session request has completed.
             */
            override val locationText: String? get() {
                val elementInfo = initialElementInfo ?: computedQuickDocInfo ?: return null
                return elementInfo.locationText
            }

            override val locationIcon: Icon? get() {
                val info = initialElementInfo ?: computedQuickDocInfo
                if (info == null) return null
                val locationIcon = info.locationIcon
                if (locationIcon == null) return null
                return locationIcon.fromModel()
            }

        }
    }

    override fun computeDocumentation(): DocumentationResult {
        return DocumentationResult.asyncDocumentation {
            // A missing step (no info, no description, or no highlighted result) ends in null
            // documentation rather than an error.
            val elementInfo = tryGetOrCreateQuickDocElementInfo() ?: return@asyncDocumentation null
            val descriptionHtml = elementInfo.descriptionHtml ?: return@asyncDocumentation null
            val documentationString = RichTextHtmlUtils.highlightAttributedParts(descriptionHtml)
                ?: return@asyncDocumentation null
            val res = DocumentationResult.documentation(documentationString)
            return@asyncDocumentation res
        }
    }

    override suspend fun resolveLink(url: String): LinkResolveResult? {
        val session = tryGetOrCreateQuickDocSession() ?: return null
        val result = session.fetchInfoByLink.startSuspending(this.lifetime, url)
        // The new target carries this session, lifetime and the fetched info, so follow-up links
        // keep working within one host session.
        val currentProvider = ThinClientDocumentationTarget(provider, editorId, offset, this.lifetime, session, result)
        return LinkResolveResult.resolvedTarget(currentProvider);
    }

}
