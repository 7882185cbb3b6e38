package com.welreno.service

import android.accessibilityservice.AccessibilityService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.util.Log
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityWindowInfo
import com.welreno.data.local.ProtectionPreferences
import com.welreno.selflock.SelfLock
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Servicio de accesibilidad principal. Bloquea sitios prohibidos en navegadores
 * y PWA instaladas, y escanea el texto en pantalla buscando palabras clave.
 *
 * Además, mientras la pausa está visible, cierra los paneles de sistema que se
 * abran por encima de ella.
 */
@AndroidEntryPoint(AccessibilityService::class)
class ContentBlockerAccessibilityService : Hilt_ContentBlockerAccessibilityService() {

    @Inject lateinit var prefs: ProtectionPreferences

    // Alcance exclusivo de esta instancia (scope.cancel() en onDestroy).
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    @Volatile private var protectionEnabled = false
    @Volatile private var blockContent = true
    @Volatile private var blockKeywords = true

    private var lastScanElapsed = 0L
    private var lastBlockedSignature: String? = null
    private var lastBlockedAtElapsed = 0L

    /**
     * Última feed marcada como contenido prohibido. Mientras dure
     * [MEDIA_LATCH_MS], un texto corto en esa misma app se toma como
     * continuación del mismo video.
     */
    @Volatile private var lastFlaggedFeedPkg: String? = null
    @Volatile private var lastFlaggedFeedAtElapsed = 0L

    @Volatile private var scanJob: Job? = null

    /** Paquete del navegador cuya ventana actual dibuja una PWA (webapk), o null. */
    @Volatile private var webAppHostPkg: String? = null

    /** Caché de "¿todas las PWA instaladas son de sitios limpios?". */
    @Volatile private var webAppSitesClean: Boolean? = null
    private val webApkScopes = LinkedHashMap<String, String?>()

    /** Un paquete instalado, actualizado o quitado puede cambiar esa respuesta. */
    private val packageChanges = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) { webAppSitesClean = null }
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        SelfLock.accessibilityConnected = true
        A11yOverlayHost.attach(this)
        SelfLock.onAccessibilityConnected()
        registerReceiver(packageChanges, IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REPLACED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addDataScheme("package")
        })
        // Until each flow emits, the defaults above apply: protection off, content and keywords
        // on.
        scope.launch { prefs.enabled.collect { protectionEnabled = it } }
        scope.launch { prefs.blockAdultContent.collect { blockContent = it } }
        scope.launch { prefs.blockKeywords.collect { blockKeywords = it } }
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        event ?: return
        SelfLock.onAccessibilityEvent(this, event)
        // Con la pausa visible, se cierran los paneles de sistema que la tapen;
        // esto corre antes de todos los filtros de abajo.
        if (InterventionState.overlayShowing) {
            collapseSystemPanels(event)
        }
        if (!protectionEnabled || !blockContent) return
        // The panel collapse above has already run, so it works even when this early return skips
        // scanning.
        if (InterventionState.overlayShowing || InterventionState.isBypassActive()) return

        val pkg = event.packageName?.toString() ?: return
        // Los eventos de nuestra propia app no se escanean.
        if (pkg == packageName) return

        trackWebAppWindow(event, pkg)

        val now = SystemClock.elapsedRealtime()
        // Events closer than 300 ms to the last scan are dropped; the stamp is set before the root
        // check, so an event without a root still uses up the window.
        if (now - lastScanElapsed < SCAN_THROTTLE_MS) return
        lastScanElapsed = now

        val root = rootInActiveWindow ?: return
        val rootPkg = root.packageName?.toString()
        if (rootPkg == packageName) return

        if (pkg in BlockLists.SUPPORTED_BROWSERS) {
            val url = extractUrl(root, pkg)
            if (url != null && BlockLists.isBlockedUrl(url)) {
                block("url:$url", ReasonSite, pkg)
                return
            }
            if (BlockLists.esUrlSegura(url)) return
        }
        if (BlockLists.isWebApk(pkg)) {
            // Una PWA no tiene barra con la URL, pero declara a qué sitio
            // pertenece (metadato webapk).
            val site = webApkSite(pkg)
            if (site != null) {
                // A PWA with a declared site is judged only by that site and is never scanned for
                // keywords. Without a site it falls through to the checks below.
                if (BlockLists.isBlockedUrl(site)) block("webapk:$site", ReasonSite, pkg)
                return
            }
        }
        if (isBrowserShowingCleanWebApp(pkg, root)) {
            Log.i("WelreNoBlock", "exento: $pkg dibuja una PWA de sitio limpio")
            return
        }

        // Keyword scanning needs both the event package and the window package to be allowed. A
        // null window package counts as excluded.
        val kwActive = blockKeywords && !isExcludedFromKeywordScan(pkg) && !isExcludedFromKeywordScan(rootPkg)
        // Browsers start the loop even with keywords off, so their URL keeps being checked while
        // the page stays open.
        if (kwActive || pkg in BlockLists.SUPPORTED_BROWSERS) {
            startScanLoop(pkg)
        }
    }

    /**
     * Reescaneo periódico mientras la misma pantalla se mantenga puesta. Una
     * feed/chat con mensajes entrando no emite eventos de accesibilidad sola.
     * Si el texto no cambió desde la pasada anterior, la siguiente espera más.
     */
    private fun startScanLoop(firstPkg: String) {
        // Only one loop runs at a time. Events that arrive while it is active do not restart it,
        // so firstPkg only picks the first delay.
        if (scanJob?.isActive == true) return
        // Las apps de feed arrancan con una primera pasada rápida.
        val fast = firstPkg in BlockLists.FEED_PACKAGES
        scanJob = scope.launch {
            var lastText: String? = null
            delay(if (fast) FAST_SCAN_MS else SETTLE_SCAN_MS)
            while (true) {
                // Every exit ends the loop. A later event that passes the checks in
                // onAccessibilityEvent starts a new one.
                if (!protectionEnabled || !blockContent) return@launch
                // Con la pantalla apagada no se lee ni se bloquea nada.
                if (!screenOn()) return@launch
                if (InterventionState.overlayShowing || InterventionState.isBypassActive()) return@launch
                val r = rootInActiveWindow ?: return@launch
                val p = r.packageName?.toString() ?: return@launch
                if (p == packageName) return@launch
                // Una PWA que declara su sitio y una PWA de sitio limpio no se leen.
                if ((BlockLists.isWebApk(p) && webApkSite(p) != null) || isBrowserShowingCleanWebApp(p, r)) return@launch
                val isBrowser = p in BlockLists.SUPPORTED_BROWSERS
                val scanFeed = blockKeywords && !isExcludedFromKeywordScan(p)
                // Browsers with keywords off stay in the loop only for the URL check.
                if (!isBrowser && !scanFeed) return@launch // nada que revisar en esta app

                var keepScanning = true
                if (isBrowser) {
                    val url = extractUrl(r, p)
                    if (url != null && BlockLists.isBlockedUrl(url)) {
                        block("url:$url", ReasonSite, p)
                        return@launch
                    }
                    if (BlockLists.esUrlSegura(url)) {
                        // Una pestaña limpia no necesita escaneo de texto.
                        keepScanning = false
                    }
                }

                var nextDelay = RESCAN_MS
                if (keepScanning && scanFeed) {
                    val units = collectScanUnits(r, p)
                    val joined = units.joinToString(" ")
                    val kw = BlockLists.scanText(joined, p, units)
                    if (kw != null) {
                        markFlaggedFeed(p)
                        block("kw:$p:$kw", ReasonKeyword, p)
                        return@launch
                    }
                    if (isMediaContinuation(p, joined)) {
                        markFlaggedFeed(p)
                        block("media:$p", ReasonKeyword, p)
                        return@launch
                    }
                    // If the text is unchanged, the next pass waits 5000 ms instead of 1500 ms.
                    // Any change brings back the shorter wait.
                    nextDelay = if (joined == lastText) IDLE_RESCAN_MS else RESCAN_MS
                    lastText = joined
                }
                delay(nextDelay)
            }
        }
    }

    /** Pantalla encendida. Ante la duda queda encendido. */
    private fun screenOn(): Boolean =
        (getSystemService(POWER_SERVICE) as? PowerManager)?.isInteractive ?: true

    /** Marca la feed recién bloqueada para la continuidad de [isMediaContinuation]. */
    fun markFlaggedFeed(pkg: String) {
        if (pkg !in MEDIA_LATCH_PACKAGES) return
        lastFlaggedFeedPkg = pkg
        lastFlaggedFeedAtElapsed = SystemClock.elapsedRealtime()
    }

    /**
     * Si la feed ya fue marcada en [markFlaggedFeed] hace menos de
     * [MEDIA_LATCH_MS] y lo que se ve ahora es un texto corto, se toma como el
     * mismo video.
     */
    fun isMediaContinuation(pkg: String, joined: String): Boolean {
        if (pkg != lastFlaggedFeedPkg) return false
        if (pkg !in MEDIA_LATCH_PACKAGES) return false
        if (SystemClock.elapsedRealtime() - lastFlaggedFeedAtElapsed > MEDIA_LATCH_MS) return false
        // The latch lasts while at most 15000 ms have passed, counting exactly 15000. Trimmed text
        // of 119 chars counts as the same video; 120 does not.
        return joined.trim().length < MEDIA_TEXT_MAX
    }

    /** Nosotros mismos nunca: si no, el propio aviso de bloqueo ya es motivo de otro. */
    private fun isExcludedFromKeywordScan(pkg: String?): Boolean {
        // With no package there is nothing to match, so it is left out.
        pkg ?: return true
        if (pkg == packageName) return true
        return BlockLists.isKeywordScanExcluded(pkg)
    }

    /** Cierra el panel de SystemUI que se abra por encima de la pausa. */
    private fun collapseSystemPanels(event: AccessibilityEvent) {
        if (event.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) return
        val pkg = event.packageName?.toString()?.lowercase() ?: return
        if (!pkg.contains("systemui")) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.i("WelreNoBlock", "cortina sobre la pausa -> cerrar")
            performGlobalAction(GLOBAL_ACTION_DISMISS_NOTIFICATION_SHADE)
        } else {
            // Antes de API 31: solo con una ventana de sistema enfocada se cierra con back.
            val hasSystemDialog = runCatching {
                // Any failure while reading the windows counts as no system dialog.
                windows.any { w -> w.type == AccessibilityWindowInfo.TYPE_SYSTEM && w.isFocused }
            }.getOrDefault(false)
            if (!hasSystemDialog) return
            Log.i("WelreNoBlock", "cortina abierta sobre la pausa -> cerrar")
            performGlobalAction(GLOBAL_ACTION_BACK)
        }
    }

    // The event handler and the scan loop both block, from different threads.
    @Synchronized
    private fun block(signature: String, reason: String, pkg: String) {
        val now = SystemClock.elapsedRealtime()
        // The same signature within 3000 ms is ignored: blocked at 10000, again at 12500 is
        // skipped, at 13000 it blocks again.
        if (signature == lastBlockedSignature && now - lastBlockedAtElapsed < REBLOCK_GUARD_MS) return
        // "No era eso": el usuario indicó que esta señal no era contenido prohibido.
        if (InterventionState.isBypassedFor(signature)) {
            Log.i("WelreNoBlock", "exento por 'no era eso': $signature")
            return
        }
        lastBlockedSignature = signature
        lastBlockedAtElapsed = now
        InterventionState.rememberBlockSignature(signature)
        Log.i("WelreNoBlock", "bloqueo pkg=$pkg motivo=$reason señal=$signature")
        // 1) salir del contenido con back.
        performGlobalAction(GLOBAL_ACTION_BACK)
        // 2) en un sitio bloqueado, además ir al inicio.
        if (reason == ReasonSite) {
            // BACK alone can leave the blocked site on screen, so HOME follows it.
            performGlobalAction(GLOBAL_ACTION_HOME)
        }
        // 3) la pausa.
        startService(OverlayService.intent(this, null, pkg, reason))
    }

    /** Anota si la ventana actual del navegador es una PWA, según el nombre de su clase. */
    private fun trackWebAppWindow(event: AccessibilityEvent, pkg: String) {
        if (event.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) return
        val cls = event.className?.toString()?.lowercase() ?: return
        if (WEB_APP_ACTIVITY_HINTS.any { cls.contains(it) }) {
            webAppHostPkg = pkg
            return
        }
        // A non-activity window from the same browser, such as a dialog, keeps the PWA mark.
        // Another package or a new activity clears it.
        if (webAppHostPkg != pkg || cls.contains("activity")) {
            webAppHostPkg = null
        }
    }

    /** Una PWA dibujada por el navegador no muestra barra de URL. */
    private fun isShowingWebApp(pkg: String, root: AccessibilityNodeInfo): Boolean =
        webAppHostPkg == pkg && extractUrl(root, pkg) == null

    private fun isBrowserShowingCleanWebApp(pkg: String, root: AccessibilityNodeInfo): Boolean =
        pkg in BlockLists.SUPPORTED_BROWSERS && isShowingWebApp(pkg, root) && webAppSitesAreClean()

    /** Hay PWA instaladas y todas declaran un sitio que no está bloqueado. */
    private fun webAppSitesAreClean(): Boolean {
        webAppSitesClean?.let { return it }
        val sites = runCatching {
            packageManager.getInstalledPackages(0)
                .map { it.packageName }
                .filter { BlockLists.isWebApk(it) }
                .map { webApkSite(it) }
        }.getOrDefault(emptyList())
        // With no PWA installed, or any PWA that declares no site, the answer is false. A failed
        // package query also gives false, and the result is stored and reused until a package is
        // added, replaced or removed.
        val clean = sites.isNotEmpty() && sites.all { it != null && !BlockLists.isBlockedUrl(it) }
        webAppSitesClean = clean
        return clean
    }

    /** Sitio de una PWA: su scope o, si no lo declara, su URL de inicio. */
    // Called from the event handler and from the scan loop.
    private fun webApkSite(pkg: String): String? = synchronized(webApkScopes) { webApkScopes.getOrPut(pkg) {
        runCatching {
            val metaData = packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData
            // The scope wins over the start URL, and a blank value counts as not declared.
            metaData?.getString("org.chromium.webapk.shell_apk.scope")?.takeIf { it.isNotBlank() }
                ?: metaData?.getString("org.chromium.webapk.shell_apk.startUrl")?.takeIf { it.isNotBlank() }
        }.getOrNull()
    } }

    /** Texto de la barra de URL del navegador, según los ids conocidos para ese paquete. */
    private fun extractUrl(root: AccessibilityNodeInfo, pkg: String): String? {
        // A package with no known URL bar ids never yields a URL.
        val ids = BlockLists.BROWSER_URL_BAR_IDS[pkg] ?: return null
        for (id in ids) {
            // The ids are tried in list order, and the first node with non-empty trimmed text
            // wins.
            for (node in root.findAccessibilityNodeInfosByViewId(id)) {
                val text = node.text?.toString()?.trim()
                if (!text.isNullOrEmpty()) return text
            }
        }
        return null
    }

    /** Texto y descripciones del árbol, con tope de nodos y de caracteres. */
    private fun collectVisibleUnits(root: AccessibilityNodeInfo, excludeEditable: Boolean = false): List<String> {
        val units = mutableListOf<String>()
        val stack = ArrayDeque<AccessibilityNodeInfo>()
        stack.addLast(root)
        var visited = 0
        var chars = 0
        // Both caps are checked before a node is taken, so the last unit can push chars past 8000.
        // The stack makes this depth-first, with the last child read first.
        while (stack.isNotEmpty() && visited < MAX_NODES && chars < MAX_TEXT_LEN) {
            val node = stack.removeLast()
            visited++
            if (!(excludeEditable && node.isEditable)) {
                val text = node.text?.takeIf { it.isNotBlank() }
                val desc = node.contentDescription?.takeIf { it.isNotBlank() }
                val unit = when {
                    // When a node has both text and a description, they are joined with a space
                    // into one unit.
                    text != null && desc != null -> "$text $desc"
                    text != null -> text.toString()
                    desc != null -> desc.toString()
                    else -> null
                }
                if (unit != null) {
                    units.add(unit)
                    chars += unit.length
                }
            }
            for (i in 0 until node.childCount) node.getChild(i)?.let { stack.addLast(it) }
        }
        return units
    }

    /** Lo que se escanea: el texto no editable y, en navegadores, también la URL. */
    fun collectScanUnits(root: AccessibilityNodeInfo, pkg: String): List<String> {
        val units = collectVisibleUnits(root, excludeEditable = true)
        if (pkg !in BlockLists.SUPPORTED_BROWSERS) return units
        val url = extractUrl(root, pkg)
        // The URL goes first so it leads the joined text.
        return if (!url.isNullOrBlank()) listOf(url) + units else units
    }

    /** Marcar desconectado y cancelar las corrutinas. */
    override fun onDestroy() {
        SelfLock.accessibilityConnected = false
        A11yOverlayHost.detach(this)
        runCatching { unregisterReceiver(packageChanges) }
        // This ends the scan loop and the preference collectors together.
        scope.cancel()
        super.onDestroy()
    }

    override fun onInterrupt() {}

    companion object {
        const val ReasonSite = "site"
        const val ReasonKeyword = "keyword"
        private const val SCAN_THROTTLE_MS = 300L
        private const val FAST_SCAN_MS = 200L
        private const val SETTLE_SCAN_MS = 900L
        private const val IDLE_RESCAN_MS = 5_000L
        private const val MEDIA_LATCH_MS = 15_000L
        private const val MEDIA_TEXT_MAX = 120
        private const val MAX_NODES = 3000
        private const val MAX_TEXT_LEN = 8000
        private const val RESCAN_MS = 1_500L
        private const val REBLOCK_GUARD_MS = 3_000L
        // Apps de feed con continuidad de video; las de mensajería no entran.
        private val MEDIA_LATCH_PACKAGES = BlockLists.FEED_PACKAGES - setOf("org.telegram.messenger", "org.telegram.plus", "com.discord")
        private val WEB_APP_ACTIVITY_HINTS = listOf("webapk", "webapp")
    }
}
