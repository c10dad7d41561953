/*
 * Keeps statistics events in a local SQLite database, one table per event kind: startups,
 * startupdurs, redirect, cevent and crashLogs. Callers get the single shared instance from
 * getInstance. They pass batches of events to saveEvents, updateEvents or deleteEvents, which sort
 * each event by its runtime type and send it to a private per-table insert, update or delete
 * helper, all inside one transaction. The query methods read up to a given count of rows from one
 * table, optionally skipping one session, and rebuild model objects from them. deleteDataBefore
 * prunes old rows by deviceTime, and every method shares one SQLiteDatabase handle that stays null
 * if both open attempts fail.
 */
package com.letv.tvos.statistics.application.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.letv.tvos.statistics.Logger;
import com.letv.tvos.statistics.model.CrashEvent;
import com.letv.tvos.statistics.model.CustomEvent;
import com.letv.tvos.statistics.model.Event;
import com.letv.tvos.statistics.model.RedirectEvent;
import com.letv.tvos.statistics.model.StartupDurEvent;
import com.letv.tvos.statistics.model.StartupEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 持久化事件对列
 *
 */
public final class EventStore {
    /**
     * Created lazily by getInstance. The Context given on the first call decides which database is
     * opened, and contexts passed on later calls are ignored.
     */
    private static EventStore instance;
    /**
     * Writable handle opened once in the constructor. It stays null when both open attempts throw;
     * saveEvents and deleteEvents check for that, while the other methods rely on their own catch
     * blocks to absorb the resulting exception.
     */
    private SQLiteDatabase database;

    /**
     * Opens the database at construction time, so every later call works through this one
     * connection.
     */
    private EventStore(Context context) {
        StatisticsDatabaseHelper databaseHelper = new StatisticsDatabaseHelper(context);
        try {
            // getWritableDatabase creates or upgrades the schema through the helper, and it throws
            // if the file cannot be opened.
            database = databaseHelper.getWritableDatabase();
        } catch (Exception e) {
            // 打开失败时删除数据库后重试一次
            StatisticsDatabaseHelper.deleteDatabase(context);
            // A new helper is built after the file is deleted, so the retry starts from an empty
            // database and any events stored earlier are gone.
            databaseHelper = new StatisticsDatabaseHelper(context);
            try {
                database = databaseHelper.getWritableDatabase();
            } catch (Exception e2) {
                // If the second attempt also fails, the error is only printed and database is left
                // null for the lifetime of the instance.
                e2.printStackTrace();
            }
        }
    }

    /**
     * synchronized makes concurrent first calls create exactly one instance. The lock covers only
     * creation, not the database work done through the instance afterwards.
     */
    public static synchronized EventStore getInstance(Context context) {
        if (instance == null) {
            instance = new EventStore(context);
        }
        return instance;
    }

    /**
     * 通过sessionID，更新 启动耗时
     * 
     * @param id
     *            主键
     * @param sessionID
     *            sessionid
     * @param time
     *            耗时间
     * @return > 0：成功 =0: 失败
     */
    private long updateStartupDur(long id, long deviceTime, long proofTime, String sessionID, long time) {
        // Stays 0 when the update throws, so callers cannot tell an exception apart from a
        // sessionID that matched no row.
        long back = 0;
        try {
            ContentValues values = new ContentValues();
            // Rows are matched by sessionID, not _id, and _id is overwritten with this event's id
            // on each matched row.
            values.put("_id", id);
            values.put("deviceTime", deviceTime);
            values.put("proofTime", proofTime);
            values.put("sessionID", sessionID);
            values.put("stayTime", time);
            // update returns the number of rows changed. saveStartupDurEvent treats 0 as the
            // signal to insert a new row instead.
            back = database.update("startupdurs", values,
                    "sessionID = ?", new String[] {
                    sessionID
            });
            Logger.logDebug("LetvEventAgent", "updateStartupDur ：" + values.toString());
        } catch (Exception e) {
            Logger.logError("updateStartupDur", e.toString());
        }
        return back;
    }

    /**
     * Inserts one startupdurs row and, unlike the update path, writes uid. The result follows
     * SQLiteDatabase.insert: the new row id, -1 when the row is rejected, or 0 if an exception was
     * caught here.
     */
    private long insertStartupDur(long id, long deviceTime, long proofTime, String sessionID, long time, String uid) {
        long back = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("deviceTime", deviceTime);
            values.put("proofTime", proofTime);
            values.put("sessionID", sessionID);
            values.put("stayTime", time);
            values.put("uid", uid);
            back = database.insert("startupdurs", null, values);
            Logger.logDebug("LetvEventAgent", "insertStartupDur ：" + values.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("insertStartupDur", e.toString());
        }
        return back;
    }

    /**
     * This always inserts a new startups row and never updates one. It returns
     * the new row id, -1 on failure, or 0 on exception.
     */
    private long saveStartups(long id, long deviceTime, long proofTime, String sessionID, String uid) {
        long back = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("deviceTime", deviceTime);
            values.put("proofTime", proofTime);
            values.put("sessionID", sessionID);
            values.put("uid", uid);
            back = database.insert("startups", null, values);
            Logger.logDebug("saveStartups", values.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("saveStartups", e.toString());
        }
        return back;
    }

    /**
     * 通过id，更新 跳转事件
     * 
     * @param id
     *            主键
     * @param sessionID
     *            sessionid
     * @param pageName
     *            String 页面名称
     * @param type
     *            int 动作
     * @param stayTime
     *            long 当前停留时间
     * @param perPageName
     *            String 当前前一页面名称
     * @return > 0：成功 =0: 失败
     */
    private long updateRedirectEvent(long id, long deviceTime, long proofTime, String sessionID, String pageName,
            int type, long stayTime, String perPageName) {
        long back = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("deviceTime", deviceTime);
            values.put("proofTime", proofTime);
            values.put("sessionID", sessionID);
            values.put("pageName", pageName);
            values.put("type", type);
            values.put("stayTime", stayTime);
            values.put("perPageName", perPageName);
            // Rows are matched by _id, which is turned into text for the bind argument. uid is not
            // in the values, so the stored uid is kept. An id with no row changes nothing and
            // returns 0.
            back = database.update("redirect", values,
                    "_id = ?", new String[] {
                        id + ""
                    });
            Logger.logDebug("LetvEventAgent", "updateRedirectEvent ：" + values.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("updateRedirectEvent", e.toString());
        }
        return back;
    }

    /**
     * 更新用户自定义事件
     * 
     * @param id
     *            主键
     * @param sessionID
     *            sessionid
     * @param eventID
     *            String 事件id
     * @param extraParameter
     *            String 附加参数
     * @param duration
     *            long 持续时间
     * @param perEventID
     *            String 前一事件id
     * @param count
     *            int 次数
     * @return > 0：成功 =0: 失败
     */
    private long updateCEvent(long id, long deviceTime, long proofTime, String sessionID, String eventID,
            String extraParameter, long duration, String perEventID, int count) {
        // Same 0-on-exception convention as the other update helpers, so a 0 result can mean
        // either no matching _id or a failure.
        long back = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("deviceTime", deviceTime);
            values.put("proofTime", proofTime);
            values.put("sessionID", sessionID);
            values.put("eventID", eventID);
            values.put("extraParameter", extraParameter);
            values.put("duration", duration);
            values.put("perEventID", perEventID);
            values.put("count", count);
            // Every column placed in values is overwritten with the event's current fields rather
            // than merged. uid is the only stored column left as it was.
            back = database.update("cevent", values,
                    "_id = ?", new String[] {
                        id + ""
                    });
            Logger.logDebug("LetvEventAgent", "updateCEvent ：" + values.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("updateCEvent", e.toString());
        }
        return back;
    }

    /**
     * Only exceptionName, exceptionStack and deviceTime are rewritten. sessionID and uid keep the
     * values written by saveCrashLog.
     */
    private long updateCrashLog(long id, long deviceTime, String exceptionName, String exceptionStack) {
        long back = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("exceptionName", exceptionName);
            values.put("exceptionStack", exceptionStack);
            values.put("deviceTime", deviceTime);
            back = database.update("crashLogs", values,
                    "_id = ?", new String[] {
                        id + ""
                    });
            Logger.logDebug("LetvEventAgent", "updateCrashLog ：" + values.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("updateCrashLog", e.toString());
        }
        return back;
    }

    /**
     * The only public single-row writer. It stores sessionID so that queryCrashEvents can later
     * leave out one session's crashes, and it writes no proofTime column. Returns the insert
     * result, or 0 when an exception was caught.
     */
    public final long saveCrashLog(long id, String uid, String sessionID, long deviceTime, String exceptionName,
            String exceptionStack) {
        long back = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("sessionID", sessionID);
            values.put("exceptionName", exceptionName);
            values.put("exceptionStack", exceptionStack);
            values.put("deviceTime", deviceTime);
            values.put("uid", uid);
            back = database.insert("crashLogs", null, values);
            Logger.logDebug("LetvEventAgent", "saveCrashLog ：" + values.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("saveCrashLog", e.toString());
        }
        return back;
    }

    /**
     * Writes every redirect column, uid included. It is called only from saveEvents, so it runs
     * inside that method's transaction.
     */
    private long saveRedirectEvent(long id, String uid, long deviceTime, long proofTime, String sessionId,
            String pageName, int type, long stayTime, String perPageName) {
        long back = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("deviceTime", deviceTime);
            values.put("proofTime", proofTime);
            values.put("sessionID", sessionId);
            values.put("pageName", pageName);
            values.put("type", type);
            values.put("stayTime", stayTime);
            values.put("perPageName", perPageName);
            values.put("uid", uid);

            back = database.insert("redirect", null, values);
            Logger.logDebug("LetvEventAgent", "saveRedirectEvent ：" + values.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("saveRedirectEvent", e.toString());
        }
        return back;
    }

    /**
     * count is stored as given rather than added to an existing row, so two events with the same
     * eventID become two rows.
     */
    private long saveCEvent(long id, String uid, long deviceTime, long proofTime, String sessionID, String eventID,
            String extraParameter, long duration, String perEventID, int count) {
        long back = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("deviceTime", deviceTime);
            values.put("proofTime", proofTime);
            values.put("sessionID", sessionID);
            values.put("eventID", eventID);
            values.put("extraParameter", extraParameter);
            values.put("duration", duration);
            values.put("perEventID", perEventID);
            values.put("count", count);
            values.put("uid", uid);
            back = database.insert("cevent", null, values);
            Logger.logDebug("LetvEventAgent", "saveCustomEvet ：" + values.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("saveCEvent", e.toString());
        }
        return back;
    }

    /**
     * 删除 event的数据 （根据id)
     * 
     * @param id
     *            主键
     * @return 始终为0
     */
    private long deleteStartups(long id) {
        // A missing id deletes nothing and is not reported. The row count from delete is
        // discarded, which is why the method always returns 0.
        try {
            database.delete("startups", "_id = ?",
                    new String[] {
                        id + ""
                    });
            Logger.logDebug("LetvEventAgent", "deleteStartupsEvent id = " + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * 删除 跳转事件 （根据id)
     * 
     * @param id
     *            主键
     * @return 始终为0
     */
    private long deleteRedirectEvent(long id) {
        try {
            database.delete("redirect", "_id = ?",
                    new String[] {
                        id + ""
                    });
            Logger.logDebug("LetvEventAgent", "deleteRedirectEvent id = " + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * 删除启动耗时 （根据id)
     * 
     * @param id
     *            主键
     * @return 始终为0
     */
    private long deleteStartupDurs(long id) {
        try {
            database.delete("startupdurs", "_id = ?", new String[] {
                        id + ""
                    });
            Logger.logDebug("LetvEventAgent", "deleteStartupDursEvent id = " + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * 删除自定义事件 （根据id)
     * 
     * @param id
     *            主键
     * @return 始终为0
     */
    private long deleteCEvent(long id) {
        // Errors are printed and then swallowed, so deleteEvents keeps going with the next event.
        try {
            database.delete("cevent", "_id = ?",
                    new String[] {
                        id + ""
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the other delete helpers, this log sits after the try block, so it is written
        // even when the delete threw.
        Logger.logDebug("LetvEventAgent", "deleteCevents id = " + id);
        return 0L;
    }

    private long deleteCrashLog(long id) {
        try {
            database.delete("crashLogs", "_id = ?", new String[] {
                        id + ""
                    });
            Logger.logDebug("LetvEventAgent", "deleteCrashLog id = " + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Removes rows whose deviceTime compares less than the bound value from cevent, startupdurs,
     * redirect and crashLogs (startups is not pruned) and returns the total removed. The four
     * deletes run outside any transaction, so if the third one throws, the first two stay deleted
     * and only their count is returned.
     */
    public final long deleteDataBefore(String before) {
        long num = 0;
        try {
            num += database.delete("cevent",
                    "deviceTime < ?", new String[] {
                        before
                    });
            num += database.delete("startupdurs",
                    "deviceTime < ?", new String[] {
                        before
                    });
            num += database.delete("redirect",
                    "deviceTime < ?", new String[] {
                        before
                    });
            num += database.delete("crashLogs",
                    "deviceTime < ?", new String[] {
                        before
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logDebug("LetvEventAgent", "deleteData before" + before);
        return num;
    }

    /**
     * 查询启动事件
     * 
     * @param size
     *            读取数量
     * @return List<StartupEvent>，无记录时为null
     */
    public final List<StartupEvent> queryStartupEvents(int size) {
        // Stays null unless at least one row is read. Callers get null, not an empty list, both
        // when there are no rows and when the query fails.
        List<StartupEvent> events = null;
        Cursor cursor = null;
        try {
            // limit 0,? reads at most size rows starting at offset 0. For example, size 0 returns
            // no rows and the method returns null. There is no ORDER BY, so SQLite decides which
            // rows come back.
            cursor = database.rawQuery("select * FROM startups limit 0,?", new String[] {
                String.valueOf(size)
            });
            // moveToFirst returns false for an empty result, which skips creating the list.
            if (null != cursor && cursor.moveToFirst()) {
                // Column indexes are looked up once before the loop rather than once per row.
                int id_index = cursor.getColumnIndex("_id");
                int DeviceTime_index = cursor.getColumnIndex("deviceTime");
                int ProofTime_index = cursor.getColumnIndex("proofTime");
                int SessionID_index = cursor.getColumnIndex("sessionID");
                int uid_index = cursor.getColumnIndex("uid");
                events = new ArrayList<StartupEvent>();
                do {
                    StartupEvent event = new StartupEvent();
                    event.setId(cursor.getLong(id_index));
                    event.setDeviceTime(cursor.getLong(DeviceTime_index));
                    event.setProofTime(cursor.getLong(ProofTime_index));
                    event.setSessionID(cursor.getString(SessionID_index));
                    event.setUid(cursor.getString(uid_index));
                    events.add(event);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception thrown while
            // reading rows.
            if (null != cursor) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * Reads up to size crash rows and rebuilds CrashEvent objects from them. Returns null when no
     * row matches or the query fails.
     */
    public final List<CrashEvent> queryCrashEvents(int size, String sessionid) {
        List<CrashEvent> events = null;
        Cursor cursor = null;
        try {
            // A null sessionid reads crashes from every session. Otherwise rows belonging to the
            // given session are skipped.
            if (sessionid == null) {
                cursor = database.rawQuery("select * FROM crashLogs limit 0,?", new String[] {
                    String.valueOf(size)
                });
            } else {
                // In SQL a NULL sessionID never satisfies !=, so when a filter is given, rows
                // stored with a null session are left out as well.
                cursor = database.rawQuery("select * FROM crashLogs where sessionID != ? limit 0,?",
                        new String[] {
                        sessionid, String.valueOf(size)
                });
            }
            if (null != cursor && cursor.moveToFirst()) {
                int id_index = cursor.getColumnIndex("_id");
                int en_index = cursor.getColumnIndex("exceptionName");
                int es_index = cursor.getColumnIndex("exceptionStack");
                int DeviceTime_index = cursor.getColumnIndex("deviceTime");
                int session_index = cursor.getColumnIndex("sessionID");
                int uid_index = cursor.getColumnIndex("uid");
                // Created only after a first row exists, which keeps the null-for-nothing-found
                // return described above.
                events = new ArrayList<CrashEvent>();
                do {
                    CrashEvent event = new CrashEvent();
                    event.setId(cursor.getLong(id_index));
                    event.setDeviceTime(cursor.getLong(DeviceTime_index));
                    event.setExceptionName(cursor.getString(en_index));
                    event.setExceptionStack(cursor.getString(es_index));
                    event.setSessionID(cursor.getString(session_index));
                    event.setUid(cursor.getString(uid_index));
                    events.add(event);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * 查询跳转事件
     * 
     * @param size
     *            读取数量
     * @param sessionid
     *            为null时查询全部，否则查询sessionID不等于该值的记录
     * @return List<RedirectEvent>，无记录时为null
     */
    public final List<RedirectEvent> queryRedirectEvents(int size, String sessionid) {
        List<RedirectEvent> events = null;
        Cursor cursor = null;
        try {
            // Same two-branch filter as queryCrashEvents. Passing null means no session is
            // excluded.
            if (sessionid == null) {
                cursor = database.rawQuery("select * FROM redirect limit 0,?",
                        new String[] {String.valueOf(size)});
            } else {
                // As with crashes, rows whose stored sessionID is NULL are not returned by the !=
                // filter.
                cursor = database.rawQuery("select * FROM redirect where sessionID != ? limit 0,?",
                        new String[] {sessionid, String.valueOf(size)});
            }
            if (null != cursor && cursor.moveToFirst()) {
                int id_index = cursor.getColumnIndex("_id");
                int DeviceTime_index = cursor.getColumnIndex("deviceTime");
                int ProofTime_index = cursor.getColumnIndex("proofTime");
                int SessionID_index = cursor.getColumnIndex("sessionID");
                int PageName_index = cursor.getColumnIndex("pageName");
                int Type_index = cursor.getColumnIndex("type");
                int Dur_index = cursor.getColumnIndex("stayTime");
                int PEVPName_index = cursor.getColumnIndex("perPageName");
                int uid_index = cursor.getColumnIndex("uid");
                events = new ArrayList<RedirectEvent>();
                do {
                    RedirectEvent event = new RedirectEvent();
                    event.setId(cursor.getLong(id_index));
                    event.setDeviceTime(cursor.getLong(DeviceTime_index));
                    event.setProofTime(cursor.getLong(ProofTime_index));
                    event.setSessionID(cursor.getString(SessionID_index));
                    event.setPageName(cursor.getString(PageName_index));
                    // type is read back as an int, matching the int that saveRedirectEvent and
                    // updateRedirectEvent write.
                    event.setType(cursor.getInt(Type_index));
                    event.setStayTime(cursor.getLong(Dur_index));
                    event.setPerPageName(cursor.getString(PEVPName_index));
                    event.setUid(cursor.getString(uid_index));
                    events.add(event);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * 查询启动耗时
     * 
     * @param sessionID
     *            过滤掉该次运行的数据
     * @param size
     *            读取数量
     * @return List<StartupDurEvent>，无记录时为null
     */
    public final List<StartupDurEvent> queryStartupDurEvents(String sessionID, int size) {
        List<StartupDurEvent> events = null;
        Cursor cursor = null;
        try {
            // There is no unfiltered branch here, so sessionID is always bound and that session's
            // row, kept current by saveStartupDurEvent, is left out. A null sessionID makes
            // Android's argument binding throw; that exception is caught and null is returned.
            cursor = database.rawQuery("select * FROM startupdurs where sessionID != ? limit 0,?",
                    new String[] {
                sessionID, String.valueOf(size)
            });

            if (null != cursor && cursor.moveToFirst()) {
                int id_index = cursor.getColumnIndex("_id");
                int DeviceTime_index = cursor.getColumnIndex("deviceTime");
                int ProofTime_index = cursor.getColumnIndex("proofTime");
                int SessionID_index = cursor.getColumnIndex("sessionID");
                int Dur_index = cursor.getColumnIndex("stayTime");
                int uid_index = cursor.getColumnIndex("uid");
                events = new ArrayList<StartupDurEvent>();
                do {
                    StartupDurEvent event = new StartupDurEvent();
                    event.setId(cursor.getLong(id_index));
                    event.setDeviceTime(cursor.getLong(DeviceTime_index));
                    event.setProofTime(cursor.getLong(ProofTime_index));
                    event.setSessionID(cursor.getString(SessionID_index));
                    // stayTime is the value written by the most recent update for the session,
                    // since updates replace it instead of adding to it.
                    event.setStayTime(cursor.getLong(Dur_index));
                    event.setUid(cursor.getString(uid_index));
                    events.add(event);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * 保存启动事件
     * 
     * @param event
     *            启动事件
     */
    public final void saveEvent(Event event) {
        // No null check on database is made here. A missing database surfaces as an exception
        // caught inside saveStartups.
        saveStartups(event.getId(), event.getDeviceTime(), event.getProofTime(), event.getSessionID(), event.getUid());
    }

    /**
     * 保存启动耗时：先按sessionID更新，未更新到记录时再插入
     * 
     * @param event
     *            启动耗时事件
     */
    public final void saveStartupDurEvent(StartupDurEvent event) {
        // Works as an upsert keyed on sessionID. The first event of a session finds no row and is
        // inserted, and later events of that session overwrite it. Example: stayTime 120 and then
        // 340 for session S leave one row holding 340.
        long back = updateStartupDur(event.getId(), event.getDeviceTime(), event.getProofTime(),
                event.getSessionID(), event.getStayTime());
        // 0 also comes back when the update throws, so an insert is attempted in that case too.
        if (back == 0) {
            insertStartupDur(event.getId(), event.getDeviceTime(), event.getProofTime(), event.getSessionID(),
                    event.getStayTime(), event.getUid());
        }
    }

    /**
     * 批量保存事件
     * 
     * @param events
     *            事件对列
     */
    public final void saveEvents(List<Event> events) {
        // Without an open database nothing is written and the whole batch is dropped after
        // logging.
        if (null != database) {
            try {
                // One transaction covers the whole batch, so its rows are committed together and
                // do not each pay for a separate commit.
                database.beginTransaction();
                for (Event event : events) {
                    // Each helper catches its own exceptions, so a row that fails is skipped while
                    // the rest still commit. Example: for [startup, crash, unknown], the throw
                    // below undoes the startup and crash inserts already made.
                    if (event instanceof StartupEvent) {
                        saveEvent(event);
                    } else if (event instanceof CrashEvent) {
                        CrashEvent ev = (CrashEvent) event;
                        saveCrashLog(ev.getId(), ev.getUid(), ev.getSessionID(), ev.getDeviceTime(),
                                ev.getExceptionName(), ev.getExceptionStack());
                    } else if (event instanceof StartupDurEvent) {
                        saveStartupDurEvent((StartupDurEvent) event);
                    } else if (event instanceof CustomEvent) {
                        CustomEvent ev = (CustomEvent) event;
                        saveCEvent(ev.getId(), ev.getUid(), ev.getDeviceTime(), ev.getProofTime(), ev.getSessionID(),
                                ev.getEventID(), ev.getExtraParameter(), ev.getDuration(), ev.getPerEventID(),
                                ev.getCount());
                    } else if (event instanceof RedirectEvent) {
                        RedirectEvent ev = (RedirectEvent) event;
                        saveRedirectEvent(ev.getId(), ev.getUid(), ev.getDeviceTime(), ev.getProofTime(),
                                ev.getSessionID(), ev.getPageName(), ev.getType(), ev.getStayTime(), ev.getPerPageName());
                    } else {
                        // A null element also ends up here, because instanceof is false for null.
                        // The toString call then throws a NullPointerException instead, and both
                        // cases are caught below and roll the batch back.
                        throw new IllegalArgumentException(
                                "invaliude event" + event.toString());
                    }
                }
                // Reached only when every event was dispatched. Without this call, endTransaction
                // rolls back everything written in the loop.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.logError("updateEvents", e.toString());
            } finally {
                try {
                    // endTransaction commits or rolls back depending on whether
                    // setTransactionSuccessful ran. Its own failure is logged and not rethrown.
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.logError("updateEvents", e.toString());
                }
            }
        } else {
            Logger.logError("LetvEventAgent", "unable to open database");
        }
    }

    /**
     * 批量更新事件
     * 
     * @param events
     *            事件对列
     * @return 始终为0
     */
    public final long updateEvents(List<Event> events) {
        // database is not checked for null here. A null handle makes beginTransaction throw, which
        // is caught, and the exception from endTransaction in the finally block is swallowed
        // without logging.
        try {
            database.beginTransaction();
            // StartupEvent and unknown types are skipped without error, unlike in saveEvents.
            // Updates that match no row change nothing and are not reported to the caller.
            for (Event ev : events) {
                if (ev instanceof CustomEvent) {
                    CustomEvent event = (CustomEvent) ev;
                    if (null != event) {
                        // Matches by _id, so the event must carry the id of a stored row, such as
                        // one rebuilt by queryCustomEvents.
                        updateCEvent(event.getId(), event.getDeviceTime(), event.getProofTime(),
                                event.getSessionID(), event.getEventID(), event.getExtraParameter(),
                                event.getDuration(),
                                event.getPerEventID(), event.getCount());
                    }
                } else if (ev instanceof CrashEvent) {
                    CrashEvent event = (CrashEvent) ev;
                    if (null != event) {
                        updateCrashLog(event.getId(), event.getDeviceTime(), event.getExceptionName(),
                                event.getExceptionStack());
                    }

                } else if (ev instanceof RedirectEvent) {
                    RedirectEvent event = (RedirectEvent) ev;
                    if (null != event) {
                        updateRedirectEvent(event.getId(), event.getDeviceTime(), event.getProofTime(),
                                event.getSessionID(), event.getPageName(), event.getType(), event.getStayTime(),
                                event.getPerPageName());
                    }

                } else if (ev instanceof StartupDurEvent) {
                    StartupDurEvent event = (StartupDurEvent) ev;
                    if (null != event) {
                        // Startup durations are matched by sessionID rather than _id. Unlike
                        // saveStartupDurEvent, no insert follows when nothing matched.
                        updateStartupDur(event.getId(), event.getDeviceTime(), event.getProofTime(),
                                event.getSessionID(), event.getStayTime());
                    }

                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logError("updateEvents", e.toString());
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
            }
        }

        return 0L;
    }

    /**
     * 查询用户自定义事件
     * 
     * @param size
     *            读取数量
     * @param sessionid
     *            为null时查询全部，否则查询sessionID不等于该值的记录
     * @return List<CustomEvent>，无记录时为null
     */
    public final List<CustomEvent> queryCustomEvents(int size, String sessionid) {
        List<CustomEvent> events = null;
        Cursor cursor = null;
        try {
            // A null sessionid reads custom events from every session. Otherwise the given session
            // is excluded, with the same NULL-session behaviour as the other filtered queries.
            if (sessionid == null) {
                cursor = database.rawQuery("select * FROM cevent limit 0,?", new String[] {
                    String.valueOf(size)
                });
            } else {
                cursor = database.rawQuery("select * FROM cevent where sessionID != ? limit 0,?",
                        new String[] {
                        sessionid, String.valueOf(size)
                });
            }
            if (null != cursor && cursor.moveToFirst()) {
                int id_index = cursor.getColumnIndex("_id");
                int DeviceTime_index = cursor.getColumnIndex("deviceTime");
                int ProofTime_index = cursor.getColumnIndex("proofTime");
                int SessionID_index = cursor.getColumnIndex("sessionID");
                int EventID_index = cursor.getColumnIndex("eventID");
                int ExtraArg_index = cursor.getColumnIndex("extraParameter");
                int Dur_index = cursor.getColumnIndex("duration");
                // The name passed to getColumnIndex must match the column written by saveCEvent
                // for perEventID to be read back. A name that is not found gives index -1.
                int PerEventID_index = cursor.getColumnIndex("perEventId");
                int Count_index = cursor.getColumnIndex("count");
                int uid_index = cursor.getColumnIndex("uid");
                events = new ArrayList<CustomEvent>();
                do {
                    CustomEvent event = new CustomEvent();
                    event.setId(cursor.getLong(id_index));
                    event.setDeviceTime(cursor.getLong(DeviceTime_index));
                    event.setProofTime(cursor.getLong(ProofTime_index));
                    event.setSessionID(cursor.getString(SessionID_index));
                    event.setEventID(cursor.getString(EventID_index));
                    event.setExtraParameter(cursor.getString(ExtraArg_index));
                    event.setDuration(cursor.getLong(Dur_index));
                    event.setPerEventID(cursor.getString(PerEventID_index));
                    // count is read as an int, matching the int stored by saveCEvent and
                    // updateCEvent.
                    event.setCount(cursor.getInt(Count_index));
                    event.setUid(cursor.getString(uid_index));
                    events.add(event);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * 删除数据
     * 
     * @param events
     *            事件对列
     */
    public final void deleteEvents(List<Event> events) {
        // Deletes each event's row by its _id inside one transaction. The helpers swallow their
        // own errors, so only an exception outside them rolls the batch back, for example a null
        // element whose getClass call throws.
        if (null != database) {
            try {
                database.beginTransaction();
                for (Event ev : events) {
                    // Events rebuilt by the query methods carry the row _id, so passing them back
                    // here deletes exactly those rows.
                    if (ev instanceof StartupEvent) {
                        deleteStartups(ev.getId());
                    } else if (ev instanceof CustomEvent) {
                        deleteCEvent(ev.getId());
                    } else if (ev instanceof CrashEvent) {
                        deleteCrashLog(ev.getId());
                    } else if (ev instanceof RedirectEvent) {
                        deleteRedirectEvent(ev.getId());
                    } else if (ev instanceof StartupDurEvent) {
                        deleteStartupDurs(ev.getId());
                    } else {
                        // Unknown types only produce a warning, unlike in saveEvents, which
                        // throws, so the rest of the batch still commits.
                        Logger.logWarning("LetvEventAgent", "unknow event " + ev.getClass().toString());
                    }
                }
                // Marks the batch for commit. It is skipped only when something thrown in the loop
                // escaped the helpers.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.logError("updateEvents", e.toString());
            } finally {
                try {
                    // Commits or rolls back the deletes. A failure here is logged and not passed
                    // on to the caller.
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.logError("updateEvents", e.toString());
                }
            }
        } else {
            Logger.logError("LetvEventAgent", "unable to open database");
        }
    }

}
