/*
 * Routes the app's data requests through one injected object that holds a local source and a
 * remote source. Apart from login, each method calls exactly one of the two. Local reads and
 * writes return their values directly. Most remote calls take a Kotlin Continuation and hand back
 * whatever the remote source returns, so suspension and resumption happen there. Where a method
 * checks reference arguments, it uses checkNotNullParameter before forwarding them unchanged. No
 * method combines results or writes a remote reply into local storage. login reads the stored
 * server URL locally, connects the socket through connectSocket, and only then sends the login
 * request.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

@Singleton
public final class DataRepository implements Repository {

    /**
     * Public and final: set once in the constructor and readable from other classes. Code that
     * calls a source through these fields bypasses the checkNotNullParameter calls this facade makes first.
     */
    public final LocalDataSource localSource;
    /**
     * Most remote methods take a Continuation. The socket methods, login, refreshToken,
     * unsubscribeBooking and itServiceOffer reach this field without one. Synchronous reads that
     * return a plain value mostly go to localSource, but getSocketState and isSocketConnected are
     * read from this field.
     */
    public final RemoteDataSource remoteSource;

    /**
     * Both sources pass through checkNotNullParameter, each with its own parameter name, before either field is
     * assigned.
     */
    @Inject
    public DataRepository(LocalDataSource localDataSource, RemoteDataSource remoteDataSource) {
        // If either check throws, the constructor ends before any field is assigned, so no
        // instance with a null source is ever produced. Every later method dereferences these
        // fields without checking them again.
        Intrinsics.checkNotNullParameter(localDataSource, "localDataSource");
        Intrinsics.checkNotNullParameter(remoteDataSource, "remoteDataSource");
        this.localSource = localDataSource;
        this.remoteSource = remoteDataSource;
    }

    /**
     * Synchronous reads like this one return whatever localSource returns, null included. The
     * facade adds no default, fallback or conversion.
     */
    @Override
    public DriverInfo getDriverInfo() {
        return this.localSource.getDriverInfo();
    }

    /**
     * Remote methods follow the Java signature of a Kotlin suspend function. The Continuation is
     * the caller's own and is handed straight through. The returned Object is either the finished
     * result or the COROUTINE_SUSPENDED marker, in which case the value arrives later through that
     * continuation. Inspecting or wrapping the return value here would break that contract, so
     * these methods must stay single forwarding calls.
     */
    public Object checkIntercity(Continuation<? super IntercityStatus> continuation) {
        return this.remoteSource.checkIntercity(continuation);
    }

    /**
     * The same HashMap instance is passed on. This method neither reads nor validates its keys, so
     * the request fields that are required are decided entirely by remoteSource. params has no
     * checkNotNullParameter call, so a null map also reaches remoteSource.
     */
    public Object getDriverStatistics(HashMap<String, Object> params, Continuation<? super DriverStatistics> continuation) {
        return this.remoteSource.getDriverStatistics(params, continuation);
    }

    /**
     * The facade makes no copy of its own. Whether edits to the returned list reach stored data
     * depends on what localSource hands out. saveZones is the write path for the same kind of
     * list.
     */
    public ArrayList<String> getZones() {
        return this.localSource.getZones();
    }

    public AppConfig getAppConfig() {
        return this.localSource.getAppConfig();
    }

    public boolean isAutoAcceptEnabled() {
        return this.localSource.isAutoAcceptEnabled();
    }

    /**
     * Continuation<Object> gives no typed result, so the caller has to cast whatever value the
     * continuation resumes with. The same holds for every remote method here declared with
     * Continuation<Object>.
     */
    public Object sendSms(HashMap<String, Object> params, Continuation<Object> continuation) {
        return this.remoteSource.sendSms(params, continuation);
    }

    /**
     * countdown is a boxed Integer between two booleans. Only bookId passes through checkNotNullParameter; the rest
     * are forwarded unchanged in this order.
     */
    public void updateBookStatus(String bookId, boolean arrived, Integer countdown, boolean started) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localSource.updateBookStatus(bookId, arrived, countdown, started);
    }

    @Override
    public void setDarkMode(boolean darkMode) {
        this.localSource.setDarkMode(darkMode);
    }

    /**
     * This calls a different remoteSource method from checkIntercity, although both resolve to an
     * IntercityStatus. Neither result is kept here, so calling one does not make the other's
     * answer available.
     */
    public Object getIntercityStatus(Continuation<? super IntercityStatus> continuation) {
        return this.remoteSource.getIntercityStatus(continuation);
    }

    public String getFleetName() {
        return this.localSource.getFleetName();
    }

    public ArrayList<Announcement> getAnnouncements() {
        return this.localSource.getAnnouncements();
    }

    public Object getTripEstimate(HashMap<String, Object> params, Continuation<? super TripData.TripEstimate> continuation) {
        return this.remoteSource.getTripEstimate(params, continuation);
    }

    public boolean isSoundEnabled() {
        return this.localSource.isSoundEnabled();
    }

    public Object addContact(HashMap<String, Object> params, Continuation<Object> continuation) {
        return this.remoteSource.addContact(params, continuation);
    }

    /**
     * The int priority is forwarded with no range check, so zero, negative or very large values
     * reach localSource as given.
     */
    public void setBookPriority(String bookId, int priority) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localSource.setBookPriority(bookId, priority);
    }

    @Override
    public String getUserId() {
        return this.localSource.getUserId();
    }

    public Object getPromotions(HashMap<String, Object> params, Continuation<? super Promotion> continuation) {
        return this.remoteSource.getPromotions(params, continuation);
    }

    public String getTimeZone() {
        return this.localSource.getTimeZone();
    }

    public int getPriority() {
        return this.localSource.getPriority();
    }

    public boolean isVibrationEnabled() {
        return this.localSource.isVibrationEnabled();
    }

    public boolean isDarkModeEnabled() {
        return this.localSource.isDarkModeEnabled();
    }

    public Object resetPassword(HashMap<String, Object> params, Continuation<? super ResetPasswordResult> continuation) {
        return this.remoteSource.resetPassword(params, continuation);
    }

    /**
     * The status here is a plain int, while updateTripState takes a TripData.Status enum. They
     * reach different localSource methods, and nothing here converts one form into the other.
     */
    public void updateTripStatus(String tripId, int status) {
        Intrinsics.checkNotNullParameter(tripId, "tripId");
        this.localSource.updateTripStatus(tripId, status);
    }

    @Override
    public String getAccessToken() {
        return this.localSource.getAccessToken();
    }

    /**
     * Only the null check happens here. The facade keeps no initialised flag, so it does not block
     * reads that arrive before initDatabase, and it does not stop a second call. The same applies
     * to initCache.
     */
    public void initDatabase(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.localSource.initDatabase(context);
    }

    public boolean isLoggedIn() {
        return this.localSource.isLoggedIn();
    }

    /**
     * Remote payloads come in two shapes, an org.json JSONObject or a HashMap<String, Object>. The
     * shape is fixed per method by remoteSource's signature, and nothing here converts between
     * them, so a caller must build the shape that each method declares.
     */
    public Object createPaymentIntent(JSONObject params, Continuation<Object> continuation) {
        return this.remoteSource.createPaymentIntent(params, continuation);
    }

    public boolean isTrafficShown() {
        return this.localSource.isTrafficShown();
    }

    public boolean isMarketplaceEnabled() {
        return this.localSource.isMarketplaceEnabled();
    }

    /**
     * currencyCode is forwarded with no checkNotNullParameter call.
     */
    public CurrencySettings.ExchangeRate getExchangeRate(String currencyCode) {
        return this.localSource.getExchangeRate(currencyCode);
    }

    public void setSoundEnabled(boolean enabled) {
        this.localSource.setSoundEnabled(enabled);
    }

    @Override
    public List<Book> getBooks() {
        return this.localSource.getBooks();
    }

    /**
     * clearDatabase, clearCache, clearRecords, clearInternalCache, clearNotifications and
     * clearDraft each forward to their own localSource method. None of them calls another, so
     * clearing one store through this facade leaves the others untouched unless localSource links
     * them.
     */
    public void clearDatabase() {
        this.localSource.clearDatabase();
    }

    public String getEnvironment() {
        return this.localSource.getEnvironment();
    }

    public boolean isOnline() {
        return this.localSource.isOnline();
    }

    public boolean isIntercityEnabled() {
        return this.localSource.isIntercityEnabled();
    }

    public boolean isDeliveryEnabled() {
        return this.localSource.isDeliveryEnabled();
    }

    /**
     * getFaceMaskAuthSetting fetches a FaceMaskAuth remotely but does not store it. A fetched
     * value can be read back through getFaceMaskAuth only after a caller passes it in here.
     */
    public void saveFaceMaskAuth(CurrencySettings.FaceMaskAuth faceMaskAuth) {
        Intrinsics.checkNotNullParameter(faceMaskAuth, "faceMaskAuth");
        this.localSource.saveFaceMaskAuth(faceMaskAuth);
    }

    /**
     * status is an int, forwarded without a range check. setMessageUploadProgress uses the same
     * messagesId key with a progress int, and that call goes to a separate localSource method.
     */
    public void setMessageStatus(String messagesId, int status) {
        Intrinsics.checkNotNullParameter(messagesId, "messagesId");
        this.localSource.setMessageStatus(messagesId, status);
    }

    /**
     * rating is a boxed Integer and is forwarded without a check. Only bookId goes through checkNotNullParameter.
     */
    @Override
    public void updateBookRating(String bookId, Integer rating, int count) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localSource.updateBookRating(bookId, rating, count);
    }

    public void initCache(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.localSource.initCache(context);
    }

    public FleetSetting getFleetSetting() {
        return this.localSource.getFleetSetting();
    }

    public boolean isBookedIn() {
        return this.localSource.isBookedIn();
    }

    public String getCurrencyCode() {
        return this.localSource.getCurrencyCode();
    }

    public boolean isQueueEnabled() {
        return this.localSource.isQueueEnabled();
    }

    /**
     * The index is not compared with the length of the getLanguages array, so an out-of-range
     * index reaches localSource as given, and any bounds check is localSource's concern.
     */
    public void setLanguageIndex(int index) {
        this.localSource.setLanguageIndex(index);
    }

    /**
     * Both checks run before localSource is called, so a null in either argument throws with
     * nothing written for that message. translate fetches a Translation remotely, but only a call
     * to this method stores one.
     */
    public void saveTranslatedMessage(String messagesId, TranslatedMessage translatedMessage) {
        Intrinsics.checkNotNullParameter(messagesId, "messagesId");
        Intrinsics.checkNotNullParameter(translatedMessage, "translatedMessage");
        this.localSource.saveTranslatedMessage(messagesId, translatedMessage);
    }

    @Override
    public void clearCache() {
        this.localSource.clearCache();
    }

    public Object denyBooking(JSONObject params, Continuation<Object> continuation) {
        return this.remoteSource.denyBooking(params, continuation);
    }

    public String getSpeedLimit() {
        return this.localSource.getSpeedLimit();
    }

    public String getCountryCode() {
        return this.localSource.getCountryCode();
    }

    public CurrencySettings.TopUpSetting getTopUpSetting() {
        return this.localSource.getTopUpSetting();
    }

    public boolean isReferralEnabled() {
        return this.localSource.isReferralEnabled();
    }

    /**
     * query and cityId are forwarded without checks. An empty query or a null cityId reaches
     * remoteSource as given.
     */
    public Object searchRoute(String query, String cityId, Continuation<? super List<Route>> continuation) {
        return this.remoteSource.searchRoute(query, cityId, continuation);
    }

    public void updateTripState(String tripId, TripData.Status status) {
        Intrinsics.checkNotNullParameter(tripId, "tripId");
        Intrinsics.checkNotNullParameter(status, "status");
        this.localSource.updateTripState(tripId, status);
    }

    @Override
    public void saveReceipt(Receipt receipt) {
        Intrinsics.checkNotNullParameter(receipt, "receipt");
        this.localSource.saveReceipt(receipt);
    }

    /**
     * Goes to remoteSource with no continuation. server passes through checkNotNullParameter first. login also
     * connects through this method.
     */
    public void connectSocket(String server) {
        Intrinsics.checkNotNullParameter(server, "server");
        // This call is synchronous, takes no Continuation and returns nothing, so its caller
        // cannot tell from here whether a connection was made. getSocketState and
        // isSocketConnected, which are also answered by remoteSource, are the ways to observe the
        // result.
        this.remoteSource.connectSocket(server);
    }

    public String getDeviceModel() {
        return this.localSource.getDeviceModel();
    }

    /**
     * The result is a boxed Double. A caller that assigns it to a primitive double unboxes it, and
     * that throws a NullPointerException if localSource returned null. getCashBalance has the same
     * shape.
     */
    public Double getBalance() {
        return this.localSource.getBalance();
    }

    public TripData getActiveTrip() {
        return this.localSource.getActiveTrip();
    }

    public boolean isWalletEnabled() {
        return this.localSource.isWalletEnabled();
    }

    /**
     * The token goes to the remote side only. Nothing here also stores it locally, so
     * getDeviceToken reports only what localSource holds.
     */
    public Object updateDeviceToken(JSONObject params, Continuation<Object> continuation) {
        return this.remoteSource.updateDeviceToken(params, continuation);
    }

    public Object editProfile(JSONObject params, Continuation<? super ProfileResponse> continuation) {
        return this.remoteSource.editProfile(params, continuation);
    }

    @Override
    public void updateSettings(boolean notifications, String language, String theme) {
        // None of the three values is checked. language and theme are adjacent Strings, so
        // swapping them at a call site still compiles.
        this.localSource.updateSettings(notifications, language, theme);
    }

    public Object requestCabHailing(JSONObject params, Continuation<? super Book> continuation) {
        return this.remoteSource.requestCabHailing(params, continuation);
    }

    public Object getEarnings(HashMap<String, Object> params, Continuation<? super EarningSummary> continuation) {
        return this.remoteSource.getEarnings(params, continuation);
    }

    public List<CurrencyAmount> getBookingList() {
        return this.localSource.getBookingList();
    }

    public int getOfflineCount() {
        return this.localSource.getOfflineCount();
    }

    public boolean isCashWalletEnabled() {
        return this.localSource.isCashWalletEnabled();
    }

    /**
     * The reply is a DismissEvent, the same type that saveMessage and saveMessages store, but it
     * is not saved here. A caller who wants it in local history must pass it to one of those
     * methods.
     */
    public Object sendChat(JSONObject params, Continuation<? super DismissEvent> continuation) {
        return this.remoteSource.sendChat(params, continuation);
    }

    /**
     * The OkHttp Part and RequestBody are passed straight on, and the reply is a list of strings.
     * uploadImageChat has the identical signature and differs only in the remoteSource method it
     * calls.
     */
    public Object uploadDeliveryImage(okhttp3.MultipartBody.Part part, okhttp3.RequestBody body, Continuation<? super List<String>> continuation) {
        return this.remoteSource.uploadDeliveryImage(part, body, continuation);
    }

    @Override
    public int getNotificationCount() {
        return this.localSource.getNotificationCount();
    }

    public void cancelTrip(String tripId) {
        Intrinsics.checkNotNullParameter(tripId, "tripId");
        // cancelTrip, removeTrip, deleteBook and deleteBookById are four separate localSource
        // calls. Each checks its id first, and none is mapped onto another here, so the choice
        // depends on what localSource does in each.
        this.localSource.cancelTrip(tripId);
    }

    public CurrencySettings.PaymentDetails getPaymentDetails() {
        return this.localSource.getPaymentDetails();
    }

    public long getLastSyncTime() {
        return this.localSource.getLastSyncTime();
    }

    public String getUsername() {
        return this.localSource.getUsername();
    }

    public boolean isTopUpEnabled() {
        return this.localSource.isTopUpEnabled();
    }

    public Object updateContact(HashMap<String, Object> params, Continuation<Object> continuation) {
        return this.remoteSource.updateContact(params, continuation);
    }

    public Object transferBalance(HashMap<String, Object> params, Continuation<? super TransferResult> continuation) {
        return this.remoteSource.transferBalance(params, continuation);
    }

    @Override
    public void removeTrip(String tripId) {
        Intrinsics.checkNotNullParameter(tripId, "tripId");
        this.localSource.removeTrip(tripId);
    }

    public Object deleteListCreditToken(JSONObject params, Continuation<? super CreditTokenList> continuation) {
        return this.remoteSource.deleteListCreditToken(params, continuation);
    }

    public String[] getLanguages() {
        return this.localSource.getLanguages();
    }

    /**
     * getRetryLimit and getRetryCount are independent reads. Comparing the count with the limit is
     * left to the caller.
     */
    public int getRetryLimit() {
        return this.localSource.getRetryLimit();
    }

    public int getVersionCode() {
        return this.localSource.getVersionCode();
    }

    public boolean isWithdrawEnabled() {
        return this.localSource.isWithdrawEnabled();
    }

    /**
     * The result is Retrofit's Response wrapper with a Void body rather than a parsed model. The
     * caller must read the HTTP status from it, for example with isSuccessful(), since a returned
     * Response can carry a non-success code.
     */
    public Object sendTrackOnline(JsonElement element, Continuation<? super retrofit2.Response<Void>> continuation) {
        return this.remoteSource.sendTrackOnline(element, continuation);
    }

    public Object uploadImageChat(okhttp3.MultipartBody.Part part, okhttp3.RequestBody body, Continuation<? super List<String>> continuation) {
        return this.remoteSource.uploadImageChat(part, body, continuation);
    }

    public Object acceptBooking(HashMap<String, Object> params, Continuation<? super EntryList> continuation) {
        return this.remoteSource.acceptBooking(params, continuation);
    }

    public void clearRecords() {
        this.localSource.clearRecords();
    }

    public Object getFaceMaskAuthSetting(HashMap<String, Object> params, Continuation<? super CurrencySettings.FaceMaskAuth> continuation) {
        return this.remoteSource.getFaceMaskAuthSetting(params, continuation);
    }

    public Object getMenu(String fleetId, String language, Continuation<? super MenuResult> continuation) {
        // fleetId and language are adjacent Strings forwarded unchecked. Swapping them at a call
        // site compiles and reaches remoteSource in the wrong positions.
        return this.remoteSource.getMenu(fleetId, language, continuation);
    }

    public DriverRating getDriverRating() {
        return this.localSource.getDriverRating();
    }

    public boolean isChatEnabled() {
        return this.localSource.isChatEnabled();
    }

    public void clearNotifications() {
        this.localSource.clearNotifications();
    }

    /**
     * Only a single multipart Part is sent, with no RequestBody, unlike the two upload methods.
     */
    public Object verifyFaceMask(okhttp3.MultipartBody.Part part, Continuation<? super VerifyResult> continuation) {
        return this.remoteSource.verifyFaceMask(part, continuation);
    }

    public Object acceptJob(HashMap<String, Object> params, boolean force, Continuation<? super EntryList> continuation) {
        // acceptJob and acceptJobWithBody share the force flag and the EntryList result, but take
        // a HashMap and a JSONObject respectively. acceptBooking also resolves to EntryList and
        // has no flag.
        return this.remoteSource.acceptJob(params, force, continuation);
    }

    public Object sos(JSONObject params, Continuation<Object> continuation) {
        return this.remoteSource.sos(params, continuation);
    }

    public CurrencySettings.FaceMaskAuth getFaceMaskAuth() {
        return this.localSource.getFaceMaskAuth();
    }

    public Object getInvoices(HashMap<String, Object> params, Continuation<? super InvoiceList> continuation) {
        return this.remoteSource.getInvoices(params, continuation);
    }

    public String[] getPermissions() {
        return this.localSource.getPermissions();
    }

    public boolean isSosEnabled() {
        return this.localSource.isSosEnabled();
    }

    public void updateBookTimestamp(String bookId, long timestamp) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        // The long is forwarded unchanged. getBookTimestamp reads a primitive long by the same
        // bookId key from localSource.
        this.localSource.updateBookTimestamp(bookId, timestamp);
    }

    public Object withdraw(HashMap<String, Object> params, Continuation<? super WithdrawResult> continuation) {
        return this.remoteSource.withdraw(params, continuation);
    }

    public Object acceptJobWithBody(JSONObject params, boolean force, Continuation<? super EntryList> continuation) {
        return this.remoteSource.acceptJobWithBody(params, force, continuation);
    }

    public void deleteBookById(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localSource.deleteBookById(bookId);
    }

    public String[] getCountries() {
        return this.localSource.getCountries();
    }

    public ArrayList<DismissEvent> getMessages(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        // This is the stored copy for one book. loadMessage fetches a list of the same
        // DismissEvent type remotely and does not store it.
        return this.localSource.getMessages(bookId);
    }

    public String getAvatarUrl() {
        return this.localSource.getAvatarUrl();
    }

    public boolean isHeatMapEnabled() {
        return this.localSource.isHeatMapEnabled();
    }

    public Object cancel(JSONObject params, Continuation<Object> continuation) {
        return this.remoteSource.cancel(params, continuation);
    }

    public Object acceptTrip(HashMap<String, Object> params, Continuation<? super TripData> continuation) {
        return this.remoteSource.acceptTrip(params, continuation);
    }

    public void updateElementPrices(HashMap<Long, Double> elements) {
        // The map itself is checked, but its entries are not. Null Long keys or Double values
        // inside it reach localSource as given.
        Intrinsics.checkNotNullParameter(elements, "elements");
        this.localSource.updateElementPrices(elements);
    }

    public String getPreferredLanguage() {
        return this.localSource.getPreferredLanguage();
    }

    public BankAccount getBankAccount() {
        return this.localSource.getBankAccount();
    }

    public int getBatteryThreshold() {
        return this.localSource.getBatteryThreshold();
    }

    public boolean isFaceMaskRequired() {
        return this.localSource.isFaceMaskRequired();
    }

    public Object startTrip(JSONObject params, Continuation<? super StartTripResult> continuation) {
        // startTrip resolves to StartTripResult, while startTripIntercity resolves to TripStatus.
        // Callers of the two cannot share result handling.
        return this.remoteSource.startTrip(params, continuation);
    }

    /**
     * addressInfo is forwarded with no checkNotNullParameter call, unlike saveFaceMaskAuth.
     */
    public void setAddressInfo(CurrencySettings.AddressInfo addressInfo) {
        this.localSource.setAddressInfo(addressInfo);
    }

    public Object deliveryCollect(JSONObject params, Continuation<? super ApiResponse> continuation) {
        return this.remoteSource.deliveryCollect(params, continuation);
    }

    public Object getFleetInfo(JSONObject params, Continuation<? super FleetInfo> continuation) {
        return this.remoteSource.getFleetInfo(params, continuation);
    }

    public int getSortIndex() {
        return this.localSource.getSortIndex();
    }

    public BookingFare getCurrentFare() {
        return this.localSource.getCurrentFare();
    }

    public boolean isNavigationEnabled() {
        return this.localSource.isNavigationEnabled();
    }

    public void unsubscribeBooking(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        // This call goes to remoteSource with no Continuation and no return value. It returns as
        // soon as remoteSource.unsubscribeBooking returns, and no outcome is reported back through
        // this method.
        this.remoteSource.unsubscribeBooking(bookId);
    }

    /**
     * meterState is forwarded with no checkNotNullParameter call.
     */
    public void saveMeterState(MeterState meterState) {
        this.localSource.saveMeterState(meterState);
    }

    public Object deliveryComplete(JSONObject params, Continuation<? super PaymentResult> continuation) {
        return this.remoteSource.deliveryComplete(params, continuation);
    }

    public Object getFleetInfoById(String fleetId, String language, Continuation<? super FleetByIdResult> continuation) {
        return this.remoteSource.getFleetInfoById(fleetId, language, continuation);
    }

    public int getRetryCount() {
        return this.localSource.getRetryCount();
    }

    public ShiftInfo getShiftInfo() {
        return this.localSource.getShiftInfo();
    }

    public boolean isMeterEnabled() {
        return this.localSource.isMeterEnabled();
    }

    public Object startTripIntercity(JSONObject params, Continuation<? super TripStatus> continuation) {
        return this.remoteSource.startTripIntercity(params, continuation);
    }

    /**
     * All three arguments pass through checkNotNullParameter in order before localSource is called, so nothing
     * reaches syncJobs unless all three calls return.
     */
    public void syncJobs(ArrayList<String> ids, List<Book> jobs, Location location) {
        Intrinsics.checkNotNullParameter(ids, "ids");
        Intrinsics.checkNotNullParameter(jobs, "jobs");
        Intrinsics.checkNotNullParameter(location, "location");
        this.localSource.syncJobs(ids, jobs, location);
    }

    public Object deliveryDeliver(JSONObject params, Continuation<? super ApiResponse> continuation) {
        return this.remoteSource.deliveryDeliver(params, continuation);
    }

    public String getStatusMessage() {
        return this.localSource.getStatusMessage();
    }

    public String getCurrencySymbol() {
        return this.localSource.getCurrencySymbol();
    }

    public boolean isTipEnabled() {
        return this.localSource.isTipEnabled();
    }

    public boolean isRatingEnabled() {
        return this.localSource.isRatingEnabled();
    }

    public SocketManager.SocketState getSocketState() {
        // Socket state comes from remoteSource, not localSource, so it is never read from stored
        // data.
        return this.remoteSource.getSocketState();
    }

    public void removeRecord(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.localSource.removeRecord(id);
    }

    public boolean isRecordStored(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.localSource.isRecordStored(id);
    }

    public String[] getCancelOptions() {
        return this.localSource.getCancelOptions();
    }

    public ZoneInfo getZoneInfo() {
        return this.localSource.getZoneInfo();
    }

    public String getPassword() {
        return this.localSource.getPassword();
    }

    public boolean isNoShowEnabled() {
        return this.localSource.isNoShowEnabled();
    }

    public Object topUpForPax(HashMap<String, Object> params, Continuation<? super TopUpResult> continuation) {
        return this.remoteSource.topUpForPax(params, continuation);
    }

    public Object removeBankProfile(HashMap<String, Object> params, Continuation<Object> continuation) {
        return this.remoteSource.removeBankProfile(params, continuation);
    }

    public void refreshToken() {
        // No Continuation and no return value. getAccessToken and getRefreshToken both read
        // localSource, so they show a refreshed token only once something has stored it there.
        this.remoteSource.refreshToken();
    }

    public Object getFlightInfo(JSONObject params, Continuation<? super FlightInfo> continuation) {
        return this.remoteSource.getFlightInfo(params, continuation);
    }

    public String getDriverName() {
        return this.localSource.getDriverName();
    }

    public Object getTripDetail(String tripId, Continuation<? super TripData> continuation) {
        // This is the remote lookup of one trip. getTripById reads a TripData from localSource by
        // id instead, and nothing here links the two.
        return this.remoteSource.getTripDetail(tripId, continuation);
    }

    public boolean isBankingEnabled() {
        return this.localSource.isBankingEnabled();
    }

    public Object topUpGCash(HashMap<String, Object> params, Continuation<? super GCashResult> continuation) {
        return this.remoteSource.topUpGCash(params, continuation);
    }

    public Object createCreditToken(JSONObject params, Continuation<? super CreditToken> continuation) {
        return this.remoteSource.createCreditToken(params, continuation);
    }

    public Object readInbox(JSONObject params, Continuation<Object> continuation) {
        return this.remoteSource.readInbox(params, continuation);
    }

    public boolean isGCashEnabled() {
        return this.localSource.isGCashEnabled();
    }

    public PaymentMethod getCardInfo(String card) {
        // card is checked before the lookup, so a null key throws here rather than reaching
        // localSource.
        Intrinsics.checkNotNullParameter(card, "card");
        return this.localSource.getCardInfo(card);
    }

    public String getRefreshToken() {
        return this.localSource.getRefreshToken();
    }

    public boolean isTranslateEnabled() {
        return this.localSource.isTranslateEnabled();
    }

    public Object topupDriverBalance(JSONObject params, Continuation<? super DriverBalanceTopUp> continuation) {
        return this.remoteSource.topupDriverBalance(params, continuation);
    }

    public void saveDriverInfo(DriverInfo driverInfo) {
        Intrinsics.checkNotNullParameter(driverInfo, "driverInfo");
        this.localSource.saveDriverInfo(driverInfo);
    }

    public Object editReferralCode(HashMap<String, Object> params, Continuation<? super ReferralCodeResult> continuation) {
        return this.remoteSource.editReferralCode(params, continuation);
    }

    public CurrencySettings.BankInfo getBankInfo() {
        return this.localSource.getBankInfo();
    }

    public String[] getCarTypes() {
        return this.localSource.getCarTypes();
    }

    public Object referUser(JSONObject params, Continuation<? super ReferralResult> continuation) {
        return this.remoteSource.referUser(params, continuation);
    }

    public boolean isFlightInfoEnabled() {
        return this.localSource.isFlightInfoEnabled();
    }

    public Object trackNotify(HashMap<String, Object> params, Continuation<Object> continuation) {
        return this.remoteSource.trackNotify(params, continuation);
    }

    public void setPageLimit(int limit) {
        this.localSource.setPageLimit(limit);
    }

    public boolean hasBook(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return this.localSource.hasBook(bookId);
    }

    public int getDuration() {
        return this.localSource.getDuration();
    }

    public CurrencySettings.ReferralSetting getReferralSetting() {
        return this.localSource.getReferralSetting();
    }

    public String getServerName() {
        return this.localSource.getServerName();
    }

    public boolean isDocumentExpired() {
        return this.localSource.isDocumentExpired();
    }

    public Object translate(String text, String sourceLanguage, String targetLanguage, String bookId, String messageId, Continuation<? super Translation> continuation) {
        // Five values are forwarded in order: text, source language, target language, bookId and
        // messageId. All are Strings, so any swap at a call site still compiles. None is checked,
        // so empty text also reaches remoteSource.
        return this.remoteSource.translate(text, sourceLanguage, targetLanguage, bookId, messageId, continuation);
    }

    public void setRetentionDays(int days) {
        // days is forwarded with no range check, so zero or negative values reach localSource as
        // given.
        this.localSource.setRetentionDays(days);
    }

    public boolean isIdAvailable(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.localSource.isIdAvailable(id);
    }

    public ArrayList<Contact> getContacts() {
        return this.localSource.getContacts();
    }

    public Double getCashBalance() {
        return this.localSource.getCashBalance();
    }

    public HashMap<String, String> getTranslations() {
        return this.localSource.getTranslations();
    }

    public boolean isProfileCompleted() {
        return this.localSource.isProfileCompleted();
    }

    public boolean isMessageRead(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.localSource.isMessageRead(id);
    }

    /**
     * Neither list nor key goes through checkNotNullParameter; both reach localSource as given.
     */
    public void syncList(List<Book> list, String key) {
        this.localSource.syncList(list, key);
    }

    public CurrencySettings.AddressInfo getAddress() {
        return this.localSource.getAddress();
    }

    public int getUnreadMessageCount() {
        return this.localSource.getUnreadMessageCount();
    }

    public String getLanguageCode(boolean full) {
        // The flag is passed to localSource without being interpreted here.
        return this.localSource.getLanguageCode(full);
    }

    public String getClientId() {
        return this.localSource.getClientId();
    }

    public boolean isFirstLaunch() {
        return this.localSource.isFirstLaunch();
    }

    public void updateServices(ArrayList<Service> services) {
        Intrinsics.checkNotNullParameter(services, "services");
        // updateServices and setServices take the same ArrayList<Service> type, apply the same
        // check and forward to different localSource methods. getServicesList and
        // getSelectedServices are likewise separate reads.
        this.localSource.updateServices(services);
    }

    /**
     * list is forwarded with no checkNotNullParameter call, unlike saveTrip.
     */
    public void saveTrips(List<TripData> list) {
        this.localSource.saveTrips(list);
    }

    public Object getAboutSetting(HashMap<String, Object> params, Continuation<? super AboutResult> continuation) {
        return this.remoteSource.getAboutSetting(params, continuation);
    }

    public String getAccountName() {
        return this.localSource.getAccountName();
    }

    public String getDriverPhone() {
        return this.localSource.getDriverPhone();
    }

    public String getClientSecret() {
        // This overload takes no arguments and reads localSource. The overload taking a HashMap
        // and a Continuation calls remoteSource instead, and Java picks between them by the
        // arguments given.
        return this.localSource.getClientSecret();
    }

    public boolean isTutorialShown() {
        return this.localSource.isTutorialShown();
    }

    public void setAutoAcceptEnabled(boolean enabled) {
        this.localSource.setAutoAcceptEnabled(enabled);
    }

    @Override
    public void saveTrip(TripData trip) {
        Intrinsics.checkNotNullParameter(trip, "trip");
        this.localSource.saveTrip(trip);
    }

    public void saveMessage(DismissEvent model, String bookId) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        // This method applies the same checks in the same argument order as saveMessageWithBook,
        // but the two reach different localSource methods.
        this.localSource.saveMessage(model, bookId);
    }

    public String getAppVersion() {
        return this.localSource.getAppVersion();
    }

    public Object getHeatMapsLocation(HashMap<String, Object> params, Continuation<? super HeatMapLocations> continuation) {
        return this.remoteSource.getHeatMapsLocation(params, continuation);
    }

    public int getPageSize() {
        return this.localSource.getPageSize();
    }

    public Object getDefaultTopUpValue(String currencyCode, Continuation<? super DefaultTopUpValue> continuation) {
        return this.remoteSource.getDefaultTopUpValue(currencyCode, continuation);
    }

    public boolean isLocationTrackingEnabled() {
        return this.localSource.isLocationTrackingEnabled();
    }

    public void setAvatarUrl(String avatar) {
        // The avatar string is checked for null only. An empty string still reaches localSource.
        Intrinsics.checkNotNullParameter(avatar, "avatar");
        this.localSource.setAvatarUrl(avatar);
    }

    @Override
    public boolean isLoaded() {
        return this.localSource.isLoaded();
    }

    public void saveMessages(List<DismissEvent> messages) {
        Intrinsics.checkNotNullParameter(messages, "messages");
        this.localSource.saveMessages(messages);
    }

    public int getLanguageIndex() {
        return this.localSource.getLanguageIndex();
    }

    public String getLatestVersion() {
        return this.localSource.getLatestVersion();
    }

    public OnlineSession getOnlineSession() {
        return this.localSource.getOnlineSession();
    }

    public Vehicle getVehicle() {
        return this.localSource.getVehicle();
    }

    public boolean isPushEnabled() {
        return this.localSource.isPushEnabled();
    }

    public Object updateBankingInfo(HashMap<String, Object> params, Continuation<? super BankingInfoResult> continuation) {
        return this.remoteSource.updateBankingInfo(params, continuation);
    }

    @Override
    public List<Book> getTripsBy(String tripId, TripData.Status status) {
        Intrinsics.checkNotNullParameter(tripId, "tripId");
        Intrinsics.checkNotNullParameter(status, "status");
        // getTripsBy and getTripsByStatus share one signature and the same checks, but forward to
        // different localSource methods. Swapping one for the other compiles.
        return this.localSource.getTripsBy(tripId, status);
    }

    public void setNotificationsEnabled(boolean enabled) {
        this.localSource.setNotificationsEnabled(enabled);
    }

    public boolean isDataReady() {
        return this.localSource.isDataReady();
    }

    public Object getInboxDetail(String inboxId, Continuation<? super InboxDetail> continuation) {
        return this.remoteSource.getInboxDetail(inboxId, continuation);
    }

    public Object markReceivedMP(JSONObject params, Continuation<Object> continuation) {
        return this.remoteSource.markReceivedMP(params, continuation);
    }

    public String getSignUpUrl() {
        return this.localSource.getSignUpUrl();
    }

    public boolean isTripInProgress() {
        return this.localSource.isTripInProgress();
    }

    /**
     * bookId goes through checkNotNullParameter; goods and photos are forwarded as given.
     */
    public void updateBookSettings(String bookId, boolean goods, List<String> photos) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localSource.updateBookSettings(bookId, goods, photos);
    }

    @Override
    public void updateBookCount(String bookId, int count) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localSource.updateBookCount(bookId, count);
    }

    /**
     * list is forwarded with no checkNotNullParameter call.
     */
    public void saveItems(List<PaymentMethod> list) {
        this.localSource.saveItems(list);
    }

    public boolean isThemeEnabled() {
        return this.localSource.isThemeEnabled();
    }

    public Object getInboxUnread(HashMap<String, Object> params, Continuation<? super InboxUnread> continuation) {
        return this.remoteSource.getInboxUnread(params, continuation);
    }

    public Receipt getBookReceipt(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return this.localSource.getBookReceipt(bookId);
    }

    public boolean isFareShown() {
        return this.localSource.isFareShown();
    }

    public boolean isPassengerPhoneShown() {
        return this.localSource.isPassengerPhoneShown();
    }

    public Object pushLanguage(HashMap<String, Object> params, Continuation<Object> continuation) {
        return this.remoteSource.pushLanguage(params, continuation);
    }

    @Override
    public boolean isTripValid(String tripId, int status) {
        Intrinsics.checkNotNullParameter(tripId, "tripId");
        // status is an int forwarded unchecked, and only tripId is verified. The answer is
        // whatever boolean localSource returns.
        return this.localSource.isTripValid(tripId, status);
    }

    /**
     * Both arguments pass through checkNotNullParameter, phoneNumber first.
     */
    public void updatePhone(String phoneNumber, String country) {
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        Intrinsics.checkNotNullParameter(country, "country");
        this.localSource.updatePhone(phoneNumber, country);
    }

    public List<CancelReason> getCancelReasons() {
        return this.localSource.getCancelReasons();
    }

    public boolean isExpired() {
        return this.localSource.isExpired();
    }

    public Object getReceipt(HashMap<String, Object> params, Continuation<? super TripReceipt> continuation) {
        return this.remoteSource.getReceipt(params, continuation);
    }

    public Object getWalletBalance(HashMap<String, Object> params, Continuation<? super WalletBalance> continuation) {
        return this.remoteSource.getWalletBalance(params, continuation);
    }

    public boolean isDestinationShown() {
        return this.localSource.isDestinationShown();
    }

    public void setCurrencyOption(Currency currency) {
        Intrinsics.checkNotNullParameter(currency, "currency");
        // The currency is checked before localSource is called. getDefaultCurrency,
        // getCurrencyList and getFavoriteCurrencies are separate reads with no link made here.
        this.localSource.setCurrencyOption(currency);
    }

    @Override
    public int getItemCount() {
        return this.localSource.getItemCount();
    }

    public void setTripCount(int count) {
        // The count is forwarded without a range check. getTripCount reads back whatever
        // localSource holds.
        this.localSource.setTripCount(count);
    }

    public long getBookTimestamp(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return this.localSource.getBookTimestamp(bookId);
    }

    public Object getIntercityZoneName(String zoneId, Continuation<? super IntercityZoneName> continuation) {
        return this.remoteSource.getIntercityZoneName(zoneId, continuation);
    }

    public Object drop(JSONObject params, Continuation<? super TicketResult> continuation) {
        return this.remoteSource.drop(params, continuation);
    }

    public List<CurrencyAmount> getAllBookings() {
        return this.localSource.getAllBookings();
    }

    public Object joinQueue(JSONObject params, Continuation<? super JoinQueueResult> continuation) {
        return this.remoteSource.joinQueue(params, continuation);
    }

    public Object updateBDestination(JSONObject params, Continuation<? super DestinationUpdateResult> continuation) {
        return this.remoteSource.updateBDestination(params, continuation);
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        // The flag is stored through localSource. isDebugEnabled is a separate localSource read,
        // and the facade keeps no copy.
        this.localSource.setDebugMode(isDebug);
    }

    /**
     * number passes through checkNotNullParameter. updatePhone is the variant that also stores a country.
     */
    public void setPhoneNumber(String number) {
        Intrinsics.checkNotNullParameter(number, "number");
        this.localSource.setPhoneNumber(number);
    }

    public CompanyInfo getCompanyInfo() {
        return this.localSource.getCompanyInfo();
    }

    public int getTripCount() {
        return this.localSource.getTripCount();
    }

    public Commission getCommission() {
        return this.localSource.getCommission();
    }

    public kotlin.Pair<String, String> getLoginCredentials() {
        // kotlin.Pair does not name its parts, so callers read the two strings as first and second
        // in whatever order localSource fills them.
        return this.localSource.getLoginCredentials();
    }

    public boolean toggleOnline(boolean online) {
        // Unlike setOnline, which returns nothing, this returns localSource's boolean, so the
        // caller learns the outcome. isOnline is a separate read of the stored state.
        return this.localSource.toggleOnline(online);
    }

    /**
     * bookId goes through checkNotNullParameter; stopLocation is forwarded as given.
     */
    public void updateBookExtra(String bookId, StopLocation stopLocation) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localSource.updateBookExtra(bookId, stopLocation);
    }

    @Override
    public void saveBook(Book book) {
        Intrinsics.checkNotNullParameter(book, "book");
        this.localSource.saveBook(book);
    }

    /**
     * Only eight of the strings pass through checkNotNullParameter, in parameter order. isDefault, mapUrl,
     * socketUrl and uploadUrl are forwarded as given. Most parameters are adjacent Strings, so a
     * reordering here or in localSource.saveServerConfig still compiles; keep the two argument
     * lists in the same order.
     */
    public void saveServerConfig(String server, String serverName, String fleetId, int port, Boolean isDefault, String newServerLocation,
            String newServerReport, String client_id, String client_secret, String signUp, String mapUrl, String socketUrl,
            String uploadUrl) {
        Intrinsics.checkNotNullParameter(server, "server");
        Intrinsics.checkNotNullParameter(serverName, "serverName");
        Intrinsics.checkNotNullParameter(fleetId, "fleetId");
        Intrinsics.checkNotNullParameter(newServerLocation, "newServerLocation");
        Intrinsics.checkNotNullParameter(newServerReport, "newServerReport");
        Intrinsics.checkNotNullParameter(client_id, "client_id");
        Intrinsics.checkNotNullParameter(client_secret, "client_secret");
        Intrinsics.checkNotNullParameter(signUp, "signUp");
        // port is a primitive int and cannot be null. isDefault is a boxed Boolean that may be
        // null and is forwarded without a check or a default.
        this.localSource.saveServerConfig(server, serverName, fleetId, port, isDefault, newServerLocation, newServerReport, client_id,
                client_secret, signUp, mapUrl, socketUrl, uploadUrl);
    }

    public Object getBanners(HashMap<String, Object> params, Continuation<? super List<Tag>> continuation) {
        return this.remoteSource.getBanners(params, continuation);
    }

    /**
     * id is forwarded with no checkNotNullParameter call, unlike most id-keyed lookups here.
     */
    public double getTariff(String id) {
        return this.localSource.getTariff(id);
    }

    public String getServerLocation() {
        return this.localSource.getServerLocation();
    }

    public boolean isBookSaved(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.localSource.isBookSaved(id);
    }

    public Object leaveQueue(JSONObject params, Continuation<? super LeaveQueueResult> continuation) {
        return this.remoteSource.leaveQueue(params, continuation);
    }

    public Object sendFeedback(JSONObject params, Continuation<Object> continuation) {
        return this.remoteSource.sendFeedback(params, continuation);
    }

    @Override
    public int getCount() {
        return this.localSource.getCount();
    }

    /**
     * location is forwarded with no checkNotNullParameter call, while saveLocationWithName and
     * saveLocationWithLabel check theirs.
     */
    public void saveLocation(Location location) {
        this.localSource.saveLocation(location);
    }

    public Object getCashWalletInfo(HashMap<String, Object> params, Continuation<? super CashWallet> continuation) {
        return this.remoteSource.getCashWalletInfo(params, continuation);
    }

    public ArrayList<Service> getServicesList() {
        return this.localSource.getServicesList();
    }

    public Object getReferralHistoryNew(HashMap<String, Object> params, Continuation<? super ReferralHistory> continuation) {
        return this.remoteSource.getReferralHistoryNew(params, continuation);
    }

    public boolean isCancelAllowed() {
        return this.localSource.isCancelAllowed();
    }

    public Object loadMessage(String bookId, Continuation<? super List<DismissEvent>> continuation) {
        // bookId is forwarded unchecked, and the fetched list is not stored here.
        return this.remoteSource.loadMessage(bookId, continuation);
    }

    public void setBookLocked(String bookId, boolean locked) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localSource.setBookLocked(bookId, locked);
    }

    @Override
    public TripData getTripById(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.localSource.getTripById(id);
    }

    /**
     * location goes through checkNotNullParameter; bookId does not.
     */
    public void saveLocationWithName(Location location, String bookId) {
        Intrinsics.checkNotNullParameter(location, "location");
        this.localSource.saveLocationWithName(location, bookId);
    }

    public Object getBonusTopUp(HashMap<String, Object> params, Continuation<? super BonusTopUp> continuation) {
        return this.remoteSource.getBonusTopUp(params, continuation);
    }

    public List<Book> getBookTrips(String tripId) {
        Intrinsics.checkNotNullParameter(tripId, "tripId");
        return this.localSource.getBookTrips(tripId);
    }

    public UserProfile getUserProfile() {
        return this.localSource.getUserProfile();
    }

    public boolean isRejectAllowed() {
        return this.localSource.isRejectAllowed();
    }

    public Object getChatInfo(String bookId, Continuation<? super ChatInfo> continuation) {
        // bookId is forwarded unchecked, so a null id reaches remoteSource as given.
        return this.remoteSource.getChatInfo(bookId, continuation);
    }

    public Object removeContact(HashMap<String, Object> params, Continuation<Object> continuation) {
        return this.remoteSource.removeContact(params, continuation);
    }

    @Override
    public void setStatus(int status) {
        // The status stored here is an int. setDriverStatus stores a String through a different
        // localSource method, and nothing here keeps the two in step.
        this.localSource.setStatus(status);
    }

    /**
     * location goes through checkNotNullParameter; bookId does not.
     */
    public void saveLocationWithLabel(Location location, String bookId) {
        Intrinsics.checkNotNullParameter(location, "location");
        this.localSource.saveLocationWithLabel(location, bookId);
    }

    public MeterState getMeterState() {
        return this.localSource.getMeterState();
    }

    public List<Book> getTripsByStatus(String tripId, TripData.Status status) {
        Intrinsics.checkNotNullParameter(tripId, "tripId");
        Intrinsics.checkNotNullParameter(status, "status");
        return this.localSource.getTripsByStatus(tripId, status);
    }

    public Object getReferralReport(HashMap<String, Object> params, Continuation<? super ReferralReport> continuation) {
        return this.remoteSource.getReferralReport(params, continuation);
    }

    public boolean isStreetHailEnabled() {
        return this.localSource.isStreetHailEnabled();
    }

    /**
     * The connect step calls connectSocket on this class, not remoteSource directly, so the stored
     * URL meets the same checkNotNullParameter as a caller-supplied server. The URL is read from localSource
     * at the moment of the call. Swapping the two steps would send the login request before the
     * socket call is made.
     */
    public void login(JSONObject queries, LoginHandler.LoginCallback callback) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        // Point the socket at the stored server before logging in.
        connectSocket(getServerUrl());
        // login takes a LoginHandler.LoginCallback rather than a Continuation, so it returns void
        // and its result reaches the caller only through that callback.
        this.remoteSource.login(queries, callback);
    }

    public Object reportIssue(JSONObject params, Continuation<Object> continuation) {
        return this.remoteSource.reportIssue(params, continuation);
    }

    @Override
    public String getDeviceToken() {
        return this.localSource.getDeviceToken();
    }

    public void saveUsername(String username) {
        Intrinsics.checkNotNullParameter(username, "username");
        // saveUsername, savePassword and saveEmail each check their string and then write through
        // their own localSource method. An empty string passes the check.
        this.localSource.saveUsername(username);
    }

    public Object getBookingMarketPlace(HashMap<String, Object> params, Continuation<? super MarketplaceBookings> continuation) {
        return this.remoteSource.getBookingMarketPlace(params, continuation);
    }

    public List<Book> getTripsPage(int page, int limit) {
        // page and limit go through with no bounds checks, so zero or negative values reach
        // localSource as given. getTripsSlice takes offset and limit and calls a different
        // localSource method.
        return this.localSource.getTripsPage(page, limit);
    }

    public int getRadius() {
        return this.localSource.getRadius();
    }

    public boolean isTransactionHistoryEnabled() {
        return this.localSource.isTransactionHistoryEnabled();
    }

    public Object sendMailApp(JSONObject params, Continuation<Object> continuation) {
        return this.remoteSource.sendMailApp(params, continuation);
    }

    /**
     * None of the six strings go through checkNotNullParameter. They are forwarded as pickup, drop and extra
     * pairs, each address before its name, so the order must match localSource.
     */
    public void updateAddresses(String pickupAddress, String pickupName, String dropAddress, String dropName, String extraAddress, String extraName) {
        this.localSource.updateAddresses(pickupAddress, pickupName, dropAddress, dropName, extraAddress, extraName);
    }

    @Override
    public void deleteBook(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localSource.deleteBook(bookId);
    }

    public void setVehicle(Vehicle vehicle) {
        Intrinsics.checkNotNullParameter(vehicle, "vehicle");
        this.localSource.setVehicle(vehicle);
    }

    public Object getBookingsFinished(String tripId, Continuation<? super TripData> continuation) {
        return this.remoteSource.getBookingsFinished(tripId, continuation);
    }

    public Object getMyTrips(JSONObject params, Continuation<? super MyTrips> continuation) {
        return this.remoteSource.getMyTrips(params, continuation);
    }

    public boolean isInboxEnabled() {
        return this.localSource.isInboxEnabled();
    }

    public boolean isCreditCardEnabled() {
        return this.localSource.isCreditCardEnabled();
    }

    public boolean isNotificationShown(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.localSource.isNotificationShown(id);
    }

    public void saveEmail(String email) {
        Intrinsics.checkNotNullParameter(email, "email");
        this.localSource.saveEmail(email);
    }

    @Override
    public boolean isTripsSynced() {
        return this.localSource.isTripsSynced();
    }

    public Object bookIn(Continuation<? super Integer> continuation) {
        // bookIn resolves to a boxed Integer through the continuation. bookOff has the same result
        // type and also sends an int reasonId.
        return this.remoteSource.bookIn(continuation);
    }

    public boolean isPromotionEnabled() {
        return this.localSource.isPromotionEnabled();
    }

    public Object getListCard(JSONObject params, Continuation<? super CardList> continuation) {
        return this.remoteSource.getListCard(params, continuation);
    }

    public boolean isBannerShown() {
        return this.localSource.isBannerShown();
    }

    public boolean isAboutShown() {
        return this.localSource.isAboutShown();
    }

    public int getMessageCount(String key) {
        // key is forwarded without a null check, unlike most keyed lookups here.
        return this.localSource.getMessageCount(key);
    }

    /**
     * bookId goes through checkNotNullParameter; list is forwarded as given, including when empty.
     */
    public void updateBookItems(String bookId, List<StopLocation> list) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localSource.updateBookItems(bookId, list);
    }

    @Override
    public void saveMessageWithBook(DismissEvent model, String bookId) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localSource.saveMessageWithBook(model, bookId);
    }

    public Object bookOff(int reasonId, Continuation<? super Integer> continuation) {
        return this.remoteSource.bookOff(reasonId, continuation);
    }

    public boolean isQrPaymentEnabled() {
        return this.localSource.isQrPaymentEnabled();
    }

    public Object getDocuments(JSONObject params, Continuation<? super ArrayList<Document>> continuation) {
        return this.remoteSource.getDocuments(params, continuation);
    }

    public Object getReport(HashMap<String, Object> params, Continuation<? super Report> continuation) {
        return this.remoteSource.getReport(params, continuation);
    }

    public boolean isSocketConnected() {
        return this.remoteSource.isSocketConnected();
    }

    public Object noShowCountDown(JSONObject params, Continuation<? super BookingActionResult> continuation) {
        return this.remoteSource.noShowCountDown(params, continuation);
    }

    public void clearInternalCache() {
        this.localSource.clearInternalCache();
    }

    @Override
    public Book getBookById(String bookId) {
        // bookId is forwarded with no checkNotNullParameter call.
        return this.localSource.getBookById(bookId);
    }

    public Object arriveBooking(JSONObject params, Continuation<? super BookingActionResult> continuation) {
        // arriveBooking and noShowCountDown both resolve to BookingActionResult, so a caller can
        // share result handling between them.
        return this.remoteSource.arriveBooking(params, continuation);
    }

    public Object getCars(JSONObject params, Continuation<? super List<Car>> continuation) {
        return this.remoteSource.getCars(params, continuation);
    }

    public Object getListInbox(HashMap<String, Object> params, Continuation<? super InboxList> continuation) {
        return this.remoteSource.getListInbox(params, continuation);
    }

    public Object getReportSettlement(HashMap<String, Object> params, Continuation<? super ReportSettlement> continuation) {
        return this.remoteSource.getReportSettlement(params, continuation);
    }

    public boolean isVerifiedFlag(String key) {
        return this.localSource.isVerifiedFlag(key);
    }

    public Object driverCancel(JSONObject params, Continuation<Object> continuation) {
        return this.remoteSource.driverCancel(params, continuation);
    }

    public Object updateKeyReferralEdited(HashMap<String, Object> params, String referralCode, Continuation<? super UserProfile> continuation) {
        // params and referralCode are forwarded separately, and referralCode is not checked. The
        // reply is a UserProfile, and it is not stored here. saveUserProfile is the local write
        // path.
        return this.remoteSource.updateKeyReferralEdited(params, referralCode, continuation);
    }

    @Override
    public int getQueueSize() {
        return this.localSource.getQueueSize();
    }

    public Object ticketDetail(JSONObject params, Continuation<? super TicketResult> continuation) {
        return this.remoteSource.ticketDetail(params, continuation);
    }

    public Object getCashWalletHistory(HashMap<String, Object> params, Continuation<? super CashWalletHistory> continuation) {
        return this.remoteSource.getCashWalletHistory(params, continuation);
    }

    public List<PlaceSuggestion> getRecentPlaces() {
        return this.localSource.getRecentPlaces();
    }

    public Object getRouteDetail(String routeId, int page, String language, Continuation<? super RouteDetail> continuation) {
        // routeId, page and language are forwarded in that order without checks.
        return this.remoteSource.getRouteDetail(routeId, page, language, continuation);
    }

    public boolean isVoiceEnabled() {
        return this.localSource.isVoiceEnabled();
    }

    /**
     * The list of maps is forwarded with no checkNotNullParameter call, so an empty list reaches remoteSource as
     * given.
     */
    public Object denyMarketplaceBooking(ArrayList<HashMap<String, Object>> bookings, Continuation<Object> continuation) {
        return this.remoteSource.denyMarketplaceBooking(bookings, continuation);
    }

    public void clearDraft() {
        this.localSource.clearDraft();
    }

    @Override
    public int getTotalCount() {
        return this.localSource.getTotalCount();
    }

    public Object dropExtraDestination(JSONObject params, Continuation<? super DropExtraDestinationResult> continuation) {
        return this.remoteSource.dropExtraDestination(params, continuation);
    }

    public Object getCashWalletSummary(HashMap<String, Object> params, Continuation<? super CashWallet> continuation) {
        return this.remoteSource.getCashWalletSummary(params, continuation);
    }

    public List<PaymentMethod> getTripList() {
        return this.localSource.getTripList();
    }

    public Object getSosPhoneNumber(JSONObject params, Continuation<? super NearbyResult> continuation) {
        return this.remoteSource.getSosPhoneNumber(params, continuation);
    }

    public boolean isSharingEnabled() {
        return this.localSource.isSharingEnabled();
    }

    public Object offerTrip(HashMap<String, Object> params, Continuation<? super TripOffer> continuation) {
        return this.remoteSource.offerTrip(params, continuation);
    }

    public void saveZones(ArrayList<String> zones) {
        // saveZones checks the list itself, but not its elements, before writing. getZones reads
        // back through localSource.
        Intrinsics.checkNotNullParameter(zones, "zones");
        this.localSource.saveZones(zones);
    }

    @Override
    public String getFleetId() {
        return this.localSource.getFleetId();
    }

    public Object pickup(JSONObject params, Continuation<? super PickupResult> continuation) {
        return this.remoteSource.pickup(params, continuation);
    }

    public SupportInfo getSupportInfo() {
        return this.localSource.getSupportInfo();
    }

    public Object getListQueue(JSONObject params, Continuation<? super ArrayList<QueueItem>> continuation) {
        return this.remoteSource.getListQueue(params, continuation);
    }

    public String getServerUrl() {
        // login reads this value when it runs and connects the socket to it. A stored URL that
        // changes after login does not affect that connection through this class.
        return this.localSource.getServerUrl();
    }

    public boolean isDebugEnabled() {
        return this.localSource.isDebugEnabled();
    }

    public Object noShow(JSONObject params, Continuation<? super NoShowResult> continuation) {
        return this.remoteSource.noShow(params, continuation);
    }

    public void setMessageUploadProgress(String messagesId, int progress) {
        Intrinsics.checkNotNullParameter(messagesId, "messagesId");
        // The progress int is forwarded without a range check, so values below zero or above any
        // maximum reach localSource as given.
        this.localSource.setMessageUploadProgress(messagesId, progress);
    }

    @Override
    public void saveTripUpdate(TripData it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this.localSource.saveTripUpdate(it);
    }

    public Object callStreetETA(HashMap<String, Object> params, Continuation<? super StreetEta> continuation) {
        return this.remoteSource.callStreetETA(params, continuation);
    }

    public Object getClientSecret(HashMap<String, Object> params, Continuation<? super ClientSecret> continuation) {
        return this.remoteSource.getClientSecret(params, continuation);
    }

    public Object getListRoute(int page, String keyword, Continuation<? super List<Route>> continuation) {
        return this.remoteSource.getListRoute(page, keyword, continuation);
    }

    public String getServerReport() {
        return this.localSource.getServerReport();
    }

    public boolean isNewUser() {
        return this.localSource.isNewUser();
    }

    public Object updateDriverLocation(HashMap<String, Object> params, Continuation<Object> continuation) {
        return this.remoteSource.updateDriverLocation(params, continuation);
    }

    public void savePassword(String newPW) {
        Intrinsics.checkNotNullParameter(newPW, "newPW");
        this.localSource.savePassword(newPW);
    }

    @Override
    public boolean isTokenValid(String token) {
        // token is forwarded with no null check. The answer is whatever localSource decides.
        return this.localSource.isTokenValid(token);
    }

    public Object requestChangePaymentMethod(JSONObject params, Continuation<Object> continuation) {
        return this.remoteSource.requestChangePaymentMethod(params, continuation);
    }

    public boolean isSyncing() {
        return this.localSource.isSyncing();
    }

    public ArrayList<Service> getSelectedServices() {
        return this.localSource.getSelectedServices();
    }

    public String getVehicleNumber() {
        return this.localSource.getVehicleNumber();
    }

    public boolean isFeatureEnabled(String feature) {
        return this.localSource.isFeatureEnabled(feature);
    }

    public Object getTokenMapProvider(JSONObject params, Continuation<Object> continuation) {
        return this.remoteSource.getTokenMapProvider(params, continuation);
    }

    public void setOnline(boolean online) {
        // setOnline returns nothing, while toggleOnline returns localSource's boolean. Both write
        // through localSource.
        this.localSource.setOnline(online);
    }

    @Override
    public void saveOnlineSession(OnlineSession session) {
        // session is forwarded with no null check. getOnlineSession reads back through
        // localSource.
        this.localSource.saveOnlineSession(session);
    }

    public Object cancelTripIntercity(JSONObject params, Continuation<? super IntercityCancelResult> continuation) {
        return this.remoteSource.cancelTripIntercity(params, continuation);
    }

    public Object checkVersion(Continuation<? super VersionInfo> continuation) {
        return this.remoteSource.checkVersion(continuation);
    }

    public Object getListTransactionHistory(HashMap<String, Object> params, Continuation<? super TransactionHistory> continuation) {
        return this.remoteSource.getListTransactionHistory(params, continuation);
    }

    public String getLastBookId() {
        return this.localSource.getLastBookId();
    }

    public boolean isPermissionGranted(String permission) {
        return this.localSource.isPermissionGranted(permission);
    }

    public Object getOtherApps(HashMap<String, Object> params, Continuation<Object> continuation) {
        return this.remoteSource.getOtherApps(params, continuation);
    }

    public Object getTrackingLink(String bookId, Continuation<? super TrackingLink> continuation) {
        return this.remoteSource.getTrackingLink(bookId, continuation);
    }

    @Override
    public boolean isSessionValid() {
        return this.localSource.isSessionValid();
    }

    public Object changePassword(JSONObject params, Continuation<? super ChangePasswordResult> continuation) {
        return this.remoteSource.changePassword(params, continuation);
    }

    public Object getContentShareReferral(String fleetId, String driverId, String channel, String language, Continuation<? super SocialMediaContainer> continuation) {
        return this.remoteSource.getContentShareReferral(fleetId, driverId, channel, language, continuation);
    }

    public List<TripData> getTripsSlice(int offset, int limit) {
        // offset and limit are forwarded without bounds checks. The result is TripData, whereas
        // getTripsPage returns Book.
        return this.localSource.getTripsSlice(offset, limit);
    }

    public String getActiveTripId() {
        return this.localSource.getActiveTripId();
    }

    public boolean isBatterySaverIgnored() {
        return this.localSource.isBatterySaverIgnored();
    }

    public Object deleteListInbox(JSONObject params, Continuation<Object> continuation) {
        return this.remoteSource.deleteListInbox(params, continuation);
    }

    /**
     * bookId goes through checkNotNullParameter; deliveryInfo is forwarded as given.
     */
    public void updateBookDetails(String bookId, DeliveryInfo deliveryInfo) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localSource.updateBookDetails(bookId, deliveryInfo);
    }

    @Override
    public boolean isBookValid(Book book) {
        Intrinsics.checkNotNullParameter(book, "book");
        return this.localSource.isBookValid(book);
    }

    public Object checkDriverBalance(JSONObject params, Continuation<? super DriverBalance> continuation) {
        return this.remoteSource.checkDriverBalance(params, continuation);
    }

    public List<Currency> getFavoriteCurrencies() {
        return this.localSource.getFavoriteCurrencies();
    }

    public Object getListTripsOfRoute(int page, int limit, String routeId, int status, Continuation<? super List<TripData>> continuation) {
        // Three ints and a String are forwarded in the order page, limit, routeId, status.
        // Swapping page, limit or status at a call site still compiles.
        return this.remoteSource.getListTripsOfRoute(page, limit, routeId, status, continuation);
    }

    public ArrayList<PaymentType> getPaymentTypes() {
        return this.localSource.getPaymentTypes();
    }

    public boolean isOverlayPermissionAsked() {
        return this.localSource.isOverlayPermissionAsked();
    }

    public Object logout(JSONObject params, Continuation<Object> continuation) {
        // Only remoteSource.logout is called. It does not call disconnectSocket or any clear
        // method, so a caller that wants those must call them itself.
        return this.remoteSource.logout(params, continuation);
    }

    public void saveUserProfile(UserProfile model) {
        Intrinsics.checkNotNullParameter(model, "model");
        this.localSource.saveUserProfile(model);
    }

    @Override
    public void updateBookNote(String bookId, String note) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        Intrinsics.checkNotNullParameter(note, "note");
        this.localSource.updateBookNote(bookId, note);
    }

    public Object checkBankingStatus(HashMap<String, Object> params, Continuation<? super BankingStatus> continuation) {
        return this.remoteSource.checkBankingStatus(params, continuation);
    }

    public List<Currency> getCurrencyList() {
        return this.localSource.getCurrencyList();
    }

    public BookingFare getBookingFare(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return this.localSource.getBookingFare(bookId);
    }

    public Object getSettingMarketPlace(HashMap<String, Object> params, Continuation<? super MarketplaceSetting> continuation) {
        return this.remoteSource.getSettingMarketPlace(params, continuation);
    }

    public boolean isSignedUp() {
        return this.localSource.isSignedUp();
    }

    public Object markReceived(JSONObject params, Continuation<Object> continuation) {
        return this.remoteSource.markReceived(params, continuation);
    }

    /**
     * Only services goes through checkNotNullParameter. bookId is forwarded as given, unlike the other book-keyed
     * methods here.
     */
    public void setBookServices(String bookId, ArrayList<ServiceItem> services) {
        Intrinsics.checkNotNullParameter(services, "services");
        this.localSource.setBookServices(bookId, services);
    }

    @Override
    public void setDriverStatus(String status) {
        Intrinsics.checkNotNullParameter(status, "status");
        this.localSource.setDriverStatus(status);
    }

    public Object checkFleetCode(String fleetCode, String phone, String country, Location location, String language, Continuation<? super FleetByIdResult> continuation) {
        // Five values plus the continuation are forwarded unchecked. The Android Location is
        // passed as given, and none of the four strings is checked.
        return this.remoteSource.checkFleetCode(fleetCode, phone, country, location, language, continuation);
    }

    public Currency getDefaultCurrency() {
        return this.localSource.getDefaultCurrency();
    }

    public BookingFare getEstimatedFare(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return this.localSource.getEstimatedFare(bookId);
    }

    public Object getSettlementReport(HashMap<String, Object> params, Continuation<? super SettlementReport> continuation) {
        return this.remoteSource.getSettlementReport(params, continuation);
    }

    public boolean isTripSaved(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.localSource.isTripSaved(id);
    }

    public void disconnectSocket() {
        // Like connectSocket, this call is synchronous and returns nothing. isSocketConnected and
        // getSocketState are the ways to confirm the new state.
        this.remoteSource.disconnectSocket();
    }

    public void setServices(ArrayList<Service> services) {
        Intrinsics.checkNotNullParameter(services, "services");
        this.localSource.setServices(services);
    }

    public Object getContacts(Continuation<? super ContactsResponse> continuation) {
        // This overload reaches remoteSource and resolves to ContactsResponse. The no-argument
        // getContacts reads an ArrayList<Contact> from localSource.
        return this.remoteSource.getContacts(continuation);
    }

    public Object checkStatusRequest(HashMap<String, Object> params, Continuation<? super CheckStatusResponse> continuation) {
        return this.remoteSource.checkStatusRequest(params, continuation);
    }

    public Object updateStatusRequest(int status, JSONObject params, Continuation<Object> continuation) {
        // status is an int forwarded ahead of the JSONObject, with no range check.
        return this.remoteSource.updateStatusRequest(status, params, continuation);
    }

    public Object completeBookRequest(JSONObject params, Continuation<Object> continuation) {
        return this.remoteSource.completeBookRequest(params, continuation);
    }

    public Object sendPaymentInfo(JSONObject params, Continuation<Object> continuation) {
        return this.remoteSource.sendPaymentInfo(params, continuation);
    }

    public Object getMenuData(DeliveryInfo.Menu menu, String currencyISO, Continuation<? super MenuData> continuation) {
        // menu and currencyISO are forwarded unchecked. The MenuData reply is not stored here.
        return this.remoteSource.getMenuData(menu, currencyISO, continuation);
    }

    public Object notifyOffer(JSONObject params, Continuation<Object> continuation) {
        return this.remoteSource.notifyOffer(params, continuation);
    }

    public Object cancelBooking(JSONObject params, Continuation<? super ApiResponse> continuation) {
        return this.remoteSource.cancelBooking(params, continuation);
    }

    public Object paymentCart(JSONObject params, Continuation<? super ApiResponse> continuation) {
        return this.remoteSource.paymentCart(params, continuation);
    }

    public Object confirmBooking(JSONObject params, Continuation<? super ApiResponse> continuation) {
        return this.remoteSource.confirmBooking(params, continuation);
    }

    public void itServiceOffer(BookingDropRequest request, Function1<? super ApiResponse, Unit> callback) {
        // The callback is a Kotlin Function1. A Java lambda passed here must return Unit.INSTANCE,
        // and the result reaches the caller only through it, since the method returns void.
        this.remoteSource.itServiceOffer(request, callback);
    }

    public String getSetting(String key) {
        // key is forwarded with no null check. The string returned is whatever localSource holds
        // for it, null included.
        return this.localSource.getSetting(key);
    }

    public Route getTrack(String bookId, boolean onTheWay) {
        // bookId is forwarded unchecked, and the flag is passed through uninterpreted. The Route
        // returned comes from localSource as is.
        return this.localSource.getTrack(bookId, onTheWay);
    }
}
