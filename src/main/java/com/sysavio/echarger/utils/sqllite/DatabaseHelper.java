/*
 * Keeps the app's local SQLite store. It creates five tables the first time the database is opened
 * and offers static helpers to save, query, update and delete users, charging stations, feedback,
 * station comments and search history. Each helper goes through the shared instance that
 * getInstance builds on first use, opens a readable or writable handle, runs one statement or a
 * short batch, and closes the handle in a finally block, so the helpers need no call order among
 * themselves. Most failures are caught and printed, and the caller then gets null, false, an empty
 * or partly filled list, or no change. The user update helpers find their row by a phone number
 * read from shared preferences, and queryAllStation, checkStationToDB and getStationsByCondition
 * set SystemConfig.isLocked when they fail.
 */
package com.sysavio.echarger.utils.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.sysavio.echarger.entity.model.FeedBack;
import com.sysavio.echarger.entity.model.StationEvaluation;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.entity.model.User;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.utils.context.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static helpers never use a helper built by a public constructor. They all reach the database
 * through getInstance, so one database name and one version apply to every table below.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to the framework as the schema version. When a stored database has a lower version
     * the framework calls onUpgrade, which is empty, so existing tables keep the columns they were
     * created with.
     */
    private final static int VERSION = 1;
    /**
     * Assigned only in getInstance and never reset, so after the first call every static helper
     * shares this object.
     */
    private static DatabaseHelper databaseHelper = null;

    private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public DatabaseHelper(Context context, String name) {
        this(context, name, VERSION);
    }

    /**
     * The first call builds the helper from the application context and the configured database
     * name with no cursor factory. Later calls return that same object, so the name is read only
     * once.
     */
    public static DatabaseHelper getInstance() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(App.getContext(), SystemConfig.SQLITE_BATABASE_NAME, null, VERSION);
        }
        return databaseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // The four columns after _id line up with the positions 0 to 3 that getFeedBacks
            // reads.
            db.execSQL("create table feedback (_id integer primary key autoincrement, " + "message char(200), " + "phone char(20), " + "date char(30)," + "name char(20))");
            // stationCode is the primary key, so inserting a second row with the same code fails.
            // getStationsByCondition reads select * by position, so its indexes 0 to 18 rely on
            // this column order. isqrcode and poles come last and are not read there.
            db.execSQL("CREATE TABLE stations (stationCode TEXT primary key, cityCode TEXT,stationName TEXT,totalACs TEXT,totalDCs TEXT,freeACs TEXT,freeDCs TEXT,longitude TEXT,latitude TEXT,address TEXT,contact TEXT,phoneNumber TEXT,reservable TEXT,openStatus TEXT,openingHours TEXT,support TEXT,totalbmw TEXT,company TEXT,price TEXT,isqrcode TEXT,poles TEXT);");
            // _id comes first and phone last. queryComment and queryStationComments read select *
            // by position 0 to 8, so any new column has to go after phone or their indexes shift.
            db.execSQL("CREATE TABLE comment (_id integer primary key autoincrement, " + "createby text," + "createname text," + "stationname text," + "stationcode text," + "commentdate text," + "commentscore text," + "commentcontent text," + "phone text);");
            // The last column, islogin, is never written or read by any helper in this class.
            db.execSQL("CREATE TABLE user(_id integer primary key autoincrement," + "username TEXT, mobilephone TEXT, realname TEXT, cards TEXT," + "imgurl TEXT,idcard TEXT,mail TEXT,lon TEXT,lat TEXT,islogin INTEGER);");
            // The autoincrement _id grows with each insert, and querySearchRecord sorts on it to
            // return the newest records first.
            db.execSQL("create table search_record(_id integer primary key autoincrement," + "record text);");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty on purpose or not, it leaves every table as is when VERSION is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A null model is swapped for a fresh User, so a row is still inserted, holding that object's
     * default field values. Each call adds a row and mobilephone is not unique, so saving the same
     * user twice gives two rows, and both are changed together by the update helpers that match on
     * mobilephone.
     */
    public static void saveUser(User model) {
        SQLiteDatabase sqLiteDatabase = null;
        if (model == null) {
            model = new User();
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("username", model.username);
        contentValues.put("mobilephone", model.mobilephone);
        contentValues.put("realname", model.realname);
        contentValues.put("cards", model.cards);
        contentValues.put("imgurl", model.imgUrl);
        contentValues.put("idcard", model.idCard);
        contentValues.put("mail", model.mail);
        contentValues.put("lon", model.lon);
        contentValues.put("lat", model.lat);
        // Any failure returns with nothing printed. The finally block still closes the handle
        // before the return completes.
        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase();
            sqLiteDatabase.insert("user", null, contentValues);
        } catch (Exception e) {
            return;
        } finally {
            // Every helper closes its handle after one use, so no handle is kept open between
            // calls.
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
    }

    /**
     * Removes every row in user. It is the only helper that shrinks that table, since saveUser
     * only adds rows.
     */
    public static void clearUser() {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase();
            String sql = "delete from user";
            sqLiteDatabase.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * The nine selected columns map in order to cursor indexes 0 to 8. An empty table or a failure
     * gives an empty list, and a failure partway keeps the users already added.
     */
    public static List<User> queryAllUser() {
        List<User> userList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = null;
        String sql = "select username, mobilephone,realname,cards,imgurl,idcard,mail,lon,lat from user";
        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
            // moveToFirst returns false on an empty result, so the do-while body never runs
            // without a row.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    User model = new User();
                    model.username = cursor.getString(0);
                    model.mobilephone = cursor.getString(1);
                    model.realname = cursor.getString(2);
                    model.cards = cursor.getString(3);
                    model.imgUrl = cursor.getString(4);
                    model.idCard = cursor.getString(5);
                    model.mail = cursor.getString(6);
                    model.lon = cursor.getString(7);
                    model.lat = cursor.getString(8);
                    userList.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
        return userList;
    }

    /**
     * Returns one entry per user row, in the order the cursor yields them, including duplicates
     * and null phones.
     */
    public static List<String> queryAllUserPhone() {
        List<String> phoneList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = null;
        String sql = "select mobilephone from user";
        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    phoneList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
        return phoneList;
    }

    /**
     * Returns null when no row matches or when the query fails. When several rows share the
     * number, only the first one the cursor yields is used.
     */
    public static User queryCurrentUser(String mobilePhone) {
        User rtnValue = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sql = "select username, mobilephone,realname,cards,imgurl,idcard,mail,lon,lat from user where mobilephone=?";
        try {
            db = DatabaseHelper.getInstance().getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{mobilePhone});
            // A fresh cursor sits before the first row, so the first moveToNext lands on row one.
            // An if is used instead of a loop, so any further matches are ignored.
            if (cursor.moveToNext()) {
                User model = new User();
                model.username = cursor.getString(0);
                model.mobilephone = cursor.getString(1);
                model.realname = cursor.getString(2);
                model.cards = cursor.getString(3);
                model.imgUrl = cursor.getString(4);
                model.idCard = cursor.getString(5);
                model.mail = cursor.getString(6);
                model.lon = cursor.getString(7);
                model.lat = cursor.getString(8);
                rtnValue = model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return rtnValue;
    }

    /**
     * Only the mobilephone column changes, and the row is found by the number currently stored in
     * preferences. This has to run before preferences are updated to the new number. Otherwise the
     * where clause looks for the new number, matches nothing, and zero rows change without any
     * error.
     */
    public static void updateUser(User model) {
        SQLiteDatabase sqLiteDatabase = null;
        // Preferences are read even when model is null. With no stored number the default is an
        // empty string, so only rows whose phone is an empty string would match.
        SharedPreferences pref = App.getContext().getApplicationContext().getSharedPreferences(SystemConfig.SYSTEM_KEY, Context.MODE_APPEND);
        String oldPhone = pref.getString("mobilephone", "");
        if (model != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("mobilephone", model.mobilephone);
            try {
                sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase();
                sqLiteDatabase.update("user", contentValues, "mobilephone=?", new String[]{oldPhone});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null)
                    sqLiteDatabase.close();
            }
        }
    }

    /**
     * Writes the four profile columns on every row whose phone equals the stored number. A null
     * field in model is written as NULL, so callers must pass the full current values and not just
     * the changed ones.
     */
    public static void updateUserInfo(User model) {
        SQLiteDatabase sqLiteDatabase = null;
        SharedPreferences pref = App.getContext().getApplicationContext().getSharedPreferences(SystemConfig.SYSTEM_KEY, Context.MODE_APPEND);
        String mobilePhone = pref.getString("mobilephone", "");
        if (model != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("username", model.username);
            contentValues.put("realname", model.realname);
            contentValues.put("idcard", model.idCard);
            contentValues.put("mail", model.mail);
            try {

                sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase();
                sqLiteDatabase.update("user", contentValues, "mobilephone=?", new String[]{mobilePhone});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null)
                    sqLiteDatabase.close();
            }
        }
    }

    /**
     * A null or empty URL skips the database entirely. Otherwise imgurl is set on every row
     * matching the stored phone number.
     */
    public static void updateUserImg(String imgUrl) {
        SQLiteDatabase sqLiteDatabase = null;
        SharedPreferences pref = App.getContext().getApplicationContext().getSharedPreferences(SystemConfig.SYSTEM_KEY, Context.MODE_APPEND);
        String mobilePhone = pref.getString("mobilephone", "");
        if (imgUrl != null && !imgUrl.equals("")) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("imgurl", imgUrl);
            try {
                sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase();
                sqLiteDatabase.update("user", contentValues, "mobilephone=?", new String[]{mobilePhone});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null)
                    sqLiteDatabase.close();
            }
        }
    }

    /**
     * Reads only the first thirteen station columns. openStatus, openingHours, support, totalbmw,
     * company, price and the other trailing fields keep the defaults of a new StationInfo. Returns
     * null when the code is not found or the query fails.
     */
    public static StationInfo queryStationInfoByCode(String stationCode) {
        StationInfo rtnValue = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sql = "select stationCode,cityCode,stationName,totalACs,totalDCs,freeACs,freeDCs,longitude,latitude,address,contact,phoneNumber,reservable from stations where stationCode=?";
        try {
            db = DatabaseHelper.getInstance().getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{stationCode});
            if (cursor.moveToNext()) {
                StationInfo model = new StationInfo();
                model.stationCode = cursor.getString(0);
                model.cityCode = cursor.getString(1);
                model.stationName = cursor.getString(2);
                model.totalACs = cursor.getString(3);
                model.totalDCs = cursor.getString(4);
                model.freeACs = cursor.getString(5);
                model.freeDCs = cursor.getString(6);
                model.longitude = cursor.getString(7);
                model.latitude = cursor.getString(8);
                model.address = cursor.getString(9);
                model.contact = cursor.getString(10);
                model.phoneNumber = cursor.getString(11);
                model.reservable = cursor.getString(12);
                rtnValue = model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return rtnValue;
    }

    /**
     * A null address returns null before any database work, while a valid address with no match
     * returns an empty list, so callers need to handle both. Matching is exact string equality on
     * address.
     */
    public static List<StationInfo> queryStationInfoByAddress(String stationAddress) {
        List<StationInfo> rtnValue = new ArrayList<StationInfo>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sql = "select stationCode,cityCode, stationName,totalACs,totalDCs,freeACs,freeDCs,longitude,latitude,address,contact,phoneNumber,reservable from stations where address=?";
        if (stationAddress == null) {
            return null;
        }
        try {
            db = DatabaseHelper.getInstance().getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{stationAddress});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    StationInfo model = new StationInfo();
                    model.stationCode = cursor.getString(0);
                    model.cityCode = cursor.getString(1);
                    model.stationName = cursor.getString(2);
                    model.totalACs = cursor.getString(3);
                    model.totalDCs = cursor.getString(4);
                    model.freeACs = cursor.getString(5);
                    model.freeDCs = cursor.getString(6);
                    model.longitude = cursor.getString(7);
                    model.latitude = cursor.getString(8);
                    model.address = cursor.getString(9);
                    model.contact = cursor.getString(10);
                    model.phoneNumber = cursor.getString(11);
                    model.reservable = cursor.getString(12);
                    rtnValue.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return rtnValue;
    }

    /**
     * Matches stationName by exact equality, so a partial or differently spaced name finds
     * nothing. Unlike the address query, there is no early null check here.
     */
    public static List<StationInfo> queryStationInfoByName(String stationName) {
        List<StationInfo> rtnValue = new ArrayList<StationInfo>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sql = "select stationCode,cityCode, stationName,totalACs,totalDCs,freeACs,freeDCs,longitude,latitude,address,contact,phoneNumber,reservable from stations where stationName=?";
        try {
            db = DatabaseHelper.getInstance().getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{stationName});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    StationInfo model = new StationInfo();
                    model.stationCode = cursor.getString(0);
                    model.cityCode = cursor.getString(1);
                    model.stationName = cursor.getString(2);
                    model.totalACs = cursor.getString(3);
                    model.totalDCs = cursor.getString(4);
                    model.freeACs = cursor.getString(5);
                    model.freeDCs = cursor.getString(6);
                    model.longitude = cursor.getString(7);
                    model.latitude = cursor.getString(8);
                    model.address = cursor.getString(9);
                    model.contact = cursor.getString(10);
                    model.phoneNumber = cursor.getString(11);
                    model.reservable = cursor.getString(12);
                    rtnValue.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return rtnValue;
    }

    /**
     * Loops with while(moveToNext), which covers the empty case without a moveToFirst check. Only
     * the first thirteen columns are filled.
     */
    public static List<StationInfo> queryAllStation() {
        List<StationInfo> rtnValue = new ArrayList<StationInfo>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sql = "select stationCode,cityCode,stationName,totalACs,totalDCs,freeACs,freeDCs,longitude,latitude,address,contact,phoneNumber,reservable from stations ";
        try {
            db = DatabaseHelper.getInstance().getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                StationInfo model = new StationInfo();
                model.stationCode = cursor.getString(0);
                model.cityCode = cursor.getString(1);
                model.stationName = cursor.getString(2);
                model.totalACs = cursor.getString(3);
                model.totalDCs = cursor.getString(4);
                model.freeACs = cursor.getString(5);
                model.freeDCs = cursor.getString(6);
                model.longitude = cursor.getString(7);
                model.latitude = cursor.getString(8);
                model.address = cursor.getString(9);
                model.contact = cursor.getString(10);
                model.phoneNumber = cursor.getString(11);
                model.reservable = cursor.getString(12);
                rtnValue.add(model);
            }
        } catch (Exception e) {
            // On failure the rows read so far are still returned, and isLocked is set so other
            // code can tell the station data could not be read.
            SystemConfig.isLocked = true;
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return rtnValue;
    }

    /**
     * Returns every stored stationCode, one per row. Because stationCode is the primary key, the
     * list has no duplicates.
     */
    public static List<String> queryAllStationCode() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> rtnValue = new ArrayList<String>();
        String sql = "select stationCode from stations ";
        try {
            db = DatabaseHelper.getInstance().getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String tempCode = cursor.getString(0);
                    rtnValue.add(tempCode);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return rtnValue;
    }

    /**
     * Inserts one station through a compiled statement inside a transaction. Counts default to "0"
     * and the other optional text fields default to an empty string, because bindString rejects
     * null. stationCode, cityCode and stationName are bound without a default, so a null in one of
     * them throws, and the catch below prints it. An existing stationCode breaks the primary key,
     * and that failure is caught the same way. Columns after reservable are left NULL.
     */
    public static void saveStationInfo(StationInfo model) {
        SQLiteDatabase db = null;
        SQLiteStatement stat = null;
        StringBuilder sql = new StringBuilder();
        sql.append("insert into stations(");
        sql.append("stationCode,cityCode,stationName,totalACs,totalDCs,freeACs,freeDCs,longitude,latitude,");
        sql.append("address,contact,phoneNumber,reservable");
        sql.append(") values (?,?,?,?,?,?,?,?,?,?,?,?,?)");
        try {
            db = DatabaseHelper.getInstance().getWritableDatabase();
            // The transaction covers the single insert. If anything throws before
            // setTransactionSuccessful, endTransaction in finally rolls the insert back.
            db.beginTransaction();

            stat = db.compileStatement(sql.toString());
            stat.bindString(1, model.stationCode);
            stat.bindString(2, model.cityCode);
            stat.bindString(3, model.stationName);
            stat.bindString(4, model.totalACs == null ? "0" : model.totalACs);
            stat.bindString(5, model.totalDCs == null ? "0" : model.totalDCs);
            stat.bindString(6, model.freeACs == null ? "0" : model.freeACs);
            stat.bindString(7, model.freeDCs == null ? "0" : model.freeDCs);
            stat.bindString(8, model.longitude == null ? "" : model.longitude);
            stat.bindString(9, model.latitude == null ? "" : model.latitude);
            stat.bindString(10, model.address == null ? "" : model.address);
            stat.bindString(11, model.contact == null ? "" : model.contact);
            stat.bindString(12, model.phoneNumber == null ? "" : model.phoneNumber);
            stat.bindString(13, model.reservable == null ? "" : model.reservable);

            stat.execute();
            // Clears the bound values before the statement is closed in finally. Success is marked
            // only after execute has returned without throwing.
            stat.clearBindings();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stat != null) {
                stat.close();
            }
            if (db != null) {
                // The check avoids calling endTransaction when getWritableDatabase or
                // beginTransaction failed before a transaction was opened.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
    }

    /**
     * Rewrites the thirteen basic columns of the row with the same stationCode. Unlike
     * saveStationInfo, null fields are written as NULL here. When no row has that code, nothing is
     * updated and no row is inserted.
     */
    public static void updateStationInfo(StationInfo model) {
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getInstance().getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("cityCode", model.cityCode);
            // stationCode is set to the same value used in the where argument, so the key of the
            // matched row does not change.
            cv.put("stationCode", model.stationCode);
            cv.put("stationName", model.stationName);
            cv.put("totalACs", model.totalACs);
            cv.put("totalDCs", model.totalDCs);
            cv.put("freeACs", model.freeACs);
            cv.put("freeDCs", model.freeDCs);
            cv.put("longitude", model.longitude);
            cv.put("latitude", model.latitude);
            cv.put("address", model.address);
            cv.put("contact", model.contact);
            cv.put("phoneNumber", model.phoneNumber);
            cv.put("reservable", model.reservable);
            String[] args = {model.stationCode};
            db.update("stations", cv, "stationCode=?", args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    // 保存反馈信息
    public static boolean saveFeedBack(Map<String, String> params) {
        // Copies four keys from params into a feedback row. A missing key stores NULL, and a null
        // params map throws, which the catch turns into a false result.
        boolean isSuccess = false;
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getInstance().getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("message", params.get("message"));
            contentValues.put("phone", params.get("phone"));
            contentValues.put("date", params.get("date"));
            contentValues.put("name", params.get("name"));
            // insert returns the new row id or -1 on failure. Autoincrement ids start at 1, so a
            // result above zero means the row was written.
            if (db.insert("feedback", null, contentValues) > 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            // Returns false. The finally block still closes the handle before the method exits.
            return isSuccess;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return isSuccess;
    }

    // 读取名字 电话 信息
    public static List<FeedBack> getFeedBacks() {
        // Returns every feedback row in the cursor's order, or null if anything throws. Callers
        // therefore see null for a failure and an empty list for an empty table.
        List<FeedBack> feeds = new ArrayList<>();
        FeedBack model = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = DatabaseHelper.getInstance().getWritableDatabase();
            // With selection, grouping, ordering and limit all null, this selects every row. The
            // four requested columns map to cursor indexes 0 to 3.
            cursor = db.query("feedback", new String[]{"message", "phone", "date", "name"}, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                model = new FeedBack();
                model.message = cursor.getString(0);
                model.phone = cursor.getString(1);
                model.date = cursor.getString(2);
                model.name = cursor.getString(3);
                feeds.add(model);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return feeds;
    }

    // 保存评价
    public static boolean saveComment(StationEvaluation model) {
        // Only SQLException is caught, so a null model throws a NullPointerException to the
        // caller. insert itself reports its own failures by returning -1, which leaves the result
        // false.
        boolean isSuccess = false;
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getInstance().getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("createby", model.createby);
            contentValues.put("createname", model.createName);
            contentValues.put("stationname", model.stationName);
            contentValues.put("stationcode", model.stationCode);
            contentValues.put("commentdate", model.evaluationTime);
            contentValues.put("commentscore", model.evaluationGrade);
            contentValues.put("commentcontent", model.evaluationText);
            contentValues.put("phone", model.phone);
            if (db.insert("comment", null, contentValues) > 0) {
                isSuccess = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return isSuccess;
    }

    /**
     * Returns the comments whose createby equals uid. Because of select *, index 0 is the numeric
     * _id read as a string, which is the value deleteComment expects.
     */
    public static List<StationEvaluation> queryComment(String uid) {
        List<StationEvaluation> rtnValue = new ArrayList<StationEvaluation>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sql = "select * from comment where createby=?";
        try {
            db = DatabaseHelper.getInstance().getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{uid});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    StationEvaluation model = new StationEvaluation();
                    model.evaluationID = cursor.getString(0);
                    model.createby = cursor.getString(1);
                    model.createName = cursor.getString(2);
                    model.stationName = cursor.getString(3);
                    model.stationCode = cursor.getString(4);
                    model.evaluationTime = cursor.getString(5);
                    model.evaluationGrade = cursor.getString(6);
                    model.evaluationText = cursor.getString(7);
                    model.phone = cursor.getString(8);
                    rtnValue.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return rtnValue;
    }

    /**
     * commentid is matched against _id, for example the evaluationID read back by queryComment.
     * The result is true only when at least one row was removed, so an unknown id gives false.
     */
    public static boolean deleteComment(String commentid) {
        boolean isSuccess = false;
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getInstance().getWritableDatabase();
            int deleteCount = db.delete("comment", "_id=?", new String[]{commentid});
            if (deleteCount > 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return isSuccess;
    }

    /**
     * Changes the passed models in place, filling blank counts and two defaults, and builds one
     * ContentValues of twenty columns for each model. It then inserts the first list and updates
     * the second on a single handle without a transaction. Each statement commits on its own, so a
     * failure partway keeps the writes already made. A null list is treated as empty.
     */
    public static void checkStationToDB(List<StationInfo> needSave, List<StationInfo> needUpdate) {
        SQLiteDatabase db = null;
        List<ContentValues> saveValues = new ArrayList<ContentValues>();
        List<ContentValues> updateValues = new ArrayList<ContentValues>();
        if (needSave == null) {
            needSave = new ArrayList<StationInfo>();
        }
        for (int i = 0; i < needSave.size(); i++) {
            StationInfo model = needSave.get(i);
            // A value counts as blank when it is null or only whitespace. For example, " " becomes
            // "0", while "3" is kept as it is.
            if (model.freeACs == null || model.freeACs.trim().equals("")) {
                model.freeACs = "0";
            }
            if (model.freeDCs == null || model.freeDCs.trim().equals("")) {
                model.freeDCs = "0";
            }
            if (model.totalACs == null || model.totalACs.trim().equals("")) {
                model.totalACs = "0";
            }
            if (model.totalDCs == null || model.totalDCs.trim().equals("")) {
                model.totalDCs = "0";
            }
            // Blank operators get a fixed default string, and blank isQRCode becomes "NONE" just
            // below.
            if (model.company == null || model.company.trim().equals("")) {
                model.company = "sysavio";
            }
            if (model.isQRCode == null || model.isQRCode.trim().equals("")) {
                model.isQRCode = "NONE";
            }
            // Twenty columns are written, so every stations column except poles and the key is set
            // from the model, including NULL for null fields.
            ContentValues cv = new ContentValues();
            cv.put("cityCode", model.cityCode);
            cv.put("stationCode", model.stationCode);
            cv.put("stationName", model.stationName);
            cv.put("totalACs", model.totalACs);
            cv.put("totalDCs", model.totalDCs);
            cv.put("freeACs", model.freeACs);
            cv.put("freeDCs", model.freeDCs);
            cv.put("longitude", model.longitude);
            cv.put("latitude", model.latitude);
            cv.put("address", model.address);
            cv.put("contact", model.contact);
            cv.put("phoneNumber", model.phoneNumber);
            cv.put("reservable", model.reservable);// 是否预约
            cv.put("openStatus", model.openStatus);// 是否开放
            cv.put("openingHours", model.openingHours);// 营业时间
            cv.put("support", model.support);// 支持电动汽车类型
            cv.put("totalbmw", model.totalbmw);// 支持宝马
            cv.put("company", model.company);// 运营商
            cv.put("price", model.price);// 价格
            cv.put("isqrcode", model.isQRCode);
            saveValues.add(cv);
        }
        // The update list goes through the same normalization and mapping as the save list, so
        // both lists write the same column set.
        if (needUpdate == null) {
            needUpdate = new ArrayList<StationInfo>();
        }
        for (int i = 0; i < needUpdate.size(); i++) {
            StationInfo model = needUpdate.get(i);
            if (model.freeACs == null || model.freeACs.trim().equals("")) {
                model.freeACs = "0";
            }
            if (model.freeDCs == null || model.freeDCs.trim().equals("")) {
                model.freeDCs = "0";
            }
            if (model.totalACs == null || model.totalACs.trim().equals("")) {
                model.totalACs = "0";
            }
            if (model.totalDCs == null || model.totalDCs.trim().equals("")) {
                model.totalDCs = "0";
            }
            if (model.company == null || model.company.trim().equals("")) {
                model.company = "sysavio";
            }
            if (model.isQRCode == null || model.isQRCode.trim().equals("")) {
                model.isQRCode = "NONE";
            }
            ContentValues cv = new ContentValues();
            cv.put("cityCode", model.cityCode);
            cv.put("stationCode", model.stationCode);
            cv.put("stationName", model.stationName);
            cv.put("totalACs", model.totalACs);
            cv.put("totalDCs", model.totalDCs);
            cv.put("freeACs", model.freeACs);
            cv.put("freeDCs", model.freeDCs);
            cv.put("longitude", model.longitude);
            cv.put("latitude", model.latitude);
            cv.put("address", model.address);
            cv.put("contact", model.contact);
            cv.put("phoneNumber", model.phoneNumber);
            cv.put("reservable", model.reservable);// 是否预约
            cv.put("openStatus", model.openStatus);// 是否开放
            cv.put("openingHours", model.openingHours);// 营业时间
            cv.put("support", model.support);// 支持电动汽车类型
            cv.put("totalbmw", model.totalbmw);// 支持宝马
            cv.put("company", model.company);// 运营商
            cv.put("price", model.price);// 价格
            cv.put("isqrcode", model.isQRCode);
            updateValues.add(cv);
        }
        try {
            // Inserts run before updates. insert returns -1 instead of throwing when a stationCode
            // already exists, so that row is skipped and the loop goes on.
            db = DatabaseHelper.getInstance().getWritableDatabase();
            for (int i = 0; i < saveValues.size(); i++) {
                db.insert("stations", null, saveValues.get(i));
            }
            for (int i = 0; i < updateValues.size(); i++) {
                ContentValues cv = updateValues.get(i);
                // One ContentValues was added for each model in order, so index i in updateValues
                // and in needUpdate always refers to the same station.
                StationInfo model = needUpdate.get(i);
                String[] args = {model.stationCode};
                db.update("stations", cv, "stationCode=?", args);
            }
        } catch (Exception e) {
            // Sets the shared flag when opening the database or an update throws. Inserts and
            // updates already done stay in the table.
            SystemConfig.isLocked = true;
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    // condition is appended as raw SQL after "where 1=1"
    public static List<StationInfo> getStationsByCondition(String condition) {
        // Returns full station rows, filling nineteen fields by position, including openStatus
        // through price. isqrcode and poles are not read. Returns null on failure and an empty
        // list when nothing matches.
        List<StationInfo> rtnValue = new ArrayList<StationInfo>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // A null condition gives a bare select over all stations. Otherwise the text is appended
        // after the always-true clause. For example, " and cityCode='X'" produces select * from
        // stations where 1=1 and cityCode='X', so the text must begin with and, or, order by or
        // something similar.
        String sql = "select * from stations " + (condition == null ? "" : (" where 1=1 " + condition));
        try {
            db = DatabaseHelper.getInstance().getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    StationInfo model = new StationInfo();
                    model.stationCode = cursor.getString(0);
                    model.cityCode = cursor.getString(1);
                    model.stationName = cursor.getString(2);
                    model.totalACs = cursor.getString(3);
                    model.totalDCs = cursor.getString(4);
                    model.freeACs = cursor.getString(5);
                    model.freeDCs = cursor.getString(6);
                    model.longitude = cursor.getString(7);
                    model.latitude = cursor.getString(8);
                    model.address = cursor.getString(9);
                    model.contact = cursor.getString(10);
                    model.phoneNumber = cursor.getString(11);
                    model.reservable = cursor.getString(12);
                    model.openStatus = cursor.getString(13);
                    model.openingHours = cursor.getString(14);
                    model.support = cursor.getString(15);
                    model.totalbmw = cursor.getString(16);
                    model.company = cursor.getString(17);
                    model.price = cursor.getString(18);
                    rtnValue.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            SystemConfig.isLocked = true;
            e.printStackTrace();
            // Returns null after setting isLocked. The finally block still closes the cursor and
            // the handle first.
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return rtnValue;
    }

    //查询充电站全部评论
    public static List<StationEvaluation> queryStationComments(String stationCode) {
        // Same positional mapping as queryComment, filtered by stationcode instead of createby. An
        // empty list means no comments or a failed query.
        List<StationEvaluation> list = new ArrayList<StationEvaluation>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sql = "select * from comment where stationcode=?";
        try {
            db = DatabaseHelper.getInstance().getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{stationCode});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    StationEvaluation model = new StationEvaluation();
                    model.evaluationID = cursor.getString(0);
                    model.createby = cursor.getString(1);
                    model.createName = cursor.getString(2);
                    model.stationName = cursor.getString(3);
                    model.stationCode = cursor.getString(4);
                    model.evaluationTime = cursor.getString(5);
                    model.evaluationGrade = cursor.getString(6);
                    model.evaluationText = cursor.getString(7);
                    model.phone = cursor.getString(8);
                    list.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return list;
    }

    //保存搜索记录
    public static void saveSearchRecord(String record) {
        // Each call adds a row even when the same text is already stored. The table keeps growing
        // until cleanSearchRecord runs, while querySearchRecord only shows the newest ten rows.
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("record", record);
            sqLiteDatabase.insert("search_record", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
    }

    //查询最新的搜索记录
    public static List<String> querySearchRecord() {
        // Sorting on _id descending with limit 10 returns at most ten records, newest first.
        // Column 1 is record, because column 0 is _id.
        List<String> list = new ArrayList<String>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sql = "select * from search_record order by _id desc limit 10";
        try {
            db = DatabaseHelper.getInstance().getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return list;
    }

    /**
     * A null where clause deletes every row and returns how many were removed. An already empty
     * table therefore returns false even though nothing failed.
     */
    public static boolean cleanSearchRecord() {
        SQLiteDatabase sqLiteDatabase = null;
        boolean rtnValue = false;
        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase();
            int count = sqLiteDatabase.delete("search_record", null, null);
            if (count > 0) {
                rtnValue = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
        return rtnValue;
    }
}
