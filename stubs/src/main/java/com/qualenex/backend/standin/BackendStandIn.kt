/*
 * Stand-in for the app's own back end (an assistant model service with its sign-in), which can't be had
 * here. An okhttp MockWebServer on this machine answers the endpoints that login, the home chat, history,
 * collect, user feedback, the upgrade check, the start's config, notice and patch checks and push clicks call
 * (LoginService, UpdateInfoService, SessionService, ChatService, CommonService, PatchServices, PushService,
 * GodCameraService, DotsApi), in the ApiResponse envelope (data/code/msg/success/trace_id) that those services parse. Answers are built
 * from the requests and from what earlier requests stored in memory; the note picker's note lists (AgentDotsApi) list
 * the notes a test stored (collectNote, likeNote, postNote); the DSL template sync lists, from the start, the templates of the
 * app's cards kept as files beside this class (resources, templates/<name>/dsl.json), and those a test put. Any other
 * path answers 404.
 * The long link's native side (a test shadow of LongLink) posts what the app sends over it to /longlink/send:
 * the home chat's question gets the send ack and the answer's stream frames, which quote the question back.
 */
package com.qualenex.backend.standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.qualenex.common.constant.NetworkConstant
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

object BackendStandIn {

    const val ENV_NAME = "STANDIN"

    private var server: MockWebServer? = null
    private val gson = Gson()
    private val ids = AtomicLong(1)

    /** Phone number -> user id, for numbers that signed in before. */
    private val users = LinkedHashMap<String, String>()
    /** XHS authorization code -> user id, for the XHS accounts that signed in before. */
    private val xhsUsers = LinkedHashMap<String, String>()
    private val sentCodes = HashSet<String>()
    /** Chat id -> session (chat_id, title, update_time), newest last: the chats renamed, collected or asked over the long link. */
    private val chats = LinkedHashMap<String, JsonObject>()
    /** Collect id -> collect, newest last. */
    private val collects = LinkedHashMap<String, JsonObject>()
    /** The user feedback sent (content, contact, log url, media), oldest first. */
    private val feedbacks = ArrayList<JsonObject>()
    /** The permissions the user switched on (permission/operate with state 1), e.g. PERSONALIZED_SWITCH. */
    private val permissions = LinkedHashSet<String>()
    /** God camera picture (image id) -> the user's action on it (1 like, 2 dislike, 0 none), as picture/action left it. */
    private val pictureActions = HashMap<String, Int>()
    /** Session id -> the messages asked and answered over the long link (as history messages), oldest first. */
    private val messages = HashMap<String, MutableList<JsonObject>>()
    /** The answers (message ids) the user disliked: dislike/report with operate_type 0, taken back by 1. */
    private val disliked = HashSet<String>()
    /** User id ("" before sign-in) -> profile (nickname, avatar), as profile/update left it. */
    private val profiles = HashMap<String, JsonObject>()
    /** The notes the user collected on the note side (as a test stores them: each note's JSON, with its "id"), newest last. */
    private val collectedNotes = ArrayList<JsonObject>()
    /** The notes the user liked on the note side (as a test stores them, each with its "id"), newest last. */
    private val likedNotes = ArrayList<JsonObject>()
    /** The notes the user posted on the note side (as a test stores them, each with its "id"), newest last. */
    private val postedNotes = ArrayList<JsonObject>()
    /** The AB experiment flags the device is in (as a test stores them): flag -> value. */
    private val experimentFlags = LinkedHashMap<String, String>()
    /** Note card batch id (input/card's) -> the ids of the notes picked for it. */
    private val noteBatches = HashMap<String, List<String>>()
    /** App packages published (standin/release: version_code, version_name, the package in Base64), by version code. */
    private val releases = java.util.TreeMap<Int, Pair<String, ByteArray>>()
    /** The published versions offered for pre-download, also over mobile data (published with "pre_download": true). */
    private val preDownloads = HashSet<Int>()
    /** The users whose login expired (expireLogin): their requests answer code 1002 until they sign in again. */
    private val expiredLogins = HashSet<String>()
    /** Phone numbers the anti-spam check holds (holdForCaptcha): their code requests answer 461 (captcha) -> the verify uuids issued. */
    private val captchaHeld = HashMap<String, MutableSet<String>>()
    /** The https host the published packages are downloaded from (the app asks for package URLs over https). */
    private var packageHost: MockWebServer? = null
    /** Share id -> share (share_id, url, messages), as share/createV2 made it. */
    private val shares = HashMap<String, JsonObject>()
    /** Chat id -> the checkout cards answered in it (as a test stores them: each card's content JSON, with its cardId and skus), oldest first. */
    private val checkoutCards = HashMap<String, MutableList<JsonObject>>()
    /** Upload file id -> the bytes uploaded under it (the package host's form upload, as the Qiniu SDK, the one cloud SDK here that sends over HTTPS, makes it). */
    private val uploads = HashMap<String, ByteArray>()
    /**
     * DSL template name -> its version and package (a zip of the folder <name>/ holding its dsl.json): from the start, version
     * 1 of the cards the app shows (the search result, the history bubble, the sent note bubbles, the input's note card,
     * the note picker's note and folder cards), their dsl.json files under templates/ beside this class; then as a test gave them.
     */
    private val templates = listOf("search_result_card", "dots_history_bubble", "dots_genre_bubble_media_note",
        "dots_genre_bubble_multi_note", "input_note_card", "select_note_card", "select_folder_card").associateWithTo(LinkedHashMap<String, Pair<String, ByteArray>>()) { name ->
        "1" to java.io.ByteArrayOutputStream().also { zip ->
            java.util.zip.ZipOutputStream(zip).use {
                it.putNextEntry(java.util.zip.ZipEntry("$name/dsl.json"))
                it.write(BackendStandIn::class.java.getResourceAsStream("templates/$name/dsl.json")!!.readBytes())
            }
        }.toByteArray()
    }

    /** Starts the server (once) and answers its base URL. */
    @JvmStatic
    @Synchronized
    fun start(): String {
        val running = server ?: MockWebServer().also {
            it.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
            }
            it.start()
            server = it
        }
        return running.url("/").toString().trimEnd('/')
    }

    /** Expires the login of the user who signed in with [phone]: that user's requests, but sign-in's, answer code 1002 (login expired). */
    @JvmStatic
    @Synchronized
    fun expireLogin(phone: String) {
        users[phone]?.let { expiredLogins.add(it) }
    }

    /** Holds [phone] for the anti-spam check: its code requests answer 461 (verify required) unless they carry a verify uuid issued (x-re-post). */
    @JvmStatic
    @Synchronized
    fun holdForCaptcha(phone: String) {
        captchaHeld.getOrPut(phone) { HashSet() }
    }

    /** Stores a note the user collected (its JSON as the note lists carry it, with at least its "id"). */
    @JvmStatic
    @Synchronized
    fun collectNote(note: JsonObject) {
        collectedNotes.add(note)
    }

    /** Puts the device in an AB experiment flag with the given value (the AB fetch answers it from then on). */
    @JvmStatic
    @Synchronized
    fun putExperimentFlag(flag: String, value: String) {
        experimentFlags[flag] = value
    }

    /** Stores a checkout card answered in chat [chatId] (its content JSON, with its "cardId" and "skus"): the chat's history holds it. */
    @JvmStatic
    @Synchronized
    fun putCheckoutCard(chatId: String, card: JsonObject) {
        checkoutCards.getOrPut(chatId) { ArrayList() }.add(card)
    }

    /** Grants the user [permission] (e.g. XHS_AUTH_BEHAVIOR_RECORD, which the app's RN auth sheet asks for): permission/query answers it. */
    @JvmStatic
    @Synchronized
    fun grantPermission(permission: String) {
        permissions.add(permission)
    }

    /** Holds DSL template [name]'s package ([zip]: the folder <name>/ with its dsl.json) as [version]: the template sync lists it. */
    @JvmStatic
    @Synchronized
    fun putTemplate(name: String, version: String, zip: ByteArray) {
        templates[name] = version to zip
    }

    /** Stores a note the user liked (its JSON as the note lists carry it, with at least its "id"). */
    @JvmStatic
    @Synchronized
    fun likeNote(note: JsonObject) {
        likedNotes.add(note)
    }

    /** Stores a note the user posted (its JSON as the note lists carry it, with at least its "id"). */
    @JvmStatic
    @Synchronized
    fun postNote(note: JsonObject) {
        postedNotes.add(note)
    }

    /**
     * Stores the env switch so that MainApplication's own NetworkConstant.setupNetworkEnv() keeps the
     * stand-in's URL (an env other than PROD/BETA/SIT leaves the URLs as set).
     */
    @JvmStatic
    fun pointAppAt(baseUrl: String) {
        NetworkConstant.networkEnv = ENV_NAME
        NetworkConstant.httpEnv = baseUrl
        NetworkConstant.editHttpEnv = baseUrl
        NetworkConstant.mallEnv = baseUrl
    }

    @Synchronized
    private fun answer(request: RecordedRequest): MockResponse {
        val body = request.body.readUtf8()
        // A form body (the note card's select_notes_infos) is read by its own path.
        val json = if (!body.trimStart().startsWith("{")) JsonObject() else JsonParser.parseString(body).asJsonObject
        // A DSL template's package, at the URL the template sync gave it.
        templates.entries.firstOrNull { request.requestUrl.encodedPath() == "/dsl/${it.key}-${it.value.first}.zip" }
            ?.let { return MockResponse().setBody(okio.Buffer().write(it.value.second)) }
        if (!request.requestUrl.encodedPath().startsWith("/guts/api/v1/login/") && userOf(request) in expiredLogins) {
            return envelope(null, 1002, "login expired")
        }
        val data: Any? = when (request.requestUrl.encodedPath()) {
            "/guts/api/v1/login/sendVerifyCode" -> {
                captchaHeld[json.str("phone_number")]?.takeUnless { request.getHeader("x-re-post") in it }?.let { uuids ->
                    val uuid = UUID.randomUUID().toString().also { uuids.add(it) }
                    return MockResponse().setResponseCode(461).setHeader("verifyUuid", uuid).setHeader("verifyType", "102")
                }
                sentCodes.add(json.str("phone_number"))
                ""
            }
            "/guts/api/v1/login/checkVerifyCode" -> {
                val phone = json.str("phone_number")
                if (phone !in sentCodes || json.str("code").isEmpty()) {
                    return envelope(null, 1, "verify code not sent or empty")
                }
                val newUser = phone !in users
                val userId = users.getOrPut(phone) { "u" + ids.getAndIncrement() }
                expiredLogins.remove(userId)
                mapOf("session" to "session." + userId + "." + UUID.randomUUID(), "user_id" to userId, "new_user" to newUser)
            }
            // Sign-in with a XHS authorization code: the user the code stands for, made at its first sign-in.
            "/guts/api/v1/login/xhs" -> {
                if (json.str("code").isEmpty()) return envelope(null, 1, "authorization code empty")
                val newUser = json.str("code") !in xhsUsers
                val userId = xhsUsers.getOrPut(json.str("code")) { "u" + ids.getAndIncrement() }
                mapOf("session" to "session." + userId + "." + UUID.randomUUID(), "user_id" to userId, "new_user" to newUser)
            }
            "/guts/api/v1/login/logout" -> true
            // Account deletion: the signed-in user's phone, XHS account and profile go, so the number signs in as a new user.
            "/guts/api/v1/user/cancel" -> userOf(request).also { user ->
                if (user.isEmpty()) return envelope(null, 1, "not signed in")
                users.values.removeIf { it == user }
                xhsUsers.values.removeIf { it == user }
                profiles.remove(user)
            }.let { true }
            // A phone bound to the signed-in user: its code sent as at sign-in; checked, it replaces the user's number (another user's answers 4101).
            "/guts/api/v1/user/bind/phone/send" -> sentCodes.add(json.str("phone_number")).let { "" }
            "/guts/api/v1/user/bind/phone/verify" -> {
                val phone = json.str("phone_number")
                val user = userOf(request)
                if (phone !in sentCodes || json.str("code").isEmpty() || user.isEmpty()) return envelope(null, 1, "verify code not sent or empty")
                if (users[phone].let { it != null && it != user }) return envelope(null, 4101, "phone bound to another account")
                users.entries.removeIf { it.value == user }
                users[phone] = user
                true
            }
            // The signed-in user is the one whose session (checkVerifyCode's) the request carries; a phone user has that phone bound.
            "/guts/api/v1/user/profile/bind/info" -> users.entries.firstOrNull { it.value == userOf(request) }
                ?.let { mapOf("phone_number" to it.key, "phone_bind" to true, "xhs_bind" to (it.value in xhsUsers.values)) }
                ?: mapOf("phone_bind" to false, "xhs_bind" to (userOf(request) in xhsUsers.values))
            // A XHS account (its authorization code) bound to the signed-in user: at once when no other user
            // signed in with it, else the answer asks to merge into that user (merge_flag, its bind_code, user_info naming it).
            "/guts/api/v1/user/bind/xhs" -> {
                val other = xhsUsers[json.str("code")]?.takeIf { it != userOf(request) }
                if (other == null) xhsUsers[json.str("code")] = userOf(request)
                mapOf("direct_flag" to false, "merge_flag" to (other != null), "bind_code" to (other?.let { "bind.$it" } ?: ""),
                    "user_info" to mapOf("user_id" to (other ?: userOf(request)), "nickname" to "", "avatar" to ""))
            }
            // The merge bind/xhs asked for: the bind code's user and the signed-in one become main_user_id (its phone and XHS
            // account sign in as it, its profile kept, the other's dropped); the answer signs it in with a new session.
            "/guts/api/v1/user/bind/merge" -> {
                val merged = setOf(json.str("bind_code").removePrefix("bind."), userOf(request))
                val main = json.str("main_user_id").takeIf { it in merged } ?: return envelope(null, 1, "main user not merged")
                users.replaceAll { _, user -> if (user in merged) main else user }
                xhsUsers.replaceAll { _, user -> if (user in merged) main else user }
                profiles.keys.removeAll(merged - main)
                mapOf("login_response" to mapOf("session" to "session.$main." + UUID.randomUUID(), "user_id" to main, "new_user" to false),
                    "chat_id" to chats.keys.lastOrNull().orEmpty())
            }
            "/guts/api/v1/user/profile/detail" -> profiles[userOf(request)] ?: JsonObject()
            "/guts/api/v1/user/profile/update" -> profiles.getOrPut(userOf(request)) { JsonObject() }.also { profile ->
                if (json.has("nickname")) profile.addProperty("nickname", json.str("nickname"))
                if (json.str("avatar_file_id") in uploads) profile.addProperty("avatar", fileUrl(json.str("avatar_file_id")))
            }
            // The user's place: the position the request's location headers carry (the stand-in knows no place names).
            "/guts/api/v1/location/user" -> mapOf("location_name" to listOf("x-location-latitude", "x-location-longitude")
                .mapNotNull { request.getHeader(it)?.toDoubleOrNull() }.joinToString(", ") { "%.2f".format(java.util.Locale.ROOT, it) })
            "/api/nike/v4/update/check" -> request.getHeader("User-Agent").orEmpty().let { upgrade(it) ?: noUpdate(it) }
            "/standin/release" -> releases.put(json.get("version_code").asInt,
                json.str("version_name") to java.util.Base64.getDecoder().decode(json.str("package")))
                .also { if (json.get("pre_download")?.asBoolean == true) preDownloads.add(json.get("version_code").asInt) }.let { true }
            "/guts/api/v1/version/updateInfo" -> mapOf("type" to 0, "title" to "", "description" to "")
            "/guts/api/v1/chat/edit_title" -> {
                chat(json.str("chat_id")).addProperty("title", json.str("title"))
                null
            }
            // The main page drawer's rename: the chat's title, as the drawer, the history and the search show it.
            "/api/sns/agentspark/diandian/conv/title" -> {
                chat(json.str("session_id")).addProperty("title", json.str("title"))
                mapOf("result" to mapOf("success" to true))
            }
            "/guts/api/v1/chat/list" -> {
                val wanted = json.getAsJsonArray("chat_ids")?.map { it.asString }.orEmpty()
                val list = chats.values.reversed().filter { wanted.isEmpty() || it.str("chat_id") in wanted }
                page(list, json, "chat_list")
            }
            "/guts/api/v1/chat/delete/check" -> mapOf("deletable" to (json.str("chat_id") in chats), "active_task_count" to 0)
            "/guts/api/v1/chat/delete" -> {
                chats.remove(json.str("chat_id"))
                null
            }
            // The main page drawer's delete: the chat and its messages go (from the drawer, the history and the search).
            "/api/sns/agentspark/diandian/conv/delete" -> mapOf("result" to mapOf("success" to
                (chats.remove(json.str("session_id")) != null).also { messages.remove(json.str("session_id")) }))
            "/guts/api/v1/chat/topic/list" -> {
                val topics = chats.values.reversed().map {
                    mapOf("id" to it.str("chat_id"), "chat_id" to it.str("chat_id"), "title" to it.str("title"),
                        "timestamp" to it.get("update_time").asLong.toString())
                }
                page(topics, json, "topics")
            }
            // The chat's messages go over the long link, so none was sent here to be listed back.
            // The main page's drawer: the chats as the agent's conversations, each item's data a JSON text.
            "/api/sns/agentspark/diandian/veritas/conv/list" -> {
                val url = request.requestUrl
                val query = JsonObject().apply {
                    addProperty("cursor", url.queryParameter("cursor").orEmpty())
                    url.queryParameter("count")?.toIntOrNull()?.let { addProperty("size", it) }
                }
                val items = chats.values.reversed().map {
                    mapOf("template_name" to "conversation", "data" to gson.toJson(mapOf("session_id" to it.str("chat_id"),
                        "title" to it.str("title"), "biz" to url.queryParameter("biz").orEmpty(), "update_time" to it.get("update_time").asLong)))
                }
                page(items, query, "items").let { it - "next_cursor" + ("cursor" to it.getValue("next_cursor")) }
            }
            // The history list (its info): one bubble per chat asked over the long link, newest first, titled as the chat
            // was renamed or else by its first question, spanning its first to its last message; paged by cursor and size.
            "/api/sns/agentspark/dot/chat/history" -> request.requestUrl.let { url ->
                val query = JsonObject().apply {
                    addProperty("cursor", url.queryParameter("cursor").orEmpty())
                    url.queryParameter("size")?.toIntOrNull()?.let { addProperty("size", it) }
                }
                val bubbles = messages.filterValues { it.isNotEmpty() }.entries.sortedByDescending { it.value.last().str("timestamp").toLong() }
                    .map { (id, kept) -> mapOf("template_name" to "dots_history_bubble", "data" to mapOf("intent_id" to kept.first().str("msg_id"),
                        "session_id" to id, "title" to (chats[id]?.str("title")?.ifEmpty { null } ?: textOf(kept.first())),
                        "description" to textOf(kept.last()), "start_create_at" to kept.first().str("timestamp").toLong(),
                        "end_create_at" to kept.last().str("timestamp").toLong())) }
                mapOf("info" to page(bubbles, query, "items").let { it - "next_cursor" + ("cursor" to it.getValue("next_cursor")) })
            }
            // A session's messages as the long link's questions and answers left them (a disliked answer says so in its
            // extra, a collected one in its payload's message_params); newest first unless in_order.
            "/api/sns/agentspark/diandian/messages/history" -> request.requestUrl.let { url ->
                val all = messages[url.queryParameter("session_id").orEmpty()].orEmpty().map { m ->
                    m.deepCopy().also { if (m.str("msg_id") in disliked) it.getAsJsonObject("msg_info").add("extra", gson.toJsonTree(mapOf("disliked" to true)))
                        if (collects.values.any { c -> c.str("msg_id") == m.str("msg_id") }) it.getAsJsonObject("msg_info").getAsJsonArray("payloads")[0]
                            .asJsonObject.add("message_params", gson.toJsonTree(mapOf("collected" to true))) }
                }
                mapOf("messages" to if (url.queryParameter("in_order") == "true") all else all.reversed(), "has_more" to false, "cursor" to "")
            }
            // The home chat's rounds deleted by the question each replies to (reply_tos): the question and its answers leave
            // the session; all the groups asked are gone.
            "/api/sns/agentspark/diandian/messages/delete" -> json.getAsJsonArray("reply_tos").map { it.asString }.let { asked ->
                val gone = messages[json.str("session_id")].orEmpty().filter { it.str("msg_id") in asked || it.str("reply_to") in asked }
                messages[json.str("session_id")]?.removeAll(gone)
                mapOf("deleted_count" to gone.size, "reply_tos" to asked)
            }
            "/api/sns/agentspark/diandian/v1/content/dislike/report" ->
                if (json.get("operate_type")?.asInt == 0) disliked.add(json.str("object_id")) else disliked.remove(json.str("object_id"))
            // A chat's history: the checkout cards stored for it (answers of type 24, the card's content as the message's),
            // then the questions and answers the long link kept for it (text of type 1 sent by the user, rich text of type 9).
            "/guts/api/v1/chat/history/list" -> mapOf("has_more" to false, "messages" to (checkoutCards[json.str("chat_id")].orEmpty()
                .map { card -> mapOf("id" to card.str("cardId"), "content" to card.toString(), "sender_id" to "assistant", "type" to 24) } +
                messages[json.str("chat_id")].orEmpty().map { m -> if (!m.has("reply_to")) mapOf("id" to m.str("msg_id"), "content" to textOf(m),
                    "sender_id" to userOf(request), "type" to 1) else mapOf("id" to m.str("msg_id"), "sender_id" to "assistant", "type" to 9,
                    "content" to gson.toJson(mapOf("data" to listOf(mapOf("type" to 1, "data" to textOf(m))), "is_complete" to true))) })
                .mapIndexed { i, m -> m + mapOf("chat_id" to json.str("chat_id"), "seq_id" to i + 1, "status" to 1, "update_time" to 0,
                    "create_time" to 0, "has_source" to false, "rn_link" to "") })
            // A chat's messages deleted by id: they leave its history (the checkout cards by their card id, the long link's by msg_id).
            "/guts/api/v1/chat/message/delete" -> json.getAsJsonArray("msg_ids")?.map { it.asString }.orEmpty().let { ids ->
                checkoutCards[json.str("chat_id")]?.removeAll { it.str("cardId") in ids }
                messages[json.str("chat_id")]?.removeAll { it.str("msg_id") in ids }
                null
            }
            "/guts/api/v1/chat/topic/message" -> mapOf("has_more" to false, "messages" to emptyList<Any>())
            // A checkout card's operation: select_sku checks its SKUs as op_info lists them; answers the card as it now is.
            "/guts/api/v1/order/operate" -> checkoutCards[json.str("chat_id")].orEmpty().firstOrNull { it.str("cardId") == json.str("card_id") }?.let { card ->
                if (json.str("operation") == "select_sku") JsonParser.parseString(json.str("op_info")).asJsonArray.map { it.asJsonObject }.forEach { pick ->
                    card.getAsJsonArray("skus").map { it.asJsonObject }.firstOrNull { it.str("id") == pick.str("sku_id") }
                        ?.addProperty("checked", pick.get("check").asBoolean)
                }
                mapOf("checkoutCardJson" to card.toString())
            }
            // A goods' variant popup: the skus of the stored checkout cards that share the asked sku's item (its siblings),
            // one spec per variant position with the siblings' values, one template per sibling (the asked one selected),
            // each with the button that switches the card's sku to it.
            "/guts/api/v1/order/sku_variant" -> checkoutCards.values.flatten().flatMap { it.getAsJsonArray("skus").map { s -> s.asJsonObject } }
                .let { skus -> skus.firstOrNull { it.str("id") == json.str("sku_id") }?.let { asked -> skus.filter { it === asked || asked.str("itemId").isNotEmpty() && it.str("itemId") == asked.str("itemId") }.distinctBy { it.str("id") } } }
                ?.let { siblings ->
                    val values = { sku: JsonObject -> sku.getAsJsonArray("variants")?.map { it.asString }.orEmpty() }
                    mapOf("common_data" to mapOf("sku_list_common" to mapOf("sku_list" to listOf(mapOf("sku_options" to
                        (0 until siblings.maxOf { values(it).size }).map { i -> mapOf("id" to "spec-$i", "name" to "Spec ${i + 1}",
                            "values" to siblings.mapNotNull { values(it).getOrNull(i) }.distinct()) })))),
                        "template_data" to siblings.map { sku -> mapOf("content_e1" to mapOf("id" to sku.str("id"), "stock_status" to 1,
                            "selected" to (sku.str("id") == json.str("sku_id")),
                            "variants" to values(sku).mapIndexed { i, v -> mapOf("id" to "spec-$i", "name" to "Spec ${i + 1}", "value" to v) }),
                            "footer_buttons" to listOf(mapOf("title" to "Confirm", "action_type" to "cart_switch_confirm"))) })
                }
            "/guts/api/v1/chat/topic/delete" -> {
                chats.remove(json.str("topic_id"))
                mapOf("msg_ids" to emptyList<String>())
            }
            // v2 (the home chat's collect) names the chat session_id.
            "/guts/api/v1/user/collect/create", "/guts/api/v2/user/collect/create" -> {
                val id = "c" + ids.getAndIncrement()
                val chatId = json.str("chat_id").ifEmpty { json.str("session_id") }
                val content = json.str("content")
                chat(chatId)
                collects[id] = gson.toJsonTree(mapOf(
                    "collect_id" to id, "chat_id" to chatId, "type" to 1, "title" to content,
                    "summary" to content, "original_content" to content,
                    "msg_id" to json.getAsJsonArray("msg_ids")?.firstOrNull()?.asString
                )).asJsonObject
                mapOf("collect_id" to id)
            }
            // The message search finds the chats whose title holds the query, newest first (their messages went over the long link).
            "/api/sns/agentspark/diandian/messages/search" -> chats.values.reversed().filter { json.str("query").isNotBlank() && json.str("query") in it.str("title") }
                .map { mapOf("title" to it.str("title"), "snippet" to it.str("title"), "start_create_at" to it.get("update_time").asLong,
                    "message" to mapOf("session_id" to it.str("chat_id"), "msg_id" to ids.getAndIncrement().toString(), "timestamp" to it.get("update_time").asLong)) }
                .let { mapOf("items" to it, "page_no" to 1, "total" to it.size, "has_more" to false) }
            "/guts/api/v1/user/collect/list", "/guts/api/v2/user/collect/list" -> page(collects.values.reversed(), json, "collects")
            "/guts/api/v1/user/collect/detail", "/guts/api/v2/user/collect/detail" -> collects[json.str("collect_id")]?.let {
                mapOf("chat_id" to it.str("chat_id"), "session_id" to it.str("chat_id"), "msg_id" to it.str("msg_id"),
                    "content" to it.str("original_content"), "show_type" to 1, "status" to 1, "messages" to emptyList<Any>())
            } ?: return envelope(null, 1, "no such collect")
            "/guts/api/v1/user/collect/cancel", "/guts/api/v2/user/collect/cancel" -> {
                collects.remove(json.str("collect_id"))
                true
            }
            // A target (its type and id) collected: one of the collects, titled by its id; un-collected: its collects go.
            "/api/sns/agentspark/diandian/user/collect_target" -> {
                val target = mapOf("target_type" to json.get("type").asInt, "target_id" to json.str("target_id"))
                if (json.get("collected").asBoolean) ("c" + ids.getAndIncrement()).let {
                    collects[it] = gson.toJsonTree(target + mapOf("collect_id" to it, "type" to 1, "title" to target["target_id"])).asJsonObject
                } else if (!collects.values.removeIf { c -> target.all { (k, v) -> c.str(k) == v.toString() } }) return envelope(null, 1, "not collected")
                true
            }
            // My creations: the god camera's pictures are made by no path here, so the list holds none.
            "/guts/api/v1/god_camera/picture/list" -> page(emptyList(), json, "pictures")
            // A subscription's notices come from its runs, which no path here makes: its list holds none.
            "/api/sns/agentspark/dot/subscription/notify/list" -> mapOf("messages" to emptyList<Any>(), "has_more" to false,
                "cursor" to request.requestUrl.queryParameter("cursor").orEmpty())
            "/guts/api/v1/god_camera/picture/action" -> {
                pictureActions[json.str("image_id")] = json.get("target_action")?.asInt ?: 0
                null
            }
            // A link in a pasted text: the card of the note it names (its last path segment), titled by the text around it.
            "/guts/api/v1/link/analysis" -> Regex("https?://\\S+").find(json.str("raw_text"))?.value.let { link ->
                val note = mapOf("id" to link?.substringBefore('?')?.trimEnd('/')?.substringAfterLast('/'),
                    "title" to json.str("raw_text").replace(link.orEmpty(), " ").trim())
                mapOf("link_messages" to listOfNotNull(link?.let { mapOf("type" to 7, "content" to gson.toJson(listOf(mapOf("type" to "NOTE", "info" to note)))) }))
            }
            // The AB fetch (its data is the racing service's own answer): one experiment of the asking app's domain,
            // holding the flags stored with putExperimentFlag.
            "/api/racing/flag_exp" -> mapOf("code" to 0, "success" to true, "data" to
                listOf(mapOf("expVariationIds" to emptyList<Int>(), "domain" to json.str("app"), "flagValues" to experimentFlags)))
            "/lola/backend/api/chat/cancel" -> json.str("query_msg_id")
            "/guts/api/v1/user/feedback" -> feedbacks.add(json)
            // The pay SDK's order request (PaySdkConfig.payOrderUrl): a UnionPay trade number for the order named, a
            // WeChat prepay order (prepay id, partner = order channel, nonce, time, sign) or Alipay's order string for it.
            "/api/store/ts/dtos/pay" -> json.str("oid").let { oid -> mapOf("tn" to "tn.$oid", "prepayid" to "prepay.$oid",
                "param_str" to "out_trade_no=$oid&method=${json.str("method")}",
                "partnerid" to json.str("order_channel"), "package" to "Sign=WXPay", "noncestr" to oid,
                "timestamp" to (System.currentTimeMillis() / 1000).toString(), "sign_result" to "sign.$oid") }
            "/guts/api/v1/user/permission/operate" ->
                if (json.get("state")?.asInt == 1) permissions.add(json.str("permission")) else permissions.remove(json.str("permission"))
            "/guts/api/v1/user/permission/query" -> mapOf("permission_list" to
                (json.getAsJsonArray("permissions")?.map { it.asString } ?: permissions.toList()).filter { it in permissions })
            // The note picker's collected notes: those stored by collectNote, newest first.
            "/api/sns/agentspark/diandian/user/dual/collect_notes" -> notePage(collectedNotes.reversed(), request) + ("boards_total" to boards().size)
            // The note picker's liked notes: those stored by likeNote, newest first.
            "/api/sns/agentspark/diandian/user/dual/like_notes" -> notePage(likedNotes.reversed(), request)
            // The note picker's own notes: those stored by postNote, newest first.
            "/api/sns/agentspark/diandian/user/dual/post_notes" -> notePage(postedNotes.reversed(), request)
            // The note picker's folders of collected notes: one per board_id the stored notes carry (named by it, its total the
            // notes in it), paged by page (from 1) and num, drawn by select_folder_card.
            "/api/sns/agentspark/diandian/user/dual/boards" -> {
                val num = request.requestUrl.queryParameter("num")?.toIntOrNull() ?: 20
                val from = ((request.requestUrl.queryParameter("page")?.toIntOrNull() ?: 1) - 1) * num
                val page = page(boards().map { b -> mapOf("id" to b, "name" to b, "total" to collectedNotes.count { it.str("board_id") == b }) },
                    JsonObject().apply { addProperty("cursor", from.toString()); addProperty("size", num) }, "items")
                mapOf("items" to page.getValue("items"), "has_no_more" to (page["has_more"] != true),
                    "template_info" to mapOf("name" to "select_folder_card", "type" to "DSL"))
            }
            // The chat input's card for the note picker's pick: one card naming the picked notes.
            "/api/sns/agentspark/diandian/input/card" ->
                formField(body, "select_notes_infos").takeIf { it.isNotBlank() }?.let { noteCard(it) } ?: return envelope(null, 1, "no pick")
            // A collected-notes folder (board) of the note picker: the collected notes stored with that board_id.
            "/api/sns/agentspark/diandian/user/dual/board_notes" -> notePage(collectedNotes.reversed()
                .filter { it.str("board_id") == request.requestUrl.queryParameter("board_id") }, request)
            // The notes of a note card's batch (the view-only note page): each the collected note of that id, or its bare id.
            "/api/sns/agentspark/diandian/user/dual/preview_notes" -> notePage(noteBatches[request.requestUrl.queryParameter("batch_id")].orEmpty()
                .map { id -> collectedNotes.firstOrNull { it.str("id") == id } ?: JsonObject().apply { addProperty("id", id) } }, request)
            // A share of messages of the chat that went over the long link (v1 names them by msg_ids): kept, with a link naming its id.
            "/guts/api/v1/share/createV2", "/guts/api/v1/share/create" -> {
                val id = "s" + ids.getAndIncrement()
                val url = request.requestUrl.newBuilder().encodedPath("/share/$id").query(null).build().toString()
                val wanted = json.getAsJsonArray("messages")?.map { it.asJsonObject.str("message_id") } ?: json.getAsJsonArray("msg_ids")?.map { it.asString }.orEmpty()
                val shared = wanted.mapNotNull { m -> messages.values.flatten().firstOrNull { it.str("msg_id") == m } }
                shares[id] = gson.toJsonTree(mapOf("share_id" to id, "url" to url, "messages" to shared)).asJsonObject
                mapOf("share_id" to id, "url" to url, "title" to shared.firstOrNull()?.let { textOf(it) }.orEmpty(),
                    "description" to shared.lastOrNull()?.let { textOf(it) }.orEmpty())
            }
            // A share from another app (CheckShareTokenReqBean): one with a token, a card type and content passes, else refused naming what it lacks.
            "/guts/api/v1/share/todots/share/check" -> listOf("token", "cardType", "content").firstOrNull { json.str(it).isEmpty() }
                ?.let { return envelope(null, 1, "share without $it") } ?: true
            // Suggested questions on the cards a message brings (msg_brief's content, the cards as a JSON array): one per card titled.
            "/guts/api/v1/sug/create" -> mapOf("chat_id" to json.str("chat_id"), "sug_info_list" to JsonParser.parseString(json.getAsJsonObject("msg_brief").str("content"))
                .asJsonArray.mapNotNull { it.asJsonObject.getAsJsonObject("info")?.str("title")?.ifEmpty { null } }.map { mapOf("sug" to "Tell me more about $it", "type" to 1) })
            // The shared page's message list: the messages the share holds, in one page.
            "/api/sns/agentspark/dot/messages/list" -> shares[request.requestUrl.queryParameter("share_id")]?.let {
                mapOf("link" to it.str("url"), "share_info" to mapOf("share_id" to it.str("share_id"), "link" to it.str("url"),
                    "messages" to it.get("messages"), "has_more" to false, "total" to it.getAsJsonArray("messages").size()))
            } ?: return envelope(null, 1, "no such share")
            // An upload permit: the Qiniu-type permit (its form upload goes over HTTPS to the package host) with file ids for
            // the files asked, and an upload token naming the scene; file/decrypt answers an uploaded file's id and URL.
            "/api/v2/file/upload/permit" -> request.requestUrl.let { url ->
                val deadline = System.currentTimeMillis() / 1000 + 3600
                val policy = java.util.Base64.getUrlEncoder().encodeToString("{\"scope\":\"${url.queryParameter("scene")}\",\"deadline\":$deadline}".toByteArray())
                mapOf("uploadTempPermits" to listOf(mapOf("uploadAddr" to packageHost().let { "${it.hostName}:${it.port}" }, "cloudType" to 0,
                    "token" to "standin:${ids.getAndIncrement()}:$policy", "expireTime" to deadline * 1000,
                    "fileIds" to List(maxOf(1, url.queryParameter("file_count")?.toIntOrNull() ?: 1)) { "file.${UUID.randomUUID()}" })))
            }
            "/guts/api/v1/file/decrypt" -> json.getAsJsonArray("encrypted_files").map { it.asJsonObject.str("encrypted_file_id") }
                .filter { it in uploads }.associateWith { mapOf("file_id" to it, "signed_url" to fileUrl(it)) }
            // The DSL template sync (TemplatesResponse): the templates held in a version other than the one the app's diffs
            // name for them, each with its package's URL here and MD5.
            "/api/matrix/dsl/diandian/templates" -> json.getAsJsonArray("diffs")?.associate { it.asJsonObject.str("template_name") to
                it.asJsonObject.str("template_version_code") }.orEmpty().let { had ->
                mapOf("data" to templates.filter { had[it.key] != it.value.first }.map { (name, held) ->
                    val md5 = java.security.MessageDigest.getInstance("MD5").digest(held.second).joinToString("") { "%02x".format(it) }
                    mapOf("template_name" to name, "version_code" to held.first, "md5" to md5, "file_type" to "zip",
                        "url" to server!!.url("/dsl/$name-${held.first}.zip").toString())
                })
            }
            // What no path here makes: no ban, unread notice, task progress, loading message, package or god camera
            // template; no patch for the app; no remote, user, init or dislike-reason config (the device keeps its config hash).
            "/guts/api/v1/user/ban/query" -> mapOf("ban_status" to false)
            "/guts/api/v1/task/chat/notice", "/guts/api/v1/task/sidebar/notice" -> mapOf("has_unread" to false, "unread_count" to 0)
            "/guts/api/v1/dr/task_progress/pull", "/guts/api/v1/user/config", "/lola/backend/api/init/config",
            "/api/sns/agentspark/diandian/v1/content/dislike/get_reason_config" -> JsonObject()
            "/guts/api/v1/dr/app/loading-message/list" -> mapOf("loading_message_list" to emptyList<Any>())
            "/guts/api/v1/package/list" -> mapOf("package_list" to emptyList<Any>(), "my_package_list" to emptyList<Any>())
            "/guts/api/v1/god_camera/template_list" -> mapOf("templates" to emptyList<Any>())
            "/api/nike/v4/update/check/diandian/andrshipinfo" -> mapOf("items" to emptyList<Any>())
            "/api/sns/v2/system_service/config" -> mapOf("configs" to emptyMap<String, String>(), "delete" to emptyList<String>(),
                "config_hash" to request.requestUrl.queryParameter("config_hash").orEmpty(), "batch_update" to false)
            "/guts/api/v1/growth/push/click" -> true
            // The push module's device unbind (on logout) and its push feedback (a tap's click report): accepted (CommonResultBean).
            "/api/sns/v1/device/revoke", "/api/sns/v1/feedback/client" -> JsonObject()
            "/longlink/send" -> return MockResponse().setBody(longLinkAnswer(json).toString())
            // The long link's server config (LongLinkDNS): the long link is served here, so its host is the host and
            // address this request came to, on this port, for the protocol the request asks; for the app (domain) it names.
            "/api/sns/celestial/connect/config" -> request.requestUrl.takeIf { !it.queryParameter("domain").isNullOrEmpty() }?.let { url ->
                val ips = listOf(java.net.InetAddress.getByName(url.host()).hostAddress)
                mapOf("ttl" to 300, "config_list" to listOf(mapOf("protocol" to url.queryParameter("protocols"), "group" to "default",
                    "port" to url.port(), "reconnect_mode" to 0, "channel" to "default",
                    "dns" to mapOf("chost" to url.host(), "china" to ips, "ohost" to url.host(), "out" to ips))))
            }
            else -> return MockResponse().setResponseCode(404)
        }
        return envelope(data, 0, "")
    }

    /**
     * An up message of the long link ({body: the app's stream request}): answers {ack, frames}. A question
     * (user.message.send) is acked with the id it gets here, and answered in the stream frames the app's
     * DotsStreamAgentResponse reads (agent.stream.start, .delta with a markdown element, .end) for its
     * request, session and message ids; any other request is acked only.
     */
    private fun longLinkAnswer(up: JsonObject): JsonObject {
        val request = JsonParser.parseString(up.str("body")).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val result = JsonObject()
        val frames = com.google.gson.JsonArray()
        result.add("frames", frames)
        // An up message of the chat page (one with an event) is acked as accepted in the form the app reads: its event
        // and ids, and a result that succeeded.
        val accepted = mapOf("event" to request.str("event"), "uuid" to request.str("uuid"), "timestamp" to System.currentTimeMillis().toString(),
            "trace_id" to request.str("trace_id"), "result" to mapOf("code" to 0, "msg" to "", "success" to true))
        // The chat's order up message (event "order", operation "create"): the order is made for the card named, pushed
        // back as order_create_success with an order id of the card's (payment is left to the pay SDK: unpaid); a card
        // with a ticked SKU whose stock is 0 fails instead (order_create_failed naming those SKUs; the message itself is accepted).
        val order = request.takeIf { it.str("event") == "order" }?.getAsJsonObject("data")?.takeIf { it.str("order_operation") == "create" }
        if (order != null) {
            result.addProperty("ack", gson.toJson(accepted))
            val card = checkoutCards[order.str("chat_id")].orEmpty().firstOrNull { it.str("cardId") == order.str("order_card_id") }
            val soldOut = card?.getAsJsonArray("skus")?.map { it.asJsonObject }.orEmpty()
                .filter { it.get("checked")?.asBoolean == true && it.get("stock")?.asLong == 0L }.map { it.str("name") }
            if (soldOut.isNotEmpty()) {
                card?.addProperty("status", 2)
                frames.add(gson.toJson(mapOf("event" to "order_create_failed", "uuid" to UUID.randomUUID().toString(),
                    "timestamp" to System.currentTimeMillis().toString(), "trace_id" to request.str("trace_id"),
                    "data" to mapOf("chat_id" to order.str("chat_id"), "card_id" to order.str("order_card_id"), "error_code" to 1,
                        "error_message" to "Out of stock: " + soldOut.joinToString(", ")))))
                return result
            }
            card?.addProperty("status", 3)
            frames.add(gson.toJson(mapOf("event" to "order_create_success", "uuid" to UUID.randomUUID().toString(),
                "timestamp" to System.currentTimeMillis().toString(), "trace_id" to request.str("trace_id"),
                "data" to mapOf("chat_id" to order.str("chat_id"), "card_id" to order.str("order_card_id"),
                    "order_response" to mapOf("id" to "order." + order.str("order_card_id"))))))
            return result
        }
        // A question of the chat page (event "batch_chat", its text messages): acked with the question's id and its chat's
        // id, and answered by a "chat" push whose rich-text message (type 9, one text item) quotes the question back.
        if (request.str("event") == "batch_chat") {
            val data = request.getAsJsonObject("data")
            val question = data.getAsJsonArray("messages")?.map { it.asJsonObject }.orEmpty()
                .filter { it.get("type")?.asInt == 1 }.joinToString(" ") { it.str("content") }
            val chatId = data.str("chat_id").ifEmpty { "chat" + ids.getAndIncrement() }
            val msgId = "m" + ids.getAndIncrement()
            val now = System.currentTimeMillis().toString()
            result.addProperty("ack", gson.toJson(accepted + ("data" to listOf(mapOf("chat_id" to chatId, "content" to question, "id" to msgId,
                "sender_id" to "user", "status" to 1, "type" to 1)))))
            val answer = gson.toJson(mapOf("is_complete" to true, "data" to listOf(mapOf("type" to 1, "data" to "You asked: $question"))))
            frames.add(gson.toJson(mapOf("event" to "chat", "uuid" to UUID.randomUUID().toString(), "timestamp" to now,
                "trace_id" to request.str("trace_id"), "data" to listOf(mapOf("id" to msgId + "_answer", "type" to 9, "status" to 1,
                    "chat_id" to chatId, "update_time" to now, "content" to answer)))))
            return result
        }
        if (request.str("type") != "user.message.send") {
            result.addProperty("ack", gson.toJson(if (request.has("event")) accepted else mapOf("code" to 0, "msg" to "")))
            return result
        }
        val data = request.getAsJsonObject("data")
        val question = data.getAsJsonObject("payload")?.getAsJsonArray("inputs")
            ?.mapNotNull { (it.asJsonObject.get("info") as? JsonObject)?.get("text")?.asString }.orEmpty().joinToString(" ")
        val msgId = "m" + ids.getAndIncrement()
        val answerId = msgId + "_answer"
        val now = System.currentTimeMillis().toString()
        result.addProperty("ack", gson.toJson(mapOf("code" to 0, "msg" to "", "data" to mapOf("msg_id" to msgId, "timestamp" to now))))
        // A question asking for research is answered as the research agent does: its plan (an ai_planning message), then
        // the report as a deep_report card named after the question, its report page on this server.
        val research = Regex("research|研究", RegexOption.IGNORE_CASE).containsMatchIn(question)
        val markdown = if (!research) mapOf("element_type" to "markdown", "markdown" to mapOf("text" to "You asked: $question"))
            else mapOf("element_type" to "native_card", "native_card" to mapOf("card_type" to "deep_report", "data" to mapOf(
                "title" to question, "summary" to "A report on: $question", "report_h5" to server!!.url("/report/$answerId").toString())))
        val payload = { type: Int, messageType: String, part: Pair<String, Any?> ->
            mapOf("content_type" to type, "message_type" to messageType, part) }
        // The question's chat is one of the chats (moved to newest), titled by its first question unless renamed.
        chat(data.str("session_id")).takeIf { it.str("title").isEmpty() }?.addProperty("title", question)
        messages.getOrPut(data.str("session_id")) { ArrayList() }.addAll(listOf(
            mapOf("msg_id" to msgId, "session_id" to data.str("session_id"), "timestamp" to now,
                "msg_info" to mapOf("payloads" to listOf(payload(4, "user_input", "inputs" to data.getAsJsonObject("payload")?.get("inputs"))))),
            mapOf("msg_id" to answerId, "session_id" to data.str("session_id"), "timestamp" to now, "reply_to" to msgId,
                "msg_info" to mapOf("payloads" to listOf(payload(7, "ai_answer", "element" to markdown))))
        ).map { gson.toJsonTree(it).asJsonObject })
        val frameIds = mapOf("msg_id" to answerId, "session_id" to data.str("session_id"), "reply_to" to msgId, "timestamp" to now)
        val plan = frameIds + ("msg_id" to msgId + "_plan") + ("payload" to payload(7, "ai_planning",
            "element" to mapOf("element_type" to "markdown", "markdown" to mapOf("text" to "Plan: research \"$question\", then report"))))
        listOfNotNull(
            "agent.stream.start" to frameIds + ("payload" to emptyMap<String, Any>()),
            ("agent.stream.delta" to plan).takeIf { research },
            "agent.stream.delta" to frameIds + ("payload" to payload(7, "ai_answer", "element" to markdown)),
            "agent.stream.end" to frameIds + ("finish_reason" to "stop")
        ).forEachIndexed { seq, (type, frameData) ->
            frames.add(gson.toJson(mapOf("request_id" to request.str("request_id"), "type" to type, "biz" to request.str("biz"),
                "reply_to" to msgId, "seq" to seq, "data" to frameData)))
        }
        return result
    }

    /**
     * The newest published package, when newer than the version the request's User-Agent names: its version, size and
     * MD5, and its URL on the package host; the dialog shows.
     */
    private fun upgrade(userAgent: String): Map<String, Any>? {
        val code = Regex("Build/(\\d+)").find(userAgent)?.groupValues?.get(1)?.toInt() ?: 0
        val (version, release) = releases.lastEntry()?.takeIf { it.key > code } ?: return null
        val md5 = java.security.MessageDigest.getInstance("MD5").digest(release.second).joinToString("") { "%02x".format(it) }
        return mapOf("versionCode" to version, "versionName" to release.first, "apkSize" to release.second.size,
            "md5" to md5, "cosUrl" to packageHost().url("/apk/$version.apk").toString(), "isShowDialog" to true,
            "isPreDownload" to (version in preDownloads), "useNoWifiUpgrade" to (version in preDownloads))
    }

    /** The package host's key store (PKCS12, password "standin"): keytool's self-signed certificate for localhost. */
    @JvmStatic
    val packageKeyStore: java.io.File by lazy {
        java.io.File.createTempFile("standin-host", ".p12").also { file ->
            file.delete()
            val keytool = java.io.File(System.getProperty("java.home"), "bin/keytool").path
            ProcessBuilder(keytool, "-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", file.path, "-storepass", "standin", "-keypass", "standin").inheritIO().start().waitFor()
        }
    }

    /** Starts the package host (once): https with [packageKeyStore]'s certificate, serving /apk/<version>.apk. */
    @Synchronized
    private fun packageHost(): MockWebServer = packageHost ?: MockWebServer().also { host ->
        val keys = java.security.KeyStore.getInstance("PKCS12").apply { packageKeyStore.inputStream().use { load(it, "standin".toCharArray()) } }
        val managers = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keys, "standin".toCharArray()) }.keyManagers
        host.useHttps(javax.net.ssl.SSLContext.getInstance("TLS").apply { init(managers, null, null) }.socketFactory, false)
        host.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@BackendStandIn) {
                if (request.method == "POST") return formUpload(request)
                request.requestUrl.encodedPath().removePrefix("/files/").let { id -> uploads[id] }?.let { return MockResponse().setBody(okio.Buffer().write(it)) }
                val version = request.requestUrl.encodedPath().removePrefix("/apk/").removeSuffix(".apk").toIntOrNull()
                releases[version]?.let { MockResponse().setBody(okio.Buffer().write(it.second)) } ?: MockResponse().setResponseCode(404)
            }
        }
        host.start()
        packageHost = host
    }

    /** A form upload (multipart: key, token, file): keeps the file's bytes under its key and answers the key, as the cloud does. */
    private fun formUpload(request: RecordedRequest): MockResponse {
        val body = request.body.readString(Charsets.ISO_8859_1)
        val boundary = "--" + request.getHeader("Content-Type").orEmpty().substringAfter("boundary=")
        val parts = body.split(boundary).associate { part ->
            Regex("name=\"([^\"]*)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1).orEmpty() to
                part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        }
        val key = parts["key"] ?: return MockResponse().setResponseCode(400)
        uploads[key] = parts["file"].orEmpty().toByteArray(Charsets.ISO_8859_1)
        return MockResponse().setHeader("Content-Type", "application/json").setHeader("X-Reqid", "standin.$key")
            .setBody(gson.toJson(mapOf("key" to key, "hash" to uploads[key]!!.size.toString())))
    }

    /** Where an uploaded file is served: the package host's /files/<id>. */
    private fun fileUrl(id: String): String = packageHost().url("/files/$id").toString()

    /** The text of a kept message's payload: the question's inputs or the answer's markdown. */
    private fun textOf(message: JsonObject): String {
        val payload = message.getAsJsonObject("msg_info").getAsJsonArray("payloads")[0].asJsonObject
        return payload.getAsJsonArray("inputs")?.mapNotNull { (it.asJsonObject.get("info") as? JsonObject)?.get("text")?.asString }?.joinToString(" ")
            ?: payload.getAsJsonObject("element")?.getAsJsonObject("markdown")?.str("text").orEmpty()
    }

    /** "No update": the version the request's User-Agent names (Version/<name> Build/<code>). */
    private fun noUpdate(userAgent: String): Map<String, Any> {
        val code = Regex("Build/(\\d+)").find(userAgent)?.groupValues?.get(1)?.toInt() ?: 0
        val name = Regex("Version/(\\S+)").find(userAgent)?.groupValues?.get(1).orEmpty()
        return mapOf("versionCode" to code, "versionName" to name)
    }

    /** The session named by a request, made when first named; its update time moves to now. */
    private fun chat(chatId: String): JsonObject {
        val chat = chats.remove(chatId) ?: JsonObject().apply {
            addProperty("chat_id", chatId)
            addProperty("title", "")
        }
        chat.addProperty("update_time", System.currentTimeMillis())
        chats[chatId] = chat
        return chat
    }

    /** One page of a list, the cursor being the index to start at. */
    private fun page(all: List<Any>, request: JsonObject, listName: String): Map<String, Any> {
        val from = request.str("cursor").toIntOrNull() ?: 0
        val size = if (request.has("size")) request.get("size").asInt else all.size
        val end = minOf(all.size, from + size)
        val items = if (from < end) all.subList(from, end) else emptyList()
        return mapOf(listName to items, "next_cursor" to end.toString(), "has_more" to (end < all.size))
    }

    /** One page of a note list (NoteListResponse), from the request's cursor_score (an index) and num, its cards drawn by select_note_card. */
    private fun notePage(all: List<JsonObject>, request: RecordedRequest): Map<String, Any> {
        val url = request.requestUrl
        val query = JsonObject().apply {
            addProperty("cursor", url.queryParameter("cursor_score").orEmpty())
            url.queryParameter("num")?.toIntOrNull()?.let { addProperty("size", it) }
        }
        val page = page(all, query, "items")
        return mapOf("items" to page.getValue("items"), "next_cursor" to page.getValue("next_cursor"),
            "has_no_more" to (page["has_more"] != true), "notes_total" to all.size, "boards_total" to 0,
            "template_info" to mapOf("name" to "select_note_card", "type" to "DSL"))
    }

    /** The boards (folders) of the collected notes, newest first. */
    private fun boards(): List<String> = collectedNotes.reversed().map { it.str("board_id") }.filter { it.isNotEmpty() }.distinct()

    /** NoteCardInfoResponse for a pick (select_notes_infos: per tab, the picked note ids in "list"). */
    private fun noteCard(selectNotesInfos: String): Map<String, Any> {
        val infos = JsonParser.parseString(selectNotesInfos).asJsonArray
        val picked = infos.flatMap { info -> info.asJsonObject.getAsJsonArray("list")?.map { it.asString }.orEmpty() }
        val noteIds = picked.map { mapOf("type" to "note", "info" to mapOf("id" to it)) }
        val batchId = "batch" + ids.getAndIncrement()
        noteBatches[batchId] = picked
        // The card's data is what the chat input sends for the pick (an input's type and info).
        val card = mapOf("card_id" to "card-$batchId", "type" to "note", "template_name" to "input_note_card",
            "data" to mapOf("type" to if (picked.size > 1) "NOTES" else "NOTE", "info" to mapOf("select_notes_infos" to infos,
                "note_ids" to noteIds, "batch_id" to batchId)), "note_ids" to noteIds, "batch_id" to batchId)
        return mapOf("result" to mapOf("success" to true), "cards" to listOf(card), "batch_id" to batchId)
    }

    private fun formField(body: String, name: String): String = body.split('&').map { it.split('=', limit = 2) }
        .firstOrNull { it[0] == name }?.getOrNull(1)?.let { java.net.URLDecoder.decode(it, "UTF-8") }.orEmpty()

    private fun envelope(data: Any?, code: Int, msg: String): MockResponse {
        val body = JsonObject()
        body.add("data", gson.toJsonTree(data))
        body.addProperty("code", code)
        body.addProperty("msg", msg)
        body.addProperty("success", code == 0)
        body.addProperty("trace_id", UUID.randomUUID().toString())
        return MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())
    }

    /** The signed-in user whose session (as checkVerifyCode or login/xhs answered it) the request carries, or "". */
    private fun userOf(request: RecordedRequest): String =
        (users.values + xhsUsers.values).firstOrNull { "session.$it." in request.headers.toString() + request.requestUrl }.orEmpty()

    private fun JsonObject.str(name: String): String =
        get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
}
