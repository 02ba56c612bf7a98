/*
 * Keeps records in SQLite and settings in SharedPreferences. Both go through private helpers that
 * convert models with Gson. A record is written by save, which turns the model into a JSON tree,
 * flattens its pickup and destination into prefixed columns and keeps only fields that are columns
 * of the table. It is read back by record, which rebuilds the JSON from the cursor and undoes the
 * flattening before Gson makes the model. Settings pass through put and get, which store every
 * value as JSON text. Call initCache and initDatabase before anything else, because prefs and
 * helper are lateinit.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.location.Location
import android.os.Build
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken

/**
 * The local store. Records (books, receipts, trips, messages, payment methods, tracked locations)
 * and the driver live in AppDatabaseHelper's tables, each model field in the column of its JSON name. Settings
 * and flags live in one SharedPreferences file, each value as JSON under the key that its setter,
 * saveServerConfig or the server's login answer (saveAnswer) writes.
 */
class LocalDataSource {
    /**
     * Used for preference values and to read rows back; it leaves null fields out of the JSON it
     * writes.
     */
    private val gson = Gson()
    /**
     * Keeps null fields in the tree, so saving a model whose field is null writes NULL into that
     * column and clears an older value.
     */
    private val rowGson = GsonBuilder().serializeNulls().create()
    /**
     * Any call before initCache or initDatabase throws UninitializedPropertyAccessException from
     * these.
     */
    private lateinit var prefs: SharedPreferences
    private lateinit var helper: AppDatabaseHelper
    /**
     * Read on every use; SQLiteOpenHelper hands back the same open database once it has opened it.
     */
    private val db get() = helper.writableDatabase
    private val columns = HashMap<String, Set<String>>()
    /** A book's pickup and destination are kept in the p_ and d_ columns. */
    private val stops = mapOf("pickup" to "p_", "destination" to "d_")

    fun initCache(context: Context) {
        prefs = context.getSharedPreferences("driver", Context.MODE_PRIVATE)
    }

    fun initDatabase(context: Context) {
        helper = AppDatabaseHelper(context)
    }

    /**
     * Every value is stored as its JSON text, so "abc" is kept as "\"abc\"", 5 as "5" and null as
     * "null".
     */
    private fun put(key: String, value: Any?) = prefs.edit().putString(key, gson.toJson(value)).apply()
    /**
     * The reified TypeToken keeps generic arguments, so a List<ExchangeRate> comes back with typed
     * elements. A missing key gives null.
     */
    private inline fun <reified T> get(key: String): T? =
        prefs.getString(key, null)?.let { gson.fromJson<T>(it, object : TypeToken<T>() {}.type) }
    /**
     * Only a stored JSON true counts; a missing key, false or null gives false. i gives 0 for a
     * missing key.
     */
    private fun b(key: String) = get<Boolean>(key) == true
    private fun s(key: String) = get<String>(key)
    private fun i(key: String) = get<Int>(key) ?: 0

    /** Keeps each entry of the server's login answer under its own key. */
    fun saveAnswer(answer: JsonObject) =
        prefs.edit().apply { answer.entrySet().forEach { (k, v) -> putString(k, v.toString()) } }.apply()

    /**
     * Strings, numbers and booleans go into a column as their plain text, so true becomes "true".
     * Anything else becomes JSON text, which record parses back. Null stays null and is stored as
     * SQL NULL.
     */
    private fun text(v: Any?) = when (v) {
        null -> null
        is String, is Number, is Boolean -> v.toString()
        else -> gson.toJson(v)
    }

    /** Writes the model into the row of table whose key column holds the model's key. */
    private fun save(table: String, key: String, model: Any) {
        // The model must serialize to a JSON object, or asJsonObject throws.
        val json = rowGson.toJsonTree(model).asJsonObject
        // This flattens a stop. With prefix "p_", pickup {"address":"A","geo":[106.7,10.8]}
        // becomes p_address "A", p_lng 106.7 and p_lat 10.8: the first geo element is longitude.
        stops.forEach { (name, p) ->
            (json[name] as? JsonObject)?.let { s ->
                json.remove(name)
                json.add(p + "address", s["address"])
                (s["geo"] as? JsonArray)?.let { json.add(p + "lng", it[0]); json.add(p + "lat", it[1]) }
            }
        }
        val cols = columns.getOrPut(table) {
            db.rawQuery("PRAGMA table_info($table)", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(1) else null }.toSet() }
        }
        val values = ContentValues()
        // JSON null becomes SQL NULL. Primitives are stored through asString, so numbers go in as
        // text. Objects and arrays go in as JSON text.
        json.entrySet().filter { it.key in cols }.forEach { (k, v) -> values.put(k, if (v.isJsonNull) null else if (v.isJsonPrimitive) v.asString else v.toString()) }
        // The key field has to be set. Its value selects the row to overwrite.
        val id = arrayOf(values.getAsString(key))
        // Works as an upsert. When no row holds the key, update changes 0 rows and the values are
        // inserted as a new row. An existing row keeps its rowid.
        if (db.update(table, values, "$key=?", id) == 0) db.insert(table, null, values)
    }

    /**
     * Reverses save for one cursor row. NULL and blob columns are skipped, so Gson leaves those
     * fields at their defaults.
     */
    private fun record(c: Cursor) = JsonObject().apply {
        for (i in 0 until c.columnCount) when (c.getType(i)) {
            Cursor.FIELD_TYPE_INTEGER -> addProperty(c.getColumnName(i), c.getLong(i))
            Cursor.FIELD_TYPE_FLOAT -> addProperty(c.getColumnName(i), c.getDouble(i))
            // Text that starts with { or [ is parsed back into JSON. If parsing fails, it stays a
            // plain string.
            Cursor.FIELD_TYPE_STRING -> add(c.getColumnName(i), c.getString(i).let { s ->
                if (s.startsWith("{") || s.startsWith("[")) runCatching { JsonParser.parseString(s) }.getOrElse { JsonPrimitive(s) } else JsonPrimitive(s)
            })
        }
        // A stop is rebuilt only when its p_lat or d_lat column holds a value. Its geo array is
        // [lng, lat], the order save split it in.
        stops.forEach { (name, p) ->
            val o = this
            if (has(p + "lat")) add(name, JsonObject().apply { add("address", o[p + "address"]); add("geo", JsonArray().apply { add(o[p + "lng"]); add(o[p + "lat"]) }) })
        }
    }

    /**
     * Every bind value becomes text through toString. An enum status is passed as its ordinal, and
     * a null value is bound as the text "null".
     */
    private fun args(values: Array<out Any?>) = values.map { it.toString() }.toTypedArray()
    /**
     * Each row goes through record and then Gson into T. T::class.java carries no generic
     * arguments, so T must be a plain model class.
     */
    private inline fun <reified T> rows(sql: String, vararg values: Any?): List<T> =
        db.rawQuery(sql, args(values)).use { c -> generateSequence { if (c.moveToNext()) gson.fromJson(record(c), T::class.java) else null }.toList() }
    /**
     * Gives the first column of the first row, or 0 when the query returns no rows.
     */
    private fun long(sql: String, vararg values: Any?) = db.rawQuery(sql, args(values)).use { if (it.moveToFirst()) it.getLong(0) else 0L }
    /**
     * Changes only the listed columns, each converted by text. If no row holds the id, nothing is
     * written, unlike save, which inserts.
     */
    private fun update(table: String, key: String, id: String?, vararg values: Pair<String, Any?>) {
        db.update(table, ContentValues().apply { values.forEach { (k, v) -> put(k, text(v)) } }, "$key=?", arrayOf(id))
    }
    /**
     * Gives the first Book row with that bookId, or null.
     */
    private fun book(id: String?) = rows<Book>("SELECT * FROM Book WHERE bookId=?", id).firstOrNull()
    /**
     * Reads the whole book, applies change and writes the whole book back through saveBook.
     * Nothing happens when the book is not stored.
     */
    private fun editBook(id: String?, change: Book.() -> Unit) {
        book(id)?.apply(change)?.let(::saveBook)
    }
    /**
     * The two track tables name their coordinate columns differently, so the column names are
     * picked from the table name.
     */
    private fun track(table: String, values: ContentValues, location: Location) = db.insert(table, null, values.apply {
        put(if (table == "LocationTrackOTW") "trackingLocationLatOTW" else "trackingLocationLat", location.latitude)
        put(if (table == "LocationTrackOTW") "trackingLocationLonOTW" else "trackingLocationLon", location.longitude)
    })

    // Books
    fun saveBook(book: Book) = save("Book", "bookId", book)
    /**
     * Every stored book, rebuilt by record; an empty table gives an empty list.
     */
    fun getBooks(): List<Book> = rows("SELECT * FROM Book")
    fun getBookById(bookId: String?) = book(bookId)
    /**
     * All books whose tripId column equals tripId.
     */
    fun getBookTrips(tripId: String): List<Book> = rows("SELECT * FROM Book WHERE tripId=?", tripId)
    /** The trip's books while the trip is stored in that state. */
    fun getTripsBy(tripId: String, status: TripData.Status): List<Book> =
        rows("SELECT Book.* FROM Book JOIN Trip ON Book.tripId = Trip.tripId WHERE Book.tripId=? AND Trip.status=?", tripId, status.ordinal)
    /** The trip's books that are themselves in that state. */
    fun getTripsByStatus(tripId: String, status: TripData.Status): List<Book> =
        rows("SELECT * FROM Book WHERE tripId=? AND status=?", tripId, status.ordinal)
    /**
     * page counts from 0; page 2 with limit 10 reads rows 20 to 29.
     */
    fun getTripsPage(page: Int, limit: Int): List<Book> = rows("SELECT * FROM Book LIMIT ? OFFSET ?", limit, page * limit)
    /**
     * Orders by rowid, so the last inserted book wins. Re-saving an existing book keeps its rowid
     * and does not move it to the end.
     */
    fun getLastBookId() = rows<Book>("SELECT * FROM Book ORDER BY rowid DESC LIMIT 1").firstOrNull()?.bookId
    /**
     * Counts matching rows; any count above 0 means the book is stored.
     */
    fun hasBook(bookId: String?) = long("SELECT COUNT(*) FROM Book WHERE bookId=?", bookId) > 0
    /**
     * The reverse of hasBook.
     */
    fun isIdAvailable(id: String) = !hasBook(id)
    /**
     * True when the book's bookId is in the Book table.
     */
    fun isBookValid(book: Book) = hasBook(book.bookId)
    /**
     * The number of Book rows.
     */
    fun getItemCount() = long("SELECT COUNT(*) FROM Book").toInt()
    /**
     * Gives the stored book's distance field, or 0.0 when the book is missing or has no distance.
     */
    fun getTariff(id: String?) = book(id)?.distance ?: 0.0
    /**
     * Deletes only the Book row; Receipt, Message and track rows for the id stay.
     */
    fun deleteBookById(bookId: String) = db.delete("Book", "bookId=?", arrayOf(bookId))
    /**
     * Writes the status column.
     */
    fun setBookPriority(bookId: String, status: Int) = update("Book", "bookId", bookId, "status" to status)
    /**
     * started stores the current time in milliseconds. Otherwise NULL clears the column, as a null
     * countdown does.
     */
    fun updateBookStatus(bookId: String, arrived: Boolean, countdown: Int?, started: Boolean) = update("Book", "bookId", bookId,
        "isArrived" to arrived, "durationCountdownNoshow" to countdown, "time_update_duration" to if (started) System.currentTimeMillis() else null)
    /**
     * Writes time into the arrived column.
     */
    fun updateBookTimestamp(bookId: String, time: Long) = update("Book", "bookId", bookId, "arrived" to time)
    /**
     * Reads the arrived column back; 0 when the book is missing.
     */
    fun getBookTimestamp(bookId: String) = long("SELECT arrived FROM Book WHERE bookId=?", bookId)
    /**
     * A null note clears the column.
     */
    fun updateBookNote(bookId: String, note: String?) = update("Book", "bookId", bookId, "note" to note)
    /**
     * Writes count into paxNumber.
     */
    fun updateBookCount(bookId: String, count: Int) = update("Book", "bookId", bookId, "paxNumber" to count)
    /** Photo URLs of the goods (collect) or of the recipient (deliver). */
    fun updateBookSettings(bookId: String, goods: Boolean, photos: List<String>?) =
        update("Book", "bookId", bookId, (if (goods) "goods_photo" else "recipient_photo") to photos)
    /**
     * Goes through editBook, so save flattens the new destination into the d_ columns. A null stop
     * leaves them as NULL.
     */
    fun updateBookExtra(bookId: String?, stop: StopLocation?) = editBook(bookId) { destination = stop }
    /** Replaces the first extra destinations with the given ones, in order. */
    fun updateBookItems(bookId: String?, items: List<StopLocation>) =
        editBook(bookId) { extraDestination = items + extraDestination.orEmpty().drop(items.size) }
    /**
     * Stores the new delivery info by saving the whole book through editBook.
     */
    fun updateBookDetails(bookId: String, info: DeliveryInfo?) = editBook(bookId) { deliveryInfo = info }
    /**
     * Stores the new services list by saving the whole book through editBook.
     */
    fun setBookServices(bookId: String?, services: ArrayList<ServiceItem>) = editBook(bookId) { this.services = services }
    /**
     * Kept in preferences under a per-book key, not in the Book table.
     */
    fun setBookLocked(bookId: String, locked: Boolean) = put("locked_$bookId", locked)
    /**
     * The preference stored under "etaFare_" plus the bookId; null when unset.
     */
    fun getEstimatedFare(bookId: String): BookingFare? = get("etaFare_$bookId")
    /**
     * The preference stored under "fare_" plus the bookId; null when unset.
     */
    fun getBookingFare(bookId: String): BookingFare? = get("fare_$bookId")
    /** Keeps only the books the server still lists, and stores its current ones. */
    fun syncJobs(ids: ArrayList<String>, jobs: List<Book>, location: Location) {
        // The deletions run first, so a book in jobs but missing from ids is deleted and then
        // stored again by the next line.
        getBooks().mapNotNull { it.bookId }.filter { it !in ids }.forEach(::deleteBookById)
        jobs.forEach(::saveBook)
        // Also appends the location to the trackLocation table.
        saveLocation(location)
    }
    /**
     * Stored in preferences as a JSON list, under "books" when key is null.
     */
    fun syncList(list: List<Book>?, key: String?) = put(key ?: "books", list)

    // Receipts
    fun saveReceipt(receipt: Receipt) = save("Receipt", "bookId", receipt)
    /**
     * The first Receipt row for the book, or null when there is none.
     */
    fun getBookReceipt(bookId: String): Receipt? = rows<Receipt>("SELECT * FROM Receipt WHERE bookId=?", bookId).firstOrNull()
    /**
     * True when a receipt is stored for id.
     */
    fun isBookSaved(id: String) = getBookReceipt(id) != null
    /** The view models' removeReceipt. */
    fun deleteBook(bookId: String) = db.delete("Receipt", "bookId=?", arrayOf(bookId))
    /**
     * A null rating stores count instead: rating null and count 4 writes 4.
     */
    fun updateBookRating(bookId: String, rating: Int?, count: Int) = update("Receipt", "bookId", bookId, "rating" to (rating ?: count))

    // Trips
    fun saveTrip(trip: TripData) = save("Trip", "tripId", trip)
    /**
     * Upserts each trip in list order.
     */
    fun saveTrips(list: List<TripData>) = list.forEach(::saveTrip)
    /**
     * Saves only a trip that is already stored; a null tripId or an unknown trip writes nothing.
     */
    fun saveTripUpdate(trip: TripData) = trip.tripId?.takeIf(::isTripSaved)?.let { saveTrip(trip) }
    /**
     * The first Trip row with that tripId, or null.
     */
    fun getTripById(id: String): TripData? = rows<TripData>("SELECT * FROM Trip WHERE tripId=?", id).firstOrNull()
    /**
     * Matches the STARTED and ENGAGED ordinals and takes the first row found.
     */
    fun getActiveTrip(): TripData? = rows<TripData>("SELECT * FROM Trip WHERE status IN (?, ?)", TripData.Status.STARTED.ordinal, TripData.Status.ENGAGED.ordinal).firstOrNull()
    /**
     * The tripId of that active trip, or null when there is none.
     */
    fun getActiveTripId() = getActiveTrip()?.tripId
    /**
     * True when some trip is STARTED or ENGAGED.
     */
    fun isTripInProgress() = getActiveTrip() != null
    /**
     * offset counts rows, not pages, unlike getTripsPage.
     */
    fun getTripsSlice(offset: Int, limit: Int): List<TripData> = rows("SELECT * FROM Trip LIMIT ? OFFSET ?", limit, offset)
    /**
     * True when a Trip row holds id.
     */
    fun isTripSaved(id: String) = getTripById(id) != null
    /**
     * Compares status with a raw number, which must be a TripData.Status ordinal to match what
     * updateTripState writes.
     */
    fun isTripValid(tripId: String, status: Int) = long("SELECT COUNT(*) FROM Trip WHERE tripId=? AND status=?", tripId, status) > 0
    /**
     * The number of Trip rows.
     */
    fun getCount() = long("SELECT COUNT(*) FROM Trip").toInt()
    /**
     * status is written as given, without checking it against the TripData.Status ordinals.
     */
    fun updateTripStatus(tripId: String, status: Int) = update("Trip", "tripId", tripId, "status" to status)
    /**
     * Writes the status's ordinal.
     */
    fun updateTripState(tripId: String, status: TripData.Status) = updateTripStatus(tripId, status.ordinal)
    /**
     * Deletes the Trip row only; its books stay in the Book table.
     */
    fun removeTrip(tripId: String) = db.delete("Trip", "tripId=?", arrayOf(tripId))
    /** The view models' deleteTrip: drops the trip's books. */
    fun cancelTrip(tripId: String) = db.delete("Book", "tripId=?", arrayOf(tripId))

    // Messages
    fun saveMessage(model: DismissEvent, bookId: String) = save("Message", "messageID", model.apply { this.bookId = bookId })
    /**
     * Same as saveMessage.
     */
    fun saveMessageWithBook(model: DismissEvent, bookId: String) = saveMessage(model, bookId)
    /**
     * Each message keeps the bookId it already carries.
     */
    fun saveMessages(messages: List<DismissEvent>) = messages.forEach { save("Message", "messageID", it) }
    /**
     * Wrapped in an ArrayList, so callers get a mutable list.
     */
    fun getMessages(bookId: String) = ArrayList(rows<DismissEvent>("SELECT * FROM Message WHERE bookId=?", bookId))
    /**
     * Writes status into the m_status column.
     */
    fun setMessageStatus(id: String, status: Int) = update("Message", "messageID", id, "m_status" to status)
    /**
     * Stores the flag as "true" and the message as JSON text, which record parses back.
     */
    fun saveTranslatedMessage(id: String, message: TranslatedMessage) = update("Message", "messageID", id, "translated" to true, "translatedMessage" to message)
    /**
     * Kept in preferences, not in the Message table.
     */
    fun setMessageUploadProgress(id: String, progress: Int) = put("upload_$id", progress)
    /**
     * A message counts as read when its m_status is above 0.
     */
    fun isMessageRead(id: String) = long("SELECT COUNT(*) FROM Message WHERE messageID=? AND m_status>?", id, 0) > 0
    /**
     * The number of Message rows for that book.
     */
    fun getMessageCount(bookId: String) = long("SELECT COUNT(*) FROM Message WHERE bookId=?", bookId).toInt()
    /**
     * Unread means m_status equal to 0, across all books.
     */
    fun getUnreadMessageCount() = long("SELECT COUNT(*) FROM Message WHERE m_status=?", 0).toInt()
    /**
     * The number of Message rows.
     */
    fun getTotalCount() = long("SELECT COUNT(*) FROM Message").toInt()

    // Payment methods and tracked locations
    fun saveItems(list: List<PaymentMethod>) {
        // Replaces all payment methods; an empty list leaves the table empty.
        db.delete("PaymentMethod", null, null)
        // Keyed by P_type, so a second method with the same type overwrites the row of the first.
        list.forEach { save("PaymentMethod", "P_type", it) }
    }
    /**
     * Gives every PaymentMethod row, not trips.
     */
    fun getTripList(): List<PaymentMethod> = rows("SELECT * FROM PaymentMethod")
    /**
     * The payment method stored under that P_type, or null.
     */
    fun getCardInfo(type: String): PaymentMethod? = rows<PaymentMethod>("SELECT * FROM PaymentMethod WHERE P_type=?", type).firstOrNull()
    /**
     * Appends one row per call and never updates; getTrack reads these rows back when bookId is
     * null.
     */
    fun saveLocation(location: Location) = db.insert("trackLocation", null, ContentValues().apply {
        put("lat", location.latitude); put("lng", location.longitude); put("provider", location.provider)
        put("accuracy", location.accuracy); put("altitude", location.altitude); put("time", location.time)
    })
    /** The view models' savePickupLocation: the first point of the book's ride track. */
    fun saveLocationWithName(location: Location, bookId: String) = track("LocationTrack", ContentValues().apply {
        put("trackingBookId", bookId); put("provider", location.provider); put("accuracy", location.accuracy)
        put("altitude", location.altitude); put("time", location.time)
    }, location)
    /** A point of the book's on-the-way track. */
    fun saveLocationWithLabel(location: Location, bookId: String) =
        track("LocationTrackOTW", ContentValues().apply { put("trackingBookIdOTW", bookId) }, location)

    /** The tracked fixes of the book's ride (LocationTrack) or way to the pickup (LocationTrackOTW); the driver's own (trackLocation) for a null book. */
    fun getTrack(bookId: String?, onTheWay: Boolean): Route {
        // Each branch reads a latitude column and then a longitude column, which the loop below
        // reads by index.
        val (sql, args) = when {
            bookId == null -> "SELECT lat, lng FROM trackLocation" to arrayOf<String>()
            onTheWay -> "SELECT trackingLocationLatOTW, trackingLocationLonOTW FROM LocationTrackOTW WHERE trackingBookIdOTW=?" to arrayOf(bookId)
            else -> "SELECT trackingLocationLat, trackingLocationLon FROM LocationTrack WHERE trackingBookId=?" to arrayOf(bookId)
        }
        // ORDER BY rowid returns the fixes in the order they were inserted.
        val fixes = db.rawQuery("$sql ORDER BY rowid", args).use { c ->
            generateSequence { if (c.moveToNext()) Location("track").apply { latitude = c.getDouble(0); longitude = c.getDouble(1) } else null }.toList()
        }
        // Sums the straight-line metres between neighbouring fixes: fixes A, B and C give AB + BC.
        // Zero or one fix gives 0.0.
        return Route(fixes.zipWithNext { a, b -> a.distanceTo(b).toDouble() }.sum(), fixes)
    }

    /**
     * Drops and recreates every table through the helper, emptying all records.
     */
    fun clearDatabase() = db.let { helper.dropTables(it); helper.createTables(it) }
    /**
     * Empties these four tables only; payment methods, the driver row and the tracks stay.
     */
    fun clearRecords() = listOf("Book", "Receipt", "Trip", "Message").forEach { db.delete(it, null, null) }
    /**
     * Forgets the cached column lists, so the next save to each table reads its columns again.
     */
    fun clearInternalCache() = columns.clear()
    /**
     * Removes every preference, including the server settings and the login answer.
     */
    fun clearCache() = prefs.edit().clear().apply()
    fun clearDraft() = prefs.edit().remove("draft").apply()
    /**
     * Stores 0 under notificationCount.
     */
    fun clearNotifications() = put("notificationCount", 0)
    /**
     * Works on the raw preference key, so any key can be removed.
     */
    fun removeRecord(id: String) = prefs.edit().remove(id).apply()
    /**
     * True when any value, even a stored "null", is kept under id.
     */
    fun isRecordStored(id: String) = prefs.contains(id)

    // Session, server and driver
    fun saveServerConfig(server: String, serverName: String, fleetId: String, port: Int, isDefault: Boolean?, serverLocation: String,
                         serverReport: String, clientId: String, clientSecret: String, signUp: String, mapUrl: String?, socketUrl: String?,
                         uploadUrl: String?) = mapOf("server" to server, "serverName" to serverName, "fleetId" to fleetId, "port" to port,
        "isDefault" to isDefault, "serverLocation" to serverLocation, "serverReport" to serverReport, "client_id" to clientId,
        "client_secret" to clientSecret, "signUp" to signUp, "mapUrl" to mapUrl, "socketUrl" to socketUrl, "uploadUrl" to uploadUrl).forEach(::put)
    /**
     * Read through s, so the JSON string put wrote comes back without quotes.
     */
    fun getServerUrl() = s("server")
    fun getServerName() = s("serverName")
    /**
     * 0 when no port is stored.
     */
    fun getSocketPort() = i("port")
    fun getServerLocation() = s("serverLocation")
    fun getServerReport() = s("serverReport")
    fun getClientId() = s("client_id")
    fun getClientSecret() = s("client_secret")
    fun getSignUpUrl() = s("signUp")
    fun getFleetId() = s("fleetId")
    fun getAccessToken() = s("accessToken")
    fun getRefreshToken() = s("refreshToken")
    fun getDeviceToken() = s("deviceToken")
    /**
     * True when an accessToken with a non-null JSON value is stored.
     */
    fun isLoggedIn() = getAccessToken() != null
    /**
     * A null token is never valid.
     */
    fun isTokenValid(token: String?) = token != null && token == getAccessToken()
    /**
     * True only when the stored expired flag is JSON true.
     */
    fun isExpired() = b("expired")
    /**
     * Needs both a stored access token and no true expired flag.
     */
    fun isSessionValid() = isLoggedIn() && !isExpired()
    /**
     * The stored userId string, or null.
     */
    fun getUserId() = s("userId")
    /**
     * Stored as JSON text under "username".
     */
    fun saveUsername(name: String) = put("username", name)
    fun getUsername() = s("username")
    /**
     * Stored as JSON text under "password".
     */
    fun savePassword(password: String) = put("password", password)
    fun getPassword() = s("password")
    /**
     * Either part is null when not stored.
     */
    fun getLoginCredentials() = Pair(getUsername(), getPassword())
    fun saveEmail(email: String) = put("email", email)
    fun getAccountName() = s("email")
    /**
     * Both values are written, each under its own key.
     */
    fun updatePhone(phone: String, country: String) { put("phone", phone); put("country", country) }
    fun getDriverPhone() = s("phone")
    fun getCountryCode() = s("country")
    /** The SOS number the server gave for the driver's area. */
    fun setPhoneNumber(number: String?) = put("phoneNumber", number)
    /** The logged-in driver, in the User table. */
    fun saveDriverInfo(info: DriverInfo) {
        // Keeps a single driver: the table is emptied before the new row is saved.
        db.delete("User", null, null)
        save("User", "userId", info)
    }
    /**
     * The first User row, or null.
     */
    fun getDriverInfo(): DriverInfo? = rows<DriverInfo>("SELECT * FROM User").firstOrNull()
    fun getDriverName() = getDriverInfo()?.fullName
    /**
     * True once a driver row is stored.
     */
    fun isLoaded() = getDriverInfo() != null
    fun saveUserProfile(profile: UserProfile) = put("userProfile", profile)
    fun getUserProfile(): UserProfile? = get("userProfile")
    fun setAvatarUrl(url: String) = put("avatar", url)
    fun getAvatarUrl() = s("avatar")
    fun setVehicle(vehicle: Vehicle) = put("vehicle", vehicle)
    fun getVehicle(): Vehicle? = get("vehicle")
    fun getVehicleNumber() = getVehicle()?.plateNumber
    /** The view models' travel mode for routes. */
    fun getLatestVersion() = s("travelMode")
    /**
     * Writes the number under "status".
     */
    fun setStatus(status: Int) = put("status", status)
    /**
     * Under the key that getStatusMessage reads.
     */
    fun setDriverStatus(status: String?) = put("driverStatus", status)
    fun getStatusMessage() = s("driverStatus")
    fun setOnline(online: Boolean) = put("online", online)
    fun isOnline() = b("online")
    /** Sets the online flag and tells whether it changed. */
    fun toggleOnline(online: Boolean) = (isOnline() != online).also { setOnline(online) }
    fun saveOnlineSession(session: OnlineSession) = put("onlineSession", session)
    fun getOnlineSession(): OnlineSession? = get("onlineSession")
    /**
     * Stored as a JSON object; null when unset.
     */
    fun saveMeterState(state: MeterState) = put("meterState", state)
    fun getMeterState(): MeterState? = get("meterState")
    fun saveFaceMaskAuth(auth: CurrencySettings.FaceMaskAuth) = put("faceMaskAuth", auth)
    fun getFaceMaskAuth(): CurrencySettings.FaceMaskAuth? = get("faceMaskAuth")
    /**
     * False when no auth is stored.
     */
    fun isFaceMaskRequired() = getFaceMaskAuth()?.isTurnOnVerify == true
    fun setAddressInfo(info: CurrencySettings.AddressInfo?) = put("address", info)
    fun getAddress(): CurrencySettings.AddressInfo? = get("address")
    /**
     * A JSON list of six entries in this order; nulls are kept as JSON null.
     */
    fun updateAddresses(pickupAddress: String?, pickupName: String?, dropAddress: String?, dropName: String?, extraAddress: String?, extraName: String?) =
        put("addresses", listOf(pickupAddress, pickupName, dropAddress, dropName, extraAddress, extraName))
    fun setCurrencyOption(currency: Currency) = put("currency", currency)
    fun getDefaultCurrency(): Currency? = get("currency")
    fun updateServices(services: ArrayList<Service>) = put("services", services)
    /**
     * Gives an empty list rather than null when nothing is stored.
     */
    fun getServicesList(): ArrayList<Service> = get("services") ?: ArrayList()
    fun setServices(services: ArrayList<Service>) = put("selectedServices", services)
    /**
     * Gives an empty list rather than null when nothing is stored.
     */
    fun getSelectedServices(): ArrayList<Service> = get("selectedServices") ?: ArrayList()
    fun saveZones(zones: ArrayList<String>) = put("zones", zones)
    fun getZones(): ArrayList<String> = get("zones") ?: ArrayList()
    /**
     * Gson writes the Long keys as JSON object keys, which are strings.
     */
    fun updateElementPrices(prices: HashMap<Long, Double>) = put("elementPrices", prices)
    /**
     * Writes three separate keys; a null language or theme is stored as "null".
     */
    fun updateSettings(notifications: Boolean, language: String?, theme: String?) {
        put("push", notifications); put("language", language); put("theme", theme)
    }
    fun setNotificationsEnabled(enabled: Boolean) = put("push", enabled)
    fun isPushEnabled() = b("push")
    fun getPreferredLanguage() = s("language")
    /**
     * Without full, the part before the first hyphen is kept: "en-US" gives "en".
     */
    fun getLanguageCode(full: Boolean) = getPreferredLanguage()?.let { if (full) it else it.substringBefore('-') }
    /**
     * False when no theme is stored or the stored theme is "".
     */
    fun isThemeEnabled() = !s("theme").isNullOrEmpty()
    fun setLanguageIndex(index: Int) = put("languageIndex", index)
    fun getLanguageIndex() = i("languageIndex")
    fun setDarkMode(on: Boolean) = put("darkMode", on)
    fun isDarkModeEnabled() = b("darkMode")
    fun setSoundEnabled(on: Boolean) = put("sound", on)
    fun isSoundEnabled() = b("sound")
    fun setAutoAcceptEnabled(on: Boolean) = put("autoAccept", on)
    fun isAutoAcceptEnabled() = b("autoAccept")
    fun setDebugMode(on: Boolean) = put("debug", on)
    fun isDebugEnabled() = b("debug")
    fun setPageLimit(limit: Int) = put("pageSize", limit)
    /**
     * 0 when no page size is stored.
     */
    fun getPageSize() = i("pageSize")
    fun setTripCount(count: Int) = put("tripCount", count)
    fun getTripCount() = i("tripCount")
    fun setRetentionDays(days: Int) = put("retentionDays", days)
    /**
     * Read from Build, not from preferences.
     */
    fun getDeviceModel(): String = Build.MODEL
    /**
     * Looks permission up in the permissions array from the login answer; false when none is
     * stored.
     */
    fun isPermissionGranted(permission: String) = permission in getPermissions()
    /**
     * Gives the raw stored text. A string saved through put comes back in JSON quotes, e.g.
     * "\"abc\"".
     */
    fun getSetting(key: String): String? = prefs.getString(key, null)
    /**
     * A null feature name is never enabled. Otherwise feature is used as the preference key.
     */
    fun isFeatureEnabled(feature: String?) = feature != null && b(feature)
    fun isVerifiedFlag(key: String) = b(key)
    /**
     * Looks up "notification_" plus the id as a flag.
     */
    fun isNotificationShown(id: String) = b("notification_$id")

    // What the server's login answer sets
    fun getAppConfig(): AppConfig? = get("appConfig")
    fun getFleetName() = s("fleetName")
    fun getFleetSetting(): FleetSetting? = get("fleetSetting")
    fun getCompanyInfo(): CompanyInfo? = get("company")
    fun getCommission(): Commission? = get("commission")
    fun getSupportInfo(): SupportInfo? = get("support")
    fun getZoneInfo(): ZoneInfo? = get("zone")
    fun getShiftInfo(): ShiftInfo? = get("shift")
    fun getDriverRating(): DriverRating? = get("driverRating")
    fun getBankAccount(): BankAccount? = get("bankAccount")
    fun getBankInfo(): CurrencySettings.BankInfo? = get("bankInfo")
    fun getTopUpSetting(): CurrencySettings.TopUpSetting? = get("topUpSetting")
    fun getPaymentDetails(): CurrencySettings.PaymentDetails? = get("paymentDetails")
    fun getReferralSetting(): CurrencySettings.ReferralSetting? = get("referralSetting")
    /**
     * Gives the first stored rate whose currencyISO equals code; null when none matches or no
     * rates are stored.
     */
    fun getExchangeRate(code: String?) = get<List<CurrencySettings.ExchangeRate>>("exchangeRates")?.find { it.currencyISO == code }
    fun getCurrentFare(): BookingFare? = get("currentFare")
    fun getAnnouncements(): ArrayList<Announcement> = get("announcements") ?: ArrayList()
    fun getCancelReasons(): List<CancelReason> = get("cancelReasons") ?: emptyList()
    fun getContacts(): ArrayList<Contact> = get("contacts") ?: ArrayList()
    /**
     * Gives an empty map when no translations are stored.
     */
    fun getTranslations(): HashMap<String, String> = get("translations") ?: HashMap()
    fun getRecentPlaces(): List<PlaceSuggestion> = get("recentPlaces") ?: emptyList()
    fun getCurrencyList(): List<Currency> = get("currencies") ?: emptyList()
    fun getFavoriteCurrencies(): List<Currency> = get("favoriteCurrencies") ?: emptyList()
    fun getPaymentTypes(): ArrayList<PaymentType> = get("paymentTypes") ?: ArrayList()
    fun getBookingList(): List<CurrencyAmount> = get("bookingList") ?: emptyList()
    fun getAllBookings(): List<CurrencyAmount> = get("allBookings") ?: emptyList()
    /**
     * The array getters give an empty array rather than null.
     */
    fun getLanguages(): Array<String> = get("languages") ?: emptyArray()
    fun getPermissions(): Array<String> = get("permissions") ?: emptyArray()
    fun getCancelOptions(): Array<String> = get("cancelOptions") ?: emptyArray()
    fun getCarTypes(): Array<String> = get("carTypes") ?: emptyArray()
    fun getCountries(): Array<String> = get("countries") ?: emptyArray()
    fun getBalance(): Double? = get("balance")
    fun getCashBalance(): Double? = get("cashBalance")
    /**
     * 0 when the login answer had no lastSyncTime.
     */
    fun getLastSyncTime() = get<Long>("lastSyncTime") ?: 0L
    fun getTimeZone() = s("timeZone")
    fun getEnvironment() = s("environment")
    fun getCurrencyCode() = s("currencyISO")
    fun getCurrencySymbol() = s("currencySymbol")
    fun getSpeedLimit() = s("speedLimit")
    fun getAppVersion() = s("appVersion")
    fun getVersionCode() = i("versionCode")
    fun getPriority() = i("priority")
    fun getOfflineCount() = i("offlineCount")
    /**
     * Counts up from 0 when unset; clearNotifications writes 0 here.
     */
    fun getNotificationCount() = i("notificationCount")
    fun getRetryLimit() = i("retryLimit")
    fun getRetryCount() = i("retryCount")
    fun getBatteryThreshold() = i("batteryThreshold")
    fun getSortIndex() = i("sortIndex")
    fun getDuration() = i("duration")
    fun getRadius() = i("radius")
    fun getQueueSize() = i("queueSize")
    fun isBookedIn() = b("bookedIn")
    fun isDataReady() = b("dataReady")
    fun isTripsSynced() = b("tripsSynced")
    fun isSyncing() = b("syncing")
    /**
     * True until a JSON true is stored under "launched", so a missing key means first launch.
     */
    fun isFirstLaunch() = !b("launched")
    fun isNewUser() = b("newUser")
    fun isSignedUp() = b("signedUp")
    fun isProfileCompleted() = b("profileCompleted")
    fun isDocumentExpired() = b("documentExpired")
    fun isTutorialShown() = b("tutorialShown")
    fun isOverlayPermissionAsked() = b("overlayAsked")
    fun isBatterySaverIgnored() = b("batterySaverIgnored")
    fun isVibrationEnabled() = b("vibration")
    fun isTrafficShown() = b("traffic")
    fun isMarketplaceEnabled() = b("marketplace")
    fun isIntercityEnabled() = b("intercity")
    fun isDeliveryEnabled() = b("delivery")
    fun isQueueEnabled() = b("queue")
    fun isReferralEnabled() = b("referral")
    /**
     * As with every flag below, false unless the login answer stored JSON true under the key.
     */
    fun isWalletEnabled() = b("wallet")
    fun isCashWalletEnabled() = b("cashWallet")
    fun isTopUpEnabled() = b("topUp")
    fun isWithdrawEnabled() = b("withdraw")
    fun isChatEnabled() = b("chat")
    fun isSosEnabled() = b("sos")
    fun isHeatMapEnabled() = b("heatMap")
    fun isNavigationEnabled() = b("navigation")
    fun isMeterEnabled() = b("meter")
    fun isTipEnabled() = b("tip")
    fun isRatingEnabled() = b("rating")
    fun isNoShowEnabled() = b("noShow")
    fun isBankingEnabled() = b("banking")
    fun isGCashEnabled() = b("gCash")
    fun isTranslateEnabled() = b("translate")
    fun isFlightInfoEnabled() = b("flightInfo")
    /**
     * Reads the "tracking" flag, not any stored track rows.
     */
    fun isLocationTrackingEnabled() = b("tracking")
    fun isFareShown() = b("showFare")
    fun isPassengerPhoneShown() = b("showPassengerPhone")
    fun isDestinationShown() = b("showDestination")
    fun isCancelAllowed() = b("cancelAllowed")
    fun isRejectAllowed() = b("rejectAllowed")
    fun isStreetHailEnabled() = b("streetHail")
    fun isTransactionHistoryEnabled() = b("transactionHistory")
    fun isInboxEnabled() = b("inbox")
    fun isCreditCardEnabled() = b("creditCard")
    fun isPromotionEnabled() = b("promotion")
    fun isBannerShown() = b("banner")
    fun isAboutShown() = b("about")
    fun isQrPaymentEnabled() = b("qrPayment")
    fun isVoiceEnabled() = b("voice")
    /**
     * False unless the login answer stored JSON true under "sharing".
     */
    fun isSharingEnabled() = b("sharing")
}
