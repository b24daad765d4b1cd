/*
 * Maps rows of the install table to TbAdInstall objects and back with hand-written SQL. An insert
 * takes its id from generatorId before writing, an update rewrites every column keyed by id, and
 * one extra query returns the rows flagged both installed and auto-open.
 */
package b.a.c.d.d;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import b.a.c.d.e.TbAdInstall;

import com.android.common.db.sqlite.AbstractDao;

import java.util.ArrayList;
import java.util.List;

public class TbAdInstallDao extends AbstractDao<TbAdInstall, Integer> {

    @Override
    public TbAdInstall initInstanceByCursor(Cursor cursor) {
        TbAdInstall entity = new TbAdInstall();
        entity.setId(cursor.getInt(0));
        entity.setName(cursor.getString(1));
        entity.setPackageName(cursor.getString(2));
        entity.setHaveInstalled(cursor.getInt(3));
        entity.setInstallTime(cursor.getString(4));
        entity.setNeedAutoOpen(cursor.getInt(5));
        entity.setLastOpenTime(cursor.getString(6));
        entity.setOpenTimes(cursor.getInt(7));
        return entity;
    }

    @Override
    public void save(SQLiteDatabase db, TbAdInstall entity) {
        String sql = "insert into " + TbAdInstall.TABLE_NAME + " (" + TbAdInstall.ID
                + "," + TbAdInstall.NAME + "," + TbAdInstall.PACKAGE_NAME
                + "," + TbAdInstall.HAVE_INSTALLED
                + "," + TbAdInstall.INSTALL_TIME + "," + TbAdInstall.NEED_AUTO_OPEN + "," + TbAdInstall.LAST_OPEN_TIME + "," + TbAdInstall.OPEN_TIMES + ") values (?,?,?,?,?,?,?,?)";
        // The id is set on the entity before the insert, so the caller's object carries its new
        // row id after save returns.
        int newId = generatorId(db, TbAdInstall.TABLE_NAME);
        entity.setId(newId);
        Object values[] = {
                entity.getId(), entity.getName(), entity.getPackageName(), entity.getHaveInstalled(),
                entity.getInstallTime(), entity.getNeedAutoOpen(), entity.getLastOpenTime()
                , entity.getOpenTimes()};
        db.execSQL(sql, values);
    }

    @Override
    public void merge(SQLiteDatabase db, TbAdInstall entity) {
        String sql = "update " + TbAdInstall.TABLE_NAME + " set " + TbAdInstall.NAME + "=?,"
                + TbAdInstall.PACKAGE_NAME + "=?,"
                + TbAdInstall.HAVE_INSTALLED + "=?,"
                + TbAdInstall.INSTALL_TIME + "=?," +
                TbAdInstall.NEED_AUTO_OPEN + "=?," +
                TbAdInstall.LAST_OPEN_TIME + "=?," +
                TbAdInstall.OPEN_TIMES + "=?" +
                " where " + TbAdInstall.ID + "=?";
        // Parameter order must match the placeholders above, with the id last for the where
        // clause.
        Object param[] = {
                entity.getName(), entity.getPackageName(), entity.getHaveInstalled(),
                entity.getInstallTime(), entity.getNeedAutoOpen(), entity.getLastOpenTime(),
                entity.getOpenTimes(), entity.getId()
        };
        db.execSQL(sql, param);
    }

    public List<TbAdInstall> findAllHaveInstallNeedOpen(SQLiteDatabase db) {
        List<TbAdInstall> dataList = new ArrayList<TbAdInstall>();
        Cursor cursor = null;
        try {
            // Both flags are compared against 1, so any other value, including the default 0,
            // leaves the row out.
            String sql = "select * from " + TbAdInstall.TABLE_NAME + " where " + TbAdInstall.HAVE_INSTALLED + "=1"
                    + " and " + TbAdInstall.NEED_AUTO_OPEN + "=1";
            cursor = db.rawQuery(sql, null);
            while (null != cursor && cursor.moveToNext()) {
                dataList.add(initInstanceByCursor(cursor));
            }
        } catch (Exception e) {
            // Query errors are printed and not rethrown, so the caller gets the rows read before
            // the failure, possibly an empty list.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return dataList;
    }
}
