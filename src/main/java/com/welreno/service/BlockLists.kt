/*
 * Classifies package names, hosts, URLs and on-screen text as gambling-related or not, using fixed
 * lists and a point score. scanText joins lowercased text units and scores strong terms, nearby
 * pairs of weak words and feed markers. It then subtracts points for recovery vocabulary and
 * compares the result with a threshold. isBlockedUrl checks the host against listed domains first.
 * It then exempts recovery markers and hosts, text that does not look like a URL, and search
 * engines, before falling back to keywords in the host. All state is read-only lists and
 * precompiled regexes built once when the object initializes, so calls share no mutable state.
 */
package com.welreno.service

import java.net.URLDecoder
import java.text.Normalizer

object BlockLists {

    /**
     * Matched as a plain substring of the joined text, so "tipsters" or "tipster vip" also hit. It
     * scores only when the package is in FEED_PACKAGES.
     */
    private const val TIPSTER_TAG = "tipster"

    // Shell APKs de WebAPK (Chrome instalando una PWA como app propia).
    const val WEBAPK_PREFIX = "org.chromium.webapk."
    const val WEBAPK_SCOPE_META = "org.chromium.webapk.shell_apk.scope"
    const val WEBAPK_START_URL_META = "org.chromium.webapk.shell_apk.startUrl"

    /**
     * Keys are browser package names. Each value lists view resource IDs in the "package:id/name"
     * form, and a browser may have more than one candidate ID.
     */
    val BROWSER_URL_BAR_IDS: Map<String, List<String>> = mapOf(
        "com.android.chrome" to listOf(
            "com.android.chrome:id/url_bar"
        ),
        "com.chrome.beta" to listOf(
            "com.chrome.beta:id/url_bar"
        ),
        "com.chrome.dev" to listOf(
            "com.chrome.dev:id/url_bar"
        ),
        "com.sec.android.app.sbrowser" to listOf(
            "com.sec.android.app.sbrowser:id/location_bar_edit_text"
        ),
        "org.mozilla.firefox" to listOf(
            "org.mozilla.firefox:id/mozac_browser_toolbar_url_view",
            "org.mozilla.firefox:id/url_bar_title"
        ),
        "org.mozilla.focus" to listOf(
            "org.mozilla.focus:id/mozac_browser_toolbar_url_view"
        ),
        "com.brave.browser" to listOf(
            "com.brave.browser:id/url_bar"
        ),
        "com.microsoft.emmx" to listOf(
            "com.microsoft.emmx:id/url_bar"
        ),
        "com.opera.browser" to listOf(
            "com.opera.browser:id/url_field"
        ),
        "com.opera.mini.native" to listOf(
            "com.opera.mini.native:id/url_field"
        ),
        "com.duckduckgo.mobile.android" to listOf(
            "com.duckduckgo.mobile.android:id/omnibarTextInput"
        ),
        "com.kiwibrowser.browser" to listOf(
            "com.kiwibrowser.browser:id/url_bar"
        ),
        "com.vivaldi.browser" to listOf(
            "com.vivaldi.browser:id/url_bar"
        )
    )

    /**
     * Derived from the map's keys, so a browser added to BROWSER_URL_BAR_IDS becomes supported
     * without a second edit.
     */
    val SUPPORTED_BROWSERS: Set<String> = BROWSER_URL_BAR_IDS.keys

    /**
     * Only scanText reads this set here. When its pkg argument is one of these exact names, the
     * tipster tag and FEED_MARKERS can each add a bonus.
     */
    val FEED_PACKAGES: Set<String> = setOf(
        "com.reddit.frontpage", "com.twitter.android", "com.instagram.android",
        "org.telegram.messenger", "org.telegram.plus", "com.zhiliaoapp.musically",
        "com.ss.android.ugc.trill", "com.discord", "com.tumblr", "xyz.blueskyweb.app",
        "com.facebook.katana", "com.facebook.lite", "tv.twitch.android.app"
    )


    /**
     * Compared by exact equality in isKeywordScanExcluded. A package that only shares a prefix
     * with an entry is not excluded by this set.
     */
    val KEYWORD_SCAN_EXCLUDED_PACKAGES: Set<String> = setOf(
        "com.mercadopago.wallet",
        "com.mercadolibre",
        "com.uala.ar",
        "com.naranjax.app",
        "ar.com.brubank.wallet",
        "com.bancogalicia.movil",
        "com.santander.rio.mbanking",
        "com.bbva.nxt_argentina",
        "com.macro.macromovil",
        "ar.com.bancociudad.mobile",
        "ar.com.bna.bnamas",
        "com.todopago.wallet",
        "com.modo.pagos",
        "com.google.android.apps.docs.editors.docs",
        "com.google.android.apps.docs.editors.sheets",
        "com.google.android.apps.docs.editors.slides",
        "com.microsoft.office.word",
        "com.microsoft.office.excel",
        "com.microsoft.office.officehubrow",
        "com.adobe.reader",
        "com.google.android.apps.pdfviewer",
        "com.mi.android.globalFileexplorer",
        "com.google.android.documentsui",
        "com.whatsapp",
        "com.whatsapp.w4b",
        "org.thoughtcrime.securesms",
        "com.facebook.orca",
        "com.google.android.apps.messaging",
        "com.samsung.android.messaging",
        "com.viber.voip",
        "jp.naver.line.android",
        "com.skype.raider",
        "com.anthropic.claude",
        "com.openai.chatgpt",
        "com.google.android.apps.bard",
        "com.microsoft.copilot",
        "ai.perplexity.app.android",
        "com.google.android.gm",
        "com.google.android.gm.lite",
        "com.microsoft.office.outlook",
        "com.yahoo.mobile.client.android.mail",
        "ch.protonmail.android",
        "me.proton.android.mail",
        "de.tutao.tutanota",
        "de.tutao.tutanota.test",
        "com.fsck.k9",
        "net.thunderbird.android",
        "com.samsung.android.email.provider",
        "com.android.email",
        "org.kman.AquaMail",
        "me.bluemail.mail",
        "com.readdle.spark",
        "com.zoho.mail",
        "ru.yandex.mail",
        "com.my.mail",
        "com.fastmail.app",
        "com.easilydo.mail",
        "com.tempmail",
        "com.google.android.keep",
        "com.notion.id",
        "com.google.android.apps.docs",
        "com.samsung.android.app.notes",
        "com.microsoft.office.onenote",
        "com.evernote",
        "com.socialnmobile.dictapps.notepad.color.note",
        "com.simplemobiletools.notes.pro",
        "net.daylio",
        "com.journey.app",
        "com.dayoneapp.dayone",
        "md.obsidian",
        "net.cozic.joplin",
        "com.standardnotes",
        "com.google.android.dialer",
        "com.android.contacts",
        "com.google.android.contacts",
        "com.android.vending",
        "com.sec.android.app.samsungapps",
        "com.amazon.venezia",
        "com.huawei.appmarket",
        "com.aurora.store"
    )

    /**
     * Matched with startsWith and no dot boundary. So "android" excludes every package whose name
     * begins with those letters, and "com.android.launcher" also covers names such as
     * "com.android.launcher3".
     */
    val KEYWORD_SCAN_EXCLUDED_PREFIXES: List<String> = listOf(
        "android",
        "com.android.systemui",
        "com.android.settings",
        "com.android.launcher",
        "com.google.android.apps.nexuslauncher",
        "com.google.android.googlequicksearchbox",
        "com.sec.android.app.launcher",
        "com.miui.home",
        "com.microsoft.launcher",
        "com.teslacoilsw.launcher"
    )

    /**
     * A null package is never a WebAPK. Otherwise only the WEBAPK_PREFIX prefix decides, and the
     * check is case-sensitive.
     */
    fun isWebApk(pkg: String?): Boolean = pkg != null && pkg.startsWith(WEBAPK_PREFIX)

    // Sin paquete conocido no se escanea el texto.
    fun isKeywordScanExcluded(pkg: String?): Boolean {
        // Checks run from cheapest to broadest: null first, then the exact set lookup, then the
        // prefix list.
        if (pkg == null) return true
        if (pkg in KEYWORD_SCAN_EXCLUDED_PACKAGES) return true
        return KEYWORD_SCAN_EXCLUDED_PREFIXES.any { pkg.startsWith(it) }
    }

    val GAMBLING_APP_PACKAGES: Set<String> = setOf(
        "com.bet365Wrapper.Bet365_Application",
        "com.kaizengaming.betano",
        "com.kaizengaming.betano.sportsbook",
        "com.kaizengaming.betano.casino",
        "com.kaizengaming.betano.brazil",
        "uk.co.betano.bettingapp",
        "spain.codere.apuestas",
        "mx.codere.apuestas",
        "com.betsson.android.play",
        "com.betsson.android.betssonco.play",
        "com.obelis.xbetspain",
        "sports.caliente.mx.calientedeportes",
        "com.rush.mx.rb",
        "com.wplay.sports",
        "com.wplay.casino",
        "com.betplay.betplayapp",
        "com.fanduel.sportsbook",
        "com.fanduel.android.self",
        "com.fanduel.poker",
        "com.draftkings.sportsbook",
        "com.draftkings.dknativermgGP",
        "com.bwinlabs.betdroid",
        "com.pyrsoftware.pokerstars.net",
        "com.pyrsoftware.pokerstars.eu",
        "com.pyrsoftware.pokerstars.es",
        "com.williamhill.sports.android",
        "com.betmgm.sportsbook.nj",
        "com.betway.sports",
        "org.stake.client"
    )

    val ADULT_DOMAINS: Set<String> = setOf(
        "bet365.com", "bet365.es", "bet365.mx", "bet365.bet.ar",
        "betano.com", "betano.bet.ar", "betano.mx", "betano.bet.br",
        "codere.es", "codere.mx", "codere.com.co", "codere.com.ar", "codere.bet.ar",
        "bwin.com", "bwin.es", "bwin.co", "williamhill.com", "williamhill.es",
        "betsson.com", "betsson.bet.ar", "betsson.com.ar", "betsson.pe", "betsson.com.co",
        "betway.com", "betway.es", "betway.mx",
        "1xbet.com", "1xbet.mobi", "1xbet.mx", "22bet.com",
        "betfair.com", "betfair.es", "betfair.com.co",
        "unibet.com", "leovegas.com", "mrgreen.com",
        "bodog.com", "bodog.eu", "betonline.ag",
        "draftkings.com", "fanduel.com", "betmgm.com", "betrivers.com",
        "pointsbet.com", "pinnacle.com", "betvictor.com", "10bet.com",
        "ladbrokes.com", "coral.co.uk", "paddypower.com", "skybet.com",
        "melbet.com", "mostbet.com", "parimatch.com", "megapari.com",
        "linebet.com", "betwinner.com", "marathonbet.com", "dafabet.com",
        "betsafe.com", "1win.com", "oddsportal.com",
        "pokerstars.com", "pokerstars.net", "pokerstars.es", "pokerstars.bet",
        "ggpoker.com", "wsop.com",
        "888casino.com", "888sport.com", "888poker.com", "888.com", "888.es",
        "stake.com", "stake.us", "roobet.com", "rollbit.com", "bc.game",
        "duelbits.com", "gamdom.com", "shuffle.com", "cloudbet.com",
        "sportsbet.io", "bitcasino.io", "betfury.io",
        "bplay.bet.ar", "betwarrior.bet.ar", "betwarrior.com",
        "betfun.bet.ar", "casinomagic.bet.ar", "citycenteronline.bet.ar", "jugadonline.bet.ar",
        "caliente.mx", "playdoit.mx", "winpot.mx", "strendus.com.mx", "ganabet.mx",
        "wplay.co", "betplay.com.co", "rushbet.co", "rushbet.mx",
        "zamba.co", "luckia.co", "luckia.es", "yajuego.co", "sportium.es",
        "apuestatotal.com", "doradobet.com", "inkabet.pe", "jugabet.cl", "latamwin.com",
        "coolbet.com", "betcris.com", "novibet.com", "blaze.com", "blaze.bet.br"
    )

    /**
     * Compared only against the host in isBlockedUrl, never the path, which is why hyphenated
     * forms are listed. A match is a plain substring, e.g. any host containing "poker".
     */
    val URL_KEYWORDS: List<String> = listOf(
        "casino", "apuestas", "betting", "sportsbook", "bookmaker", "poker",
        "tragamonedas", "tragaperras", "ruleta", "blackjack", "jackpot",
        "parlay", "freebet", "freespins", "free-spins", "slot-machine", "slots-online",
        "online-slots", "quiniela", "casadeapuestas", "casa-de-apuestas",
        "apostasesportivas", "apostas-esportivas",
        "bet365", "betano", "codere", "betsson", "bwin", "betway", "1xbet", "22bet",
        "pokerstars", "betfair", "draftkings", "fanduel", "betmgm",
        "roobet", "rollbit", "betwarrior", "rushbet", "novibet", "doradobet",
        "inkabet", "betcris", "coolbet", "leovegas", "unibet", "betplay",
        "jugadon", "sportingbet", "betmotion", "rivalo"
    )


    /**
     * Each marker is flattened the same way as the URL before comparison, so "quit-gambling" and
     * "quitgambling" reduce to the same letters. Markers are matched anywhere in the decoded URL,
     * path and query included.
     */
    val RECOVERY_URL_MARKERS: List<String> = listOf(
        "ludopatia", "juegoresponsable", "juego-responsable", "jugarbien",
        "autoexclusion", "auto-exclusion", "autoprohibicion",
        "dejardeapostar", "dejar-de-apostar", "dejarlasapuestas", "dejar-las-apuestas",
        "jugadoresanonimos", "jugadores-anonimos",
        "quitgambling", "quit-gambling", "stopgambling", "stop-gambling",
        "gamblingaddiction", "gambling-addiction", "problemgambling", "problem-gambling",
        "gamblingtherapy", "gambling-therapy", "gamblersanonymous", "gamblers-anonymous",
        "responsiblegambling", "responsible-gambling", "begambleaware", "gambleaware",
        "gamcare", "gamstop", "gamban", "selfexclusion", "self-exclusion"
    )

    /**
     * A URL whose host equals one of these, or is a subdomain of one, skips keyword blocking. A
     * host in ADULT_DOMAINS is still blocked, because that check runs first.
     */
    val RECOVERY_URL_HOSTS: List<String> = listOf(
        "recovery-partner.example",
        "blocker-app.example",
        "blocker-site.example",
    )

    /**
     * Used by esHostSeguro with the same exact-or-subdomain rule as the other host lists.
     */
    val SAFE_HOSTS: List<String> = listOf(
        "diario.recovery-partner.example",
        "recovery-partner.example",
    )


    /**
     * Matched with a plain contains on the joined text, with no word boundaries, so a brand glued
     * to other letters, such as "bet365promo", still counts.
     */
    val STRONG_SUBSTRINGS: List<String> = listOf(
        "bet365", "betano", "codere", "betsson", "betway", "betfair",
        "pokerstars", "ggpoker", "1xbet", "22bet", "draftkings", "fanduel",
        "betmgm", "betonline", "bodog", "ladbrokes", "paddypower", "skybet",
        "betvictor", "unibet", "leovegas", "mrgreen", "melbet", "mostbet",
        "megapari", "parimatch", "betwinner", "linebet", "marathonbet",
        "dafabet", "betsafe", "888casino", "888sport", "888poker",
        "stake.com", "bc.game", "roobet", "rollbit", "duelbits", "gamdom",
        "cloudbet", "bitcasino", "sportsbet.io", "betfury", "betwarrior",
        "betcris", "novibet", "doradobet", "inkabet", "rushbet", "betplay",
        "jugadon", "sportingbet", "betmotion", "rivalo", "apuestatotal",
        "playdoit", "strendus", "winpot", "ganabet", "luckia", "sportium",
        "yajuego", "jugabet", "latamwin", "coolbet", "betfun",
        "casinomagic", "jugadonline", "tragamonedas", "tragaperras",
        "sportsbook", "betslip", "moneyline", "freebet", "freespins", "freeroll",
        "scratchcard", "bookmaker", "onlinecasino", "casinoonline",
        "apuestasdeportivas", "apostasesportivas", "casadeapuestas",
        "telekino", "quini6", "raspadita"
    )

    /**
     * Each entry is compiled by wordBoundary into STRONG_WORD_REGEXES, so it must not be preceded
     * or followed by a letter. Digits and punctuation next to it do not block a match, e.g.
     * "bwin7" matches "bwin".
     */
    val STRONG_WORDS: List<String> = listOf(
        "apuestas deportivas", "apuesta deportiva", "casa de apuestas", "casas de apuestas",
        "apuestas online", "apuestas en vivo", "apuesta en vivo",
        "apostar online", "apostar en línea", "apostar en linea",
        "casino online", "casinos online", "casino en vivo", "casino en línea", "casino en linea",
        "juegos de casino", "juegos de azar",
        "ruleta en vivo", "ruleta online",
        "bono de bienvenida", "bono sin depósito", "bono sin deposito",
        "giros gratis", "tiradas gratis",
        "apuesta gratis", "apuestas gratis",
        "cuota mejorada", "cuotas mejoradas",
        "pronósticos deportivos", "pronosticos deportivos",
        "pozo acumulado", "quini 6", "loto plus",
        "timbear", "timbero", "timberos",
        "sports betting", "online betting", "betting site", "betting sites",
        "betting app", "betting apps", "live betting", "bet builder",
        "free bet", "free bets", "free spins", "no deposit bonus", "deposit bonus", "casino bonus",
        "online casino", "online casinos", "live casino", "online roulette",
        "live roulette", "slot machine", "slot machines", "online slots",
        "penny slots", "video poker", "video slots", "texas holdem",
        "william hill", "apuesta total",
        "888 casino", "888 sport", "888 poker",
        "bplay", "wplay", "bwin", "1win",
        "apostas esportivas", "aposta esportiva", "casa de apostas",
        "cassino online", "cassino ao vivo", "jogo do bicho"
    )

    /**
     * Brand terms from either strong list. scanText discards them when the units carry no
     * consumption context.
     */
    private val MARCAS: Set<String> = setOf(
        "bet365", "betano", "codere", "betsson", "betway", "betfair",
        "pokerstars", "ggpoker", "1xbet", "22bet", "draftkings", "fanduel",
        "betmgm", "betonline", "bodog", "ladbrokes", "paddypower",
        "skybet", "betvictor", "unibet", "leovegas", "mrgreen",
        "melbet", "mostbet", "megapari", "parimatch", "betwinner",
        "linebet", "marathonbet", "dafabet", "betsafe", "888casino",
        "888sport", "888poker", "stake.com", "bc.game", "roobet",
        "rollbit", "duelbits", "gamdom", "cloudbet", "bitcasino",
        "sportsbet.io", "betfury", "betwarrior", "betcris", "novibet",
        "doradobet", "inkabet", "rushbet", "betplay", "apuestatotal",
        "playdoit", "strendus", "winpot", "ganabet", "luckia", "sportium",
        "yajuego", "jugabet", "latamwin", "coolbet", "betfun",
        "casinomagic", "jugadonline", "telekino", "quini6", "raspadita",
        "william hill", "apuesta total", "888 casino", "888 sport",
        "888 poker", "bplay", "wplay", "bwin", "1win", "quini 6",
        "loto plus", "jugadon", "sportingbet", "betmotion", "rivalo"
    )


    /**
     * Topic terms, treated like MARCAS: they are dropped from the strong hits unless consumption
     * context is present.
     */
    private val TEMA: Set<String> = setOf(
        "apuestas deportivas", "apuesta deportiva", "casa de apuestas", "casas de apuestas",
        "apuestas online", "apuestas en vivo", "apuesta en vivo",
        "apostar online", "apostar en línea", "apostar en linea",
        "casino online", "casinos online", "casino en línea", "casino en linea",
        "juegos de casino", "juegos de azar",
        "pronósticos deportivos", "pronosticos deportivos", "timba", "timbear", "timbero", "timberos",
        "sports betting", "online betting", "betting site", "betting sites",
        "betting app", "betting apps", "online casino", "online casinos",
        "cassino", "apostas esportivas", "aposta esportiva", "casa de apostas",
        "cassino online", "jogo do bicho",
        "apuestasdeportivas", "apostasesportivas", "casadeapuestas",
        "onlinecasino", "casinoonline", "sportsbook", "bookmaker"
    )

    /**
     * Plain substrings, checked against the joined text for the strong-term filter and against a
     * single unit in parCuenta. Spellings with and without accents are both listed, because
     * scanText lowercases text but does not strip accents.
     */
    private val CONTEXTO_CONSUMO: List<String> = listOf(
        "bono", "bonus",
        "registrate", "regístrate", "registrarse", "sign up",
        "código promocional", "codigo promocional", "promo code", "welcome offer",
        "primer depósito", "primer deposito", "first deposit",
        "depositá", "deposita", "depositar", "deposit now", "cargá",
        "carga de fichas", "cargas y retiros", "retiros", "retiro inmediato",
        "retirá", "cashout", "cash out", "cobrá", "pago inmediato",
        "apostá ahora", "aposta ahora", "apuesta ahora",
        "jugá ahora", "juga ahora", "jugar ahora",
        "play now", "bet now", "place your bet",
        "entrá y jugá",
        "mejores cuotas", "mejor cuota", "best odds", "cuota aumentada",
        "combinada del", "en vivo ahora"
    )

    private val CUOTA_RE = Regex("(?:cuota|odds|@)\\s*\\d+[.,]\\d{1,2}\\b|\\b\\d+[.,]\\d{2}x\\b")

    val WEAK_WORDS: List<String> = listOf(
        "bet", "bets", "betting", "bookie", "bookies", "odds", "parlay", "parlays",
        "wager", "wagers", "wagering", "casino", "casinos", "poker", "roulette", "blackjack",
        "baccarat", "craps", "slots", "slot", "jackpot", "jackpots", "gamble", "gambler",
        "gambling", "stake", "stakes", "spins", "lottery", "lotto", "bingo", "picks", "tipster", "tipsters",
        "apuesta", "apuestas", "apostar", "apostá", "apostando", "apostador", "apostadores",
        "cuota", "póker", "póquer", "ruleta", "quiniela", "quinielas", "lotería", "loteria",
        "loto", "fichas", "crupier", "croupier", "timba", "pronóstico", "pronósticos", "pronostico",
        "pronosticos", "combinada", "combinadas", "aposta", "apostas", "cassino"
    )


    /**
     * Compiled with word boundaries into RECOVERY_REGEXES after removing duplicates, so a term
     * listed twice, such as "parental", counts once.
     */
    val RECOVERY_WORDS: List<String> = listOf(
        "dejar", "deja", "dejá", "dejé", "dejo",
        "bloquear", "bloquea", "bloqueo", "bloqueador",
        "adicción", "adiccion", "adicto", "adicta",
        "ludopatía", "ludopatia", "ludópata", "ludopata",
        "recuperación", "recuperacion",
        "evitar", "evita", "superar", "supera", "superá",
        "abstinencia", "sobriedad", "recaída", "recaida",
        "parental", "prevención", "prevencion",
        "educación", "educacion", "educativo",
        "jugadores anónimos", "jugadores anonimos",
        "quit", "quitting", "block", "blocker", "blocking",
        "addiction", "addict", "recovery", "recover", "avoid", "overcome",
        "abstinence", "sober", "sobriety", "relapse", "rehab", "parental", "prevent", "prevention",
        "education", "educational", "gamblers anonymous", "accountability",
        "psychologist",
        "psicólogo", "psicologo", "psicóloga", "psicologa", "psicólogas", "psicologas",
        "terapeuta", "terapeutas", "therapist",
        "recaí", "recai", "recaer", "sin apostar", "sin timbear",
        "deuda", "deudas", "endeudado", "endeudada", "debt", "debts",
        "grupo de apoyo", "support group",
        "prohíbe", "prohibe", "prohibir", "prohibición", "prohibicion"
    )

    /**
     * Checked as substrings of the joined text, and only for FEED_PACKAGES. scanText takes only
     * the first marker found, so several markers still add a single bonus.
     */
    val FEED_MARKERS: List<String> = listOf(
        "🎰", "parlay del día", "parlay del dia", "cuota del día", "cuota del dia",
        "fija del día", "fija del dia", "la fija de hoy", "apuesta del día",
        "apuesta del dia", "combinada del día", "combinada del dia","pick del día", "pick del dia", "picks del día", "picks del dia",
        "picks de hoy", "picks gratis", "tipster vip", "picks vip",
        "apuestas vip", "grupo vip de apuestas",
        "grupo de apuestas", "canal de apuestas",
        "gana dinero apostando", "ganá plata apostando",
        "apostá y ganá", "apuesta y gana",
        "bet of the day", "parlay of the day", "free picks", "daily picks",
        "betting tips", "vip picks", "vip tips",
        "fixed match", "fixed matches", "sure odds",
        "aposta do dia", "palpite do dia","bilhete pronto",
        "gates of olympus", "sweet bonanza", "megaways", // slots (contexto gambling)
        "bonus hunt", "bonus buy", // slots
        "cargas y retiros", "retiros al instante", "carga de fichas",
        "cajero 24", "fichas al instante"
    )

    /**
     * A unit containing any of these is left out of the weak-pair search. Its text still counts
     * for strong terms, feed markers and recovery words through the joined string.
     */
    val AUDIO_MARKERS: List<String> = listOf(
        "♪", "🎵", "🎶", "original audio", "original sound", "audio original", "sonido original"
    )

    /**
     * Each pair keeps the original term so that a match can be reported as the trigger. Order
     * follows STRONG_WORDS.
     */
    private val STRONG_WORD_REGEXES: List<Pair<String, Regex>> =
        STRONG_WORDS.map { it to wordBoundary(it) }

    /**
     * Core weak words: a pair with at least one of these counts without any further context.
     */
    private val WEAK_NUCLEO: Set<String> = setOf(
        "casino", "casinos", "cassino", "poker", "póker", "póquer",
        "roulette", "ruleta", "blackjack", "baccarat", "craps", "slots",
        "jackpot", "jackpots", "parlay", "parlays", "tipster", "tipsters",
        "quiniela", "quinielas", "lotería", "loteria", "loto", "lottery",
        "lotto", "bingo", "timba", "bookie", "bookies", "crupier", "croupier", "spins"
    )

    /**
     * Generic weak words: a pair made only of these counts only when the same unit also has odds
     * notation or consumption context, as decided in parCuenta.
     */
    private val WEAK_GENERICO: Set<String> = setOf(
        "bet", "bets", "betting", "gamble", "gambler", "gambling", "wager", "wagers",
        "wagering", "stake", "stakes", "odds", "picks",
        "apuesta", "apuestas", "apostar", "apostá", "apostando", "apostador", "apostadores",
        "cuota", "pronóstico", "pronósticos", "pronostico", "pronosticos", "combinada",
        "combinadas", "aposta", "apostas"
    )

    /**
     * The union that findWeakPair uses to pick out tokens.
     */
    private val WEAK_SET: Set<String> = WEAK_NUCLEO + WEAK_GENERICO

    /**
     * Maximum distance in token positions between the two words of a pair. A value of 5 allows up
     * to four tokens between them.
     */
    private const val WEAK_WINDOW = 5

    /**
     * Equal to THRESHOLD, so one counting pair, a tipster tag or a feed marker is enough on its
     * own when no recovery word appears.
     */
    private const val WEAK_PAIR_BONUS = 6

    private val RECOVERY_REGEXES: List<Regex> = RECOVERY_WORDS.distinct().map { wordBoundary(it) }

    /**
     * Tokens are runs of letters or digits, so "1xbet" is one token while "apuestas," loses its
     * comma. Tokens are compared whole against WEAK_SET.
     */
    private val TOKEN_REGEX = Regex("[\\p{L}\\p{N}]+")

    /**
     * The term is escaped so that characters such as "." match literally. The lookarounds reject
     * only adjacent letters, so "free bet" does not match inside "free bets".
     */
    private fun wordBoundary(term: String): Regex = Regex("(?<!\\p{L})${Regex.escape(term)}(?!\\p{L})")

    /**
     * After NFD decomposition, accents become separate nonspacing marks, which this pattern
     * removes; e.g. "ludopatía" becomes "ludopatia".
     */
    private val ACCENTS_RE = Regex("\\p{Mn}+")

    /**
     * With STRONG_WEIGHT 6 and STRONG_CAP 5, strong terms add at most 30 points, and a single
     * strong term already reaches the threshold.
     */
    private const val THRESHOLD = 6
    private const val STRONG_WEIGHT = 6
    private const val STRONG_CAP = 5

    /**
     * Each distinct recovery word subtracts 5, capped at three words or 15 points. So 30 strong
     * points can never be fully cancelled, while one strong term plus one recovery word falls to 1
     * and is dropped.
     */
    private const val RECOVERY_WEIGHT = 5
    private const val RECOVERY_CAP = 3

    /**
     * Returns the trigger term when the score reaches THRESHOLD, else null. When units is given,
     * it holds the separate text pieces to scan and text serves only the blank check. When units
     * is null, text is the only unit and consumption context is assumed.
     */
    fun scanText(text: String, pkg: String? = null, units: List<String>? = null): String? {
        if (text.isBlank()) return null
        val lowered = (units ?: listOf(text)).map { it.lowercase() }

        // Units are joined with a space, so substring checks on s can span unit borders while word
        // boundaries between units stay intact.
        val s = lowered.joinToString(" ")

        // Marcas y temas sólo cuentan si hay contexto de consumo (bonos, depósitos, cuotas).
        val contextoConsumo = units == null ||
            CONTEXTO_CONSUMO.any { it in s } || CUOTA_RE.containsMatchIn(s)

        // Stored in a set, so a term found both as a substring and as a word is kept once.
        // Insertion order puts substring hits before word hits.
        val found = mutableSetOf<String>()
        for (sub in STRONG_SUBSTRINGS) if (sub in s) found += sub
        for ((w, re) in STRONG_WORD_REGEXES) if (re.containsMatchIn(s)) found += w

        // Keeps only the longest of overlapping hits: a term contained in another found term is
        // dropped. E.g. with "jugadonline" in the text, both "jugadon" and "jugadonline" are found
        // and only "jugadonline" remains. Brand and topic terms are then removed when there is no
        // consumption context.
        val finales = found
            .filter { w -> found.none { x -> x != w && w in x } }
            .filterNot { w -> !contextoConsumo && (w in MARCAS || w in TEMA) }

        var trigger: String? = null
        var points = 0
        if (finales.isNotEmpty()) {
            // Example: three surviving terms give 6 * 3 = 18 points; seven give 6 * 5 = 30.
            points += STRONG_WEIGHT * minOf(finales.size, STRONG_CAP)
            // The first survivor in insertion order, so a substring hit is reported before a word
            // hit.
            trigger = finales.first()
        }


        val sinAudio = lowered.filter { u -> AUDIO_MARKERS.none { it in u } }
        var contextual = false
        var weakPair: Pair<String, String>? = null
        // Stops at the first unit whose first pair counts. A unit whose first pair fails parCuenta
        // is skipped, even if a later pair in it would count. Example: "casino y poker" gives
        // tokens casino(0), y(1), poker(2), forming the pair casino+poker, which counts because
        // both are core words.
        for (u in sinAudio) {
            val par = findWeakPair(u) ?: continue
            if (parCuenta(par, u)) {
                contextual = true
                weakPair = par
                break
            }
        }
        if (contextual) {
            points += WEAK_PAIR_BONUS
            // The pair is reported as "first+second", e.g. "casino+poker". The non-null assertion
            // holds because weakPair is set whenever contextual is.
            if (trigger == null) trigger = "${weakPair!!.first}+${weakPair.second}"
        }

        // The package gates both feed bonuses, so a null pkg, as passed by textHasAdultKeyword,
        // never gets them.
        if (pkg != null && pkg in FEED_PACKAGES) {
            // Tag and marker are scored independently, so a feed text with both gains 12 points.
            if (TIPSTER_TAG in s) {
                points += WEAK_PAIR_BONUS
                if (trigger == null) trigger = TIPSTER_TAG
            }
            FEED_MARKERS.firstOrNull { it in s }?.let { marcador ->
                points += WEAK_PAIR_BONUS
                if (trigger == null) trigger = "feed:$marcador"
            }
        }

        // Returning here skips the recovery penalty when nothing gambling-related was found.
        if (points <= 0) return null

        // Counts the distinct recovery terms present, not how often they occur.
        val recovery = RECOVERY_REGEXES.count { it.containsMatchIn(s) }
        points -= RECOVERY_WEIGHT * minOf(recovery, RECOVERY_CAP)

        // Worked case: two strong terms (12) minus one recovery word (5) leaves 7, so the trigger
        // is returned. One strong term and one recovery word leave 1, so null is returned.
        return if (points >= THRESHOLD) trigger else null
    }

    /**
     * Decides whether a weak pair counts, looking only at the unit the pair came from, not at the
     * joined text.
     */
    private fun parCuenta(par: Pair<String, String>, unidad: String): Boolean {
        if (par.first in WEAK_GENERICO && par.second in WEAK_GENERICO) {
            if (CUOTA_RE.containsMatchIn(unidad) || CONTEXTO_CONSUMO.any { it in unidad }) return true
            return false
        }
        return true
    }

    /**
     * Returns the first two different WEAK_SET tokens within WEAK_WINDOW positions, in text order,
     * or null. Positions count all tokens, not just hits.
     */
    private fun findWeakPair(lowerText: String): Pair<String, String>? {
        val hits = ArrayList<Pair<Int, String>>()
        var idx = 0
        for (m in TOKEN_REGEX.findAll(lowerText)) {
            val tok = m.value
            if (tok in WEAK_SET) hits += idx to tok
            idx++
        }
        // hits is in ascending position order, so once one later hit is too far, every later hit
        // is too. Repeated identical tokens, like "bet bet", never form a pair.
        for (i in hits.indices) {
            for (j in i + 1 until hits.size) {
                if (hits[j].first - hits[i].first > WEAK_WINDOW) break
                if (hits[i].second != hits[j].second) return hits[i].second to hits[j].second
            }
        }
        return null
    }

    /**
     * Calls scanText without a package or units, so consumption context is assumed and feed
     * bonuses never apply.
     */
    fun textHasAdultKeyword(text: String): String? = scanText(text)

    private fun isSearchHost(host: String): Boolean = SEARCH_HOST_RE.containsMatchIn(host)

    /**
     * Matches the engine domain or any subdomain. "google." and "yandex." accept a country
     * suffix, e.g. "google.com.ar" or "google.de".
     */
    private val SEARCH_HOST_RE = Regex(
        "(^|\\.)(google\\.(com?\\.)?[a-z]{2,3}|bing\\.com|duckduckgo\\.com|ecosia\\.org|qwant\\.com|" +
            "startpage\\.com|mojeek\\.com|yandex\\.(com?\\.)?[a-z]{2,3}|search\\.brave\\.com|" +
            "search\\.yahoo\\.com)$"
    )

    /**
     * Returns true for hosts in ADULT_DOMAINS. Otherwise it returns true for URL-like input whose
     * host contains a URL_KEYWORDS term, unless recovery markers, recovery hosts or a search
     * engine host exempt it.
     */
    fun isBlockedUrl(rawUrl: String): Boolean {
        val lower = rawUrl.lowercase().trim()
        if (lower.isEmpty()) return false

        // The host is null when the text before the first "/", "?" or ":" has no dot. The
        // blocked-host, recovery-host and keyword checks all need it.
        val host = extractHost(lower)

        // Runs before the recovery exemptions, so a listed domain stays blocked even on a path
        // that names a recovery topic.
        if (host != null && isBlockedHost(host)) return true

        // Las páginas de ayuda y recuperación nunca se bloquean por palabra clave.
        val flat = flatten(lower)
        // Example: a URL whose path ends in "/juego-responsable" flattens to contain
        // "juegoresponsable" and is let through.
        if (RECOVERY_URL_MARKERS.any { flat.contains(flatten(it)) }) return false
        if (host != null && RECOVERY_URL_HOSTS.any { host == it || host.endsWith(".$it") }) return false

        // Search-box text such as "casino online" contains a space and has no scheme, so it is
        // rejected here.
        if (!looksLikeUrl(lower)) return false

        // Search engine hosts are exempt from the keyword match even though they pass
        // looksLikeUrl.
        if (host != null && isSearchHost(host)) return false

        if (host == null) return false
        // Only the host is tested, so a keyword that appears only in the path or query never
        // blocks.
        return URL_KEYWORDS.any { kw -> host.contains(kw) }
    }

    /**
     * Lowercases and trims the input before extracting the host, then defers to esHostSeguro.
     * Null, blank or dotless input gives false.
     */
    fun esUrlSegura(rawUrl: String?): Boolean {
        if (rawUrl.isNullOrBlank()) return false
        val host = extractHost(rawUrl.lowercase().trim()) ?: return false
        return esHostSeguro(host)
    }

    fun esHostSeguro(host: String?): Boolean {
        if (host.isNullOrBlank()) return false
        // A trailing dot, as in a fully qualified "host.", is removed so the host still matches.
        val h = host.lowercase().trimEnd('.')
        return SAFE_HOSTS.any { s -> h == s || h.endsWith(".$s") }
    }

    /**
     * runCatching covers URLDecoder.decode, which throws on malformed percent escapes such as a
     * lone "%", in which case the raw text is flattened as is. Only letters and digits survive, so
     * separators like "-", "_", "/" and "+" disappear.
     */
    private fun flatten(raw: String): String {
        val decoded = runCatching {
            URLDecoder.decode(raw, "UTF-8")
        }.getOrDefault(raw)
        return decoded.normalizar().filter { it.isLetterOrDigit() }
    }

    private fun String.normalizar(): String {
        var norm = Normalizer.normalize(this, Normalizer.Form.NFD)
        norm = ACCENTS_RE.replace(norm, "")
        return norm.lowercase()
    }

    /**
     * URLs with an http or https scheme always pass. Otherwise the host part needs a dot that is
     * neither its first nor its last character, and a final label of at least two letters.
     * Examples: "bc.game/x" passes with "game", while "foo.c0m" and ".com" fail.
     */
    private fun looksLikeUrl(url: String): Boolean {
        if (url.startsWith("http://") || url.startsWith("https://")) return true
        if (url.any { it.isWhitespace() }) return false
        val hostCandidate = url.substringBefore('/').substringBefore('?').substringBefore(':')
        val lastDot = hostCandidate.lastIndexOf('.')
        if (lastDot <= 0 || lastDot == hostCandidate.length - 1) return false
        val tld = hostCandidate.substring(lastDot + 1)
        return tld.length >= 2 && tld.all { it.isLetter() }
    }

    fun isBlockedHost(host: String): Boolean {
        val h = host.lowercase().removePrefix("www.")
        return ADULT_DOMAINS.any { d -> h == d || h.endsWith(".$d") }
    }

    private fun extractHost(url: String): String? {
        val afterScheme = url.substringAfter("://", url)
        val hostPart = afterScheme.substringBefore('/').substringBefore('?').substringBefore(':')
        return hostPart.takeIf { it.contains('.') }
    }
}
