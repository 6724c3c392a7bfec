/*
 * Stores and reads GuideFile rows through greenDAO's GuideFileDao, with methods to insert, delete
 * and list them by name, by Type, or by Shottime range and order. getInstance must be called
 * before any instance method, because it assigns the static DAO that every method uses. It lazily
 * creates the single instance, then fetches the DAO again from the app's DaoSession on every call.
 * Each query builds a fresh QueryBuilder, so no query state is shared between calls.
 */
package com.selvino.mobileir.mobileirparts.db.dbhelper;

import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.db.GuideFile;
import com.selvino.mobileir.mobileirparts.db.GuideFileDao;

import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 本地图片，视频数据库管理类
 *
 */

public class GuideFileHelper {
    private static final String TAG = "GuideFileHelper";

    private static GuideFileHelper mInstance = null;
    private static GuideFileDao mGuideFileDao;

    private GuideFileHelper() {
    }

    /**
     * Returns the lazily created singleton and refreshes the shared static DAO from MainApp's
     * current DaoSession on every call.
     */
    public static GuideFileHelper getInstance() {
        if (mInstance == null) {
            mInstance = new GuideFileHelper();
        }
        mGuideFileDao = MainApp.Companion.getMainApp().getDaoSession().getGuideFileDao();
        return mInstance;
    }

    /**
     * 向数据库插入数据
     *
     * @param storeFile
     */
    public void insertFile(GuideFile storeFile) {
        // Any exception from insert makes this fall back to update, which matches the existing row
        // by the entity's key and overwrites it with storeFile's fields.
        try {
            mGuideFileDao.insert(storeFile);
        } catch (Exception e) {
            updateFileByPath(storeFile);
        }

    }

    /**
     * 向数据库插入list数据
     *
     * @param list
     */
    public void insertFileList(List<GuideFile> list) {
        // Inserts one by one with no update fallback, so an exception stops the loop and leaves
        // the earlier items already inserted.
        for (int i = 0; i < list.size(); i++) {
            mGuideFileDao.insert(list.get(i));
        }
    }

    /**
     * 删除数据库匹对数据
     *
     * @param storeFile
     */
    public void deleteFile(GuideFile storeFile) {
        mGuideFileDao.delete(storeFile);
    }

    /**
     * 删除数据库全部数据
     */
    public void deleteALL() {
        mGuideFileDao.deleteAll();
    }

    /**
     * 更具指定名字删除数据库项
     *
     * @param name
     */
    public void deleteFileByName(String name) {
        DeleteQuery<GuideFile> storeFileDeleteQuery = mGuideFileDao.queryBuilder()
                .where(GuideFileDao.Properties.Name.eq(name))
                .buildDelete();
        // Deletes the matching rows in SQL but leaves any entities already held in the DAO's
        // identity scope attached.
        storeFileDeleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据名字查询数据
     *
     * @param name
     */
    public List<GuideFile> getFileByName(String name) {
        QueryBuilder<GuideFile> queryBuilder = mGuideFileDao.queryBuilder();
        queryBuilder.where(GuideFileDao.Properties.Name.eq(name));
        return queryBuilder.list();
    }

    /**
     * 分页查询
     */
    public List<GuideFile> getFilesByPage(int pageSize) {
        QueryBuilder<GuideFile> query = mGuideFileDao.queryBuilder();
        // Newest Shottime first, capped at pageSize. With no offset, every call returns the same
        // first page of most recent rows.
        query.orderDesc(GuideFileDao.Properties.Shottime);
        query.limit(pageSize);

        return query.list();
    }

    /**
     * 查询时间段的数据按时间排序
     *
     * @param beginTime
     * @param endTime
     * @return
     */
    public List<GuideFile> getAscByTime(long beginTime, long endTime) {
        // 时间顺序判断
        if (endTime < beginTime) {
            // A reversed range returns null rather than an empty list, so callers must null-check.
            // Equal bounds are allowed: between is inclusive, so begin = end = 1000 returns rows
            // whose Shottime is exactly 1000.
            return null;
        }
        QueryBuilder<GuideFile> queryBuilder = mGuideFileDao.queryBuilder();
        queryBuilder.where(GuideFileDao.Properties.Shottime.between(beginTime, endTime));
        queryBuilder.orderAsc(GuideFileDao.Properties.Shottime);
        return queryBuilder.list();
    }

    /**
     * 查询所有数据按时间排序
     *
     * @return
     */
    public List<GuideFile> getAllAscByTime() {
        QueryBuilder<GuideFile> queryBuilder = mGuideFileDao.queryBuilder();
        queryBuilder.orderAsc(GuideFileDao.Properties.Shottime);
        return queryBuilder.list();
    }

    /**
     * 按时间降序查询
     *
     * @return
     */
    public List<GuideFile> getAllAscByTimeDesc() {
        QueryBuilder<GuideFile> queryBuilder = mGuideFileDao.queryBuilder();
        queryBuilder.orderDesc(GuideFileDao.Properties.Shottime);
        return queryBuilder.list();
    }


    /**
     * 查询所有数据按名字排序
     *
     * @return
     */
    public List<GuideFile> getAllAscByName() {
        QueryBuilder<GuideFile> queryBuilder = mGuideFileDao.queryBuilder();
        queryBuilder.orderAsc(GuideFileDao.Properties.Name);
        return queryBuilder.list();
    }

    /**
     * 查询图片
     *
     * @return
     */
    public List<GuideFile> getAllDescByImg() {
        QueryBuilder<GuideFile> queryBuilder = mGuideFileDao.queryBuilder();
        // Filters on Type 0 and sorts by Name descending, not by time.
        queryBuilder.where(GuideFileDao.Properties.Type.eq(0));
        queryBuilder.orderDesc(GuideFileDao.Properties.Name);
        return queryBuilder.list();
    }

    /**
     * 查询视频
     *
     * @return
     */
    public List<GuideFile> getAllDescByVideo() {
        QueryBuilder<GuideFile> queryBuilder = mGuideFileDao.queryBuilder();
        // Same as getAllDescByImg but filters on Type 1.
        queryBuilder.where(GuideFileDao.Properties.Type.eq(1));
        queryBuilder.orderDesc(GuideFileDao.Properties.Name);
        return queryBuilder.list();
    }


    /**
     * 更具匹配标识更新其他数据
     *
     * @param storeFile
     */
    public void updateFileByPath(GuideFile storeFile) {
        // update matches the row by the entity's key; no path column takes part in the match.
        mGuideFileDao.update(storeFile);
    }


}
