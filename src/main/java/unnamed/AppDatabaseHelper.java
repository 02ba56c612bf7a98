/*
 * Builds and maintains a local SQLite database of nineteen tables through Android's
 * SQLiteOpenHelper. When the file is new, onCreate runs createTables. On any version mismatch, up
 * or down, the helper drops fifteen tables, recreates all nineteen and then passes the other four
 * (User, LocationTrack, LocationTrackOTW, trackLocation) to SchemaMigrator with their column
 * lists. Those four tables are never dropped by this class, while every other table comes back
 * empty after a version change. The read and write accessors also reopen the file directly if the
 * handle SQLiteOpenHelper hands back is closed.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Callers get handles through getReadableDatabase or getWritableDatabase. The first such call
 * opens the file, and SQLiteOpenHelper then decides whether onCreate, onUpgrade or onDowngrade
 * runs.
 */
public final class AppDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Holds no state; this line is the only place in the class that creates a Companion.
     */
    public static final Companion Companion = new Companion();

    public AppDatabaseHelper(Context context) {
        // Passes the file name, the default cursor factory (null) and the schema version.
        // SQLiteOpenHelper stores that version in the file, and whenever the stored value differs
        // it calls onUpgrade (stored lower) or onDowngrade (stored higher), which here rebuild
        // tables the same way.
        super(context, "QUp.db", (SQLiteDatabase.CursorFactory) null, 465200);
    }

    /**
     * The first four statements use IF NOT EXISTS, so existing tables are left as they are. The
     * other fifteen use plain CREATE TABLE, which throws SQLiteException if the table is present,
     * so this method may only run on an empty database or straight after dropTables. Under
     * SQLite's type-name rules, DOUBLE gets REAL affinity and LONG gets NUMERIC affinity. None of
     * the statements written here declares a key or index.
     */
    public final void createTables(SQLiteDatabase db) {
        // The User column list comes from UserTable, the same source ensureTables hands to the
        // migrator.
        db.execSQL("CREATE TABLE IF NOT EXISTS User (" + UserTable.Companion.getColumnDefinitions() + ')');
        // The column lists of this table and the next two are repeated as literals in
        // ensureTables; both copies currently match word for word, spaces included.
        db.execSQL("CREATE TABLE IF NOT EXISTS LocationTrack (trackingBookId TEXT,provider TEXT,trackingLocationLat DOUBLE,trackingLocationLon DOUBLE, accuracy DOUBLE, altitude DOUBLE, time LONG)");
        db.execSQL("CREATE TABLE IF NOT EXISTS LocationTrackOTW (trackingBookIdOTW TEXT, trackingLocationLatOTW DOUBLE, trackingLocationLonOTW DOUBLE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS trackLocation (isInChina LONG, lat DOUBLE, lng DOUBLE,provider TEXT,accuracy DOUBLE,altitude DOUBLE,time LONG)");
        // From here on, every table is also listed in dropTables, so its rows last only until the
        // next upgrade or downgrade.
        db.execSQL("CREATE TABLE Banner(applyTo TEXT,banners TEXT)");
        db.execSQL("CREATE TABLE Book(bookId TEXT,requestId TEXT,remainingAmount DOUBLE,fleetId TEXT,psgFleetId TEXT,isArrived TEXT,arriving TEXT,first_name TEXT,preMode TEXT,pickUpTime TEXT,duration LONG,time_update_duration LONG,receivedTime LONG,canceled INTEGER,rank INTEGER,tripId TEXT,paymentType INTEGER,typeRate INTEGER,vehicleType TEXT,note TEXT,offerInterval TEXT,p_address TEXT,p_address_detail TEXT,p_zone_id TEXT,p_lat DOUBLE,totalWithoutPromo DOUBLE,basicFare DOUBLE,estimate DOUBLE,etaDistance DOUBLE,dispatchRideSharing INTEGER,p_lng DOUBLE,p_zip_code TEXT,p_timezone TEXT,psgName TEXT,psgPhone TEXT,psgVoip TEXT,currencyISO TEXT,hourly INTEGER,tip DOUBLE,type INTEGER,typeMode INTEGER,pricingType INTEGER,luggageNumber TEXT,paxNumber TEXT,psgAvatar TEXT,status TEXT,packageRateName TEXT,isAssignedJob TEXT,bookFrom TEXT,isStartTrip TEXT,reservation TEXT,airline TEXT,flightNumber TEXT,isDispatchImmediate TEXT,departuretime LONG,arrivaltime LONG,creditInfo TEXT,d_address TEXT,d_address_detail TEXT,d_lat DOUBLE,d_lng DOUBLE,durationCountdownNoshow INTEGER,d_zip_code TEXT,psgUserId TEXT,ident TEXT,extraDestination TEXT,distance DOUBLE,h_address TEXT,h_lat DOUBLE,h_lng DOUBLE,h_zip_code TEXT,h_city TEXT,faFlightId TEXT,etaFare TEXT,isShortTrip INTEGER,shareTimeout INTEGER,shareLocationLat DOUBLE,goods_photo TEXT,recipient_photo TEXT,shareLocationLng DOUBLE,shareLocation INTEGER, pickUpOrder INTEGER,dropOffOrder INTEGER,superHelper INTEGER,instructions TEXT,promoCustomerType TEXT,delivery_info TEXT,isShowNavigate INTEGER,arrived LONG,service_active INTEGER,additional_services TEXT,latPickUp DOUBLE,lonPickUp DOUBLE,promoValue TEXT,is_airline INTEGER,jobType TEXT,showFare INTEGER, grossEarning DOUBLE, createdTime TEXT, droppedOffTime TEXT, bookType INTEGER,puPoints TEXT, doPoints TEXT, isMultiPoints TEXT)");
        db.execSQL("CREATE TABLE Message(bookId TEXT,messageID TEXT,translated INTEGER,translatedMessage TEXT,m_firstName TEXT,M_lastName TEXT,M_senderAppType TEXT,message TEXT,isSender INTEGER,m_status INTEGER,time TEXT)");
        db.execSQL("CREATE TABLE FleetInfo(fleetId TEXT,name TEXT,unitDistance TEXT,accept TEXT,driverAppAlert DOUBLE,staticKeyQUp TEXT,phone TEXT,maskedPhoneNumber TEXT,licensePlate TEXT,format24Hour TEXT,staticKey TEXT,multiGateway TEXT,rounding TEXT,forceOpen TEXT,carHailing TEXT,referralDomain TEXT,hardwareMeter TEXT,standInQueue TEXT,editAvatar TEXT,multipleOptions INTEGER,A_value INTEGER,forceOpenValue INTEGER,contactLessChange INTEGER,allowCreateBookingEstimateGtBalance INTEGER,maxDispatchDistance DOUBLE,SMSMarketing TEXT,referralModel TEXT,referralInfoModel TEXT,referralActive TEXT,A_isLimited TEXT,googleAddress INTEGER,switchMap INTEGER,showEnterCard TEXT,driverSettlement TEXT,googleKey TEXT,generalSetting TEXT,minimumByCurrencies TEXT,warningByCurrencies TEXT,maxTransferByCurrencies TEXT,SOSDefault TEXT,heatMap TEXT,noShow TEXT,paymentLimit TEXT,founderFundSetting TEXT,UrlFounderFund TEXT,maximumBookAhead INTEGER,cashExcessFlow TEXT,documentMenu TEXT,drvRating INTEGER,banking_setting TEXT,cash_wallet_setting TEXT,cancelWOD TEXT,drvCallPaxBookConfirmReservation TEXT,voip TEXT,faceMaskAuth TEXT,playbackSetting TEXT,aboutSetting TEXT,enableTransactionFee TEXT,logo TEXT,website TEXT,localNotify TEXT,enableDriverDeduc TEXT,default_screen TEXT,marketplace_fleet INTEGER,showPromo INTEGER,intercityActive INTEGER,transportActive INTEGER,delivery_fleet INTEGER,referralEnable INTEGER, eventSetting TEXT,translation_setting TEXT,appShortcuts TEXT,food_fleet INTEGER, mart_fleet INTEGER,allowDrvTopupPaxViaCreditWallet INTEGER, serviceTypes TEXT,fleet_emailsupport TEXT, FLEET_supportSocial TEXT, dispatchingScreenMode INTEGER, tollFeePayTo INTEGER, airportPayTo INTEGER, meetDriverPayTo INTEGER, showFare INTEGER, drvApp TEXT)");
        db.execSQL("CREATE TABLE PaymentMethod(P_type TEXT,P_gateway TEXT,p_support_methods TEXT,chargeExtraType TEXT,chargeExtraAmount DOUBLE,p_require_email INTEGER,p_require_name INTEGER,p_zipCode INTEGER,P_isActive INTEGER)");
        db.execSQL("CREATE TABLE Currencies(C_symbol TEXT,C_iso TEXT)");
        db.execSQL("CREATE TABLE CurrenciesFleet(C_symbol_fleet TEXT,C_iso_fleet TEXT)");
        db.execSQL("CREATE TABLE CurrenciesCompleted(C_symbol TEXT,C_iso TEXT)");
        db.execSQL("CREATE TABLE Operation(queueInfo TEXT,TIME_ZONE TEXT,STATUS INTEGER,LIKED INTEGER,DISLIKED INTEGER,V_TYPE TEXT,V_VEHICLE_ID TEXT,V_PLATE_NUMBER TEXT,V_HW_METER TEXT, s_shiftId TEXT,s_name TEXT,s_full INTEGER,s_Mon TEXT,s_Tue TEXT,s_Wed TEXT,s_Thu TEXT,s_Fri TEXT,evpExpiryDate TEXT,evpNumber TEXT,s_Sat TEXT,s_Sun TEXT,rating TEXT,queueId TEXT,joined_queue TEXT,position TEXT,time LONG,time_update_duration LONG,V_VEHICLE_NUMBER TEXT)");
        db.execSQL("CREATE TABLE Vehicle(ty TEXT,di TEXT,hidePaymentMethod TEXT, hideDesRV TEXT,travelMode TEXT, carHailing TEXT,maxPassengers INTEGER, etaBeforeAccept TEXT, etaAfterAccept TEXT,  marketplace TEXT, intercity TEXT,hideDesOD TEXT, hp TEXT,delivery TEXT,bNb TEXT, bLb TEXT ,food TEXT, mart TEXT, hideFareDuringStreetHailing TEXT)");
        db.execSQL("CREATE TABLE VehiclePlate(vp_id TEXT, vp_plate_number TEXT, vp_type TEXT,VP_VEHICLE_NUMBER TEXT)");
        db.execSQL("CREATE TABLE FleetSetting(fleetId TEXT,vehicleType INTEGER,fareFlat INTEGER,fleetFare INTEGER,fleetInfo INTEGER,fareLocation INTEGER,fareNormal INTEGER)");
        db.execSQL("CREATE TABLE UserSetting(userInfo INTEGER,operation INTEGER,maskedPhoneNumber INTEGER,version TEXT,inbox INTEGER,inboxExpire LONG)");
        db.execSQL("CREATE TABLE Receipt(bookId TEXT,completedTime TEXT,total DOUBLE,distanceTour DOUBLE,serviceFee DOUBLE,dynamicSurcharge DOUBLE,fare DOUBLE,tip DOUBLE,taxValue DOUBLE,techFeeType TEXT,techFeeValue DOUBLE,airportSurcharge DOUBLE,rushHour DOUBLE,totalCharged DOUBLE,heavyTraffic DOUBLE,partnerCommissionType TEXT,partnerCommissionValue DOUBLE,promoCode TEXT,carTypeService TEXT,couponType TEXT,promoAmount DOUBLE,authAmount DOUBLE,couponValue DOUBLE,paidBy TEXT,bookFrom TEXT, TEXT,createdTime TEXT,customerName TEXT,customerFirstName TEXT,customerLastName TEXT,receiptComment TEXT,token TEXT,paymentStatus TEXT,transactionStatus TEXT,creditInfo TEXT,pickup TEXT,destination TEXT,exDestination TEXT,currencyISO TEXT,paymentType INTEGER,airportActive INTEGER,taxActive INTEGER,bookingFeeActive INTEGER,heavyTrafficActive INTEGER,isHeavyTraffic INTEGER,travellerSignature INTEGER,rating INTEGER,trackingLog INTEGER,subTotal DOUBLE,tax DOUBLE,techFee DOUBLE,addOnPrice DOUBLE,editBasicFare INTEGER,editTip INTEGER,editOtherFees INTEGER,otherFeeDetail TEXT,typeBooking TEXT,pricingType INTEGER,otherFeeActive INTEGER,otherFee DOUBLE,shortTripChanged INTEGER,isPending INTEGER,rushHourActive INTEGER,minimum DOUBLE,psgEmail TEXT,approvalCode TEXT,techFeeActive INTEGER,meetDriverActive INTEGER,isMinimum INTEGER,tollFeeLimitActive INTEGER,otherFeeLimitActive INTEGER,tollFeeLimit DOUBLE,otherFeeLimit DOUBLE,surchargeParam DOUBLE,meetDriverFee DOUBLE,tipActive INTEGER,bookingFee DOUBLE,taxFee DOUBLE,tipFee DOUBLE,remainingAmount DOUBLE,actualFare INTEGER,canceller TEXT,paxAvatar TEXT,surchargeFee DOUBLE,surchargeType TEXT,editTax INTEGER,addNote INTEGER,otherFeesDetails TEXT,tollFeeActive INTEGER,tollFee DOUBLE,qrImage TEXT,qrName TEXT,promoCustomerType TEXT, bookingNotes TEXT, itemValue DOUBLE,maximumPromoValue DOUBLE,totalOrder DOUBLE,basicFareEdit TEXT,airportFeeEdit TEXT,meetDriverFeeEdit TEXT,rushHourFeeEdit TEXT,techFeeEdit TEXT,bookingFeeEdit TEXT,taxEdit TEXT,tipEdit TEXT,otherFeesEdit TEXT,promoAmountEdit TEXT,tollFeeEdit TEXT,serviceFeeEdit TEXT,grossEarning TEXT,additionalServices TEXT,markupDifference TEXT)");
        db.execSQL("CREATE TABLE Trip(tripType TEXT,routeNumber INTEGER,status INTEGER,estimate TEXT,realTrip TEXT,tripId TEXT,driverId TEXT,routeFromZoneName TEXT,routeToZoneName TEXT,pickupTime TEXT,routeFromZoneId TEXT,routeToZoneId TEXT,route TEXT,startTime TEXT,seats INTEGER,luggage INTEGER,bookedSeats INTEGER,requiredSeats INTEGER,availableSeats INTEGER,availableLuggage INTEGER,currencyISO TEXT,bookings TEXT,timezone TEXT)");
    }

    /**
     * Drops exactly the fifteen tables that createTables makes with plain CREATE TABLE, in the
     * same order. IF EXISTS keeps a missing table from failing the call. Any table added to
     * createTables without IF NOT EXISTS must also appear here, or the next rebuild throws when it
     * is created again.
     */
    public final void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS Banner");
        db.execSQL("DROP TABLE IF EXISTS Book");
        db.execSQL("DROP TABLE IF EXISTS Message");
        db.execSQL("DROP TABLE IF EXISTS FleetInfo");
        db.execSQL("DROP TABLE IF EXISTS PaymentMethod");
        db.execSQL("DROP TABLE IF EXISTS Currencies");
        db.execSQL("DROP TABLE IF EXISTS CurrenciesFleet");
        db.execSQL("DROP TABLE IF EXISTS CurrenciesCompleted");
        db.execSQL("DROP TABLE IF EXISTS Operation");
        db.execSQL("DROP TABLE IF EXISTS Vehicle");
        db.execSQL("DROP TABLE IF EXISTS VehiclePlate");
        db.execSQL("DROP TABLE IF EXISTS FleetSetting");
        db.execSQL("DROP TABLE IF EXISTS UserSetting");
        db.execSQL("DROP TABLE IF EXISTS Receipt");
        db.execSQL("DROP TABLE IF EXISTS Trip");
    }

    // These tables are kept across upgrades, so their column sets are applied separately.
    public final void ensureTables(SQLiteDatabase db) {
        // Runs after createTables on every version change, so each of the four tables already
        // exists when SchemaMigrator receives it.
        SchemaMigrator.migrateTable(db, "User", UserTable.Companion.getColumnDefinitions());
        SchemaMigrator.migrateTable(db, "LocationTrack",
                "trackingBookId TEXT,provider TEXT,trackingLocationLat DOUBLE,trackingLocationLon DOUBLE, accuracy DOUBLE, altitude DOUBLE, time LONG");
        SchemaMigrator.migrateTable(db, "LocationTrackOTW",
                "trackingBookIdOTW TEXT, trackingLocationLatOTW DOUBLE, trackingLocationLonOTW DOUBLE");
        SchemaMigrator.migrateTable(db, "trackLocation",
                "isInChina LONG, lat DOUBLE, lng DOUBLE,provider TEXT,accuracy DOUBLE,altitude DOUBLE,time LONG");
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // The superclass call opens the file on first use and runs the create, upgrade or
        // downgrade callback at that point.
        SQLiteDatabase readableDatabase = super.getReadableDatabase();
        if (!readableDatabase.isOpen()) {
            // Reopens the same path through SQLiteDatabase.openOrCreateDatabase. That call opens
            // read-write even here, creates the file if absent, and neither checks the version nor
            // runs this helper's callbacks.
            readableDatabase = SQLiteDatabase.openOrCreateDatabase(readableDatabase.getPath(), (SQLiteDatabase.CursorFactory) null);
        }
        return readableDatabase;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase writableDatabase = super.getWritableDatabase();
        if (!writableDatabase.isOpen()) {
            // Same fallback as getReadableDatabase; the reopened handle is opened directly on the
            // path, not through the helper.
            writableDatabase = SQLiteDatabase.openOrCreateDatabase(writableDatabase.getPath(), (SQLiteDatabase.CursorFactory) null);
        }
        return writableDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only reached when the stored version is 0, meaning no tables exist yet, so the plain
        // CREATE TABLE statements cannot collide.
        createTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The order matters. Dropping first lets the plain CREATE TABLE statements succeed.
        // ensureTables runs last so the four kept tables exist, because createTables adds any that
        // were missing. SQLiteOpenHelper wraps this callback in a transaction, so an exception
        // rolls the whole rebuild back.
        dropTables(db);
        createTables(db);
        ensureTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: a file stored at a lower version than the constructor's lands here. Book,
        // Receipt, Trip and the other twelve dropped tables come back empty, while User,
        // LocationTrack, LocationTrackOTW and trackLocation are not dropped.
        dropTables(db);
        createTables(db);
        ensureTables(db);
    }

    /**
     * Has no fields or methods.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
