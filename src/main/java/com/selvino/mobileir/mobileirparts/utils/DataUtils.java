/*
 * Keeps media files under the CB360 SourceImage and SourceVideo folders of the inner SD card path
 * in step with the GuideFile database. It counts files on disk and imports file names as database
 * rows, with a shot time parsed from each name. It also deletes rows whose file is gone and finds
 * the first row, in the order getAllAscByTimeDesc returns, whose file still exists. Every lookup
 * of a row's file goes through getGuideFilePath with 0 as its second argument.
 */
package com.selvino.mobileir.mobileirparts.utils;

import android.content.Context;

import com.selvino.mobileir.mobileirparts.db.GuideFile;
import com.selvino.mobileir.mobileirparts.db.dbhelper.GuideFileHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class DataUtils {
    private final static String TAG = DataUtils.class.getSimpleName();

    /**
     * Counts only non-empty files. Image names must contain "IMG"; video names must contain "VID".
     */
    public static int getLocalFileCount(Context context){
        File imagePath = new File(SDCardUtils.Companion.getInnerSDCardPath() + File.separator + "CB360" + File.separator + "SourceImage");
        File videoPath = new File(SDCardUtils.Companion.getInnerSDCardPath() + File.separator + "CB360" + File.separator + "SourceVideo");
        File[] imageFileArray = imagePath.listFiles();
        File[] videoFileArray = videoPath.listFiles();
        int sum = 0;
        // listFiles returns null for a missing or unreadable folder, which counts as zero files
        // here.
        if (imageFileArray != null && imageFileArray.length != 0) {
            for (File file : imageFileArray) {
                String filePath = file.getAbsolutePath();
                if(FileUtils.Companion.getFileSize(filePath) > 0 && file.getName().contains("IMG")){
                    sum++;
                }
            }
        }
        if (videoFileArray != null && videoFileArray.length != 0) {
            for (File file : videoFileArray) {
                String filePath = file.getAbsolutePath();
                if(FileUtils.Companion.getFileSize(filePath) > 0 && file.getName().contains("VID")){
                    sum++;
                }
            }
        }

        return sum;
    }

    public static Boolean isContains(String thumbFileName,File dirs) {

        File[] filesArray = dirs.listFiles();
        if (filesArray == null) return false;
        if (filesArray.length == 0) return false;
        List<File> filesList = Arrays.asList(filesArray);
        for (int k = 0; k < filesList.size(); k++) {
            // This is a substring test, not equality: "IMG_1" matches a file named "IMG_10.jpg". A
            // missing or empty folder gives false.
            if(filesList.get(k).getName().contains(thumbFileName)){
                return true;
            }
        }
        return false;

    }

    public static void refreshDat2DbByType(int type) {
        String basePath = SDCardUtils.Companion.getInnerSDCardPath() + File.separator + "CB360";
        File destDir = null;
        // Type 0 reads SourceImage and 1 reads SourceVideo; the row type further down is set from
        // the same argument.
        if (0 == type) {//image
            destDir = new File(basePath + File.separator + "SourceImage");
        } else if (1 == type){ //video
            destDir = new File(basePath + File.separator + "SourceVideo");
        }
        File[] filesArray = destDir.listFiles();
        if (filesArray == null) return;
        if (filesArray.length == 0) return;
        List<File> filesList = Arrays.asList(filesArray);
        for (int k = 0; k < filesList.size(); k++) {
            String fileName = null;
            fileName = filesList.get(k).getName();
            // Only names containing IMG, VIS or VID are imported. Each one inserts a row here
            // without first looking for an existing one.
            if(fileName.contains("IMG") || fileName.contains("VIS") || fileName.contains("VID")) {
                String cutName = StringUtils.Companion.getFileNameByFilePath(fileName);
                GuideFile guideFile = new GuideFile();
                guideFile.setName(cutName);
                // The row keeps the name with "_V", but replace drops every "_V" before the shot
                // time is parsed, so the "_yyyyMMdd_HHmmss" pattern sees the name without it.
                cutName = cutName.contains("_V")?cutName.replace("_V",""):cutName;//可见光
                guideFile.setShottime(GuideDateUtils.Companion.stringToLong(cutName, "_yyyyMMdd_HHmmss"));

                if (0 == type) {//image
                    guideFile.setType(0);
                } else { //video
                    guideFile.setType(1);
                }
                guideFile.setStorage_type(1);  //1 是本地文件
                //插入到数据库中
                GuideFileHelper.getInstance().insertFile(guideFile);
            }
        }
    }

    /**
     * Walks every row. When a row's file no longer exists, it calls SDCardUtils.deleteFile for
     * that row and then deletes the database row; rows whose file exists are left alone.
     */
    public static void syncDataBaseOnLocal(Context context) {
        List<GuideFile> fileList = GuideFileHelper.getInstance().getAllAscByTimeDesc();
        if(fileList != null && fileList.size() > 0){
            int size = fileList.size();
            for(int index = 0; index < size; index++){
                GuideFile guideFile = fileList.get(index);
                String path = SDCardUtils.Companion.getGuideFilePath(guideFile, 0, context);
                File file = new File(path);
                if(!file.exists()){  //如果文件不存在则删除数据
                    SDCardUtils.Companion.deleteFile(guideFile,context);
                    GuideFileHelper.getInstance().deleteFile(guideFile);
                }
            }
        }
    }

    //获取数据库最新文件的路径
    public static String getDataBaseLastFilePath(Context context){
        // Returns null when the list is null or empty, or when none of its files exist.
        List<GuideFile> fileList = GuideFileHelper.getInstance().getAllAscByTimeDesc();
        if(fileList != null && fileList.size() > 0){
            for(int index = 0; index < fileList.size(); index++){
                GuideFile guideFile = fileList.get(index);
                String path = SDCardUtils.Companion.getGuideFilePath(guideFile, 0, context);
                File file = new File(path);
                if(file.exists()){  //返回第一个存在的文件
                    return path;
                }
            }
        }
        return null;
    }

    //获取最新一条数据
    public static GuideFile getFirstGuideFile(Context context) {
        // Makes the same walk as getDataBaseLastFilePath but returns the row instead of its path,
        // and null when no file exists.
        List<GuideFile> fileList = GuideFileHelper.getInstance().getAllAscByTimeDesc();
        if(fileList != null && fileList.size() > 0){
            for(int index = 0; index < fileList.size(); index++){
                GuideFile guideFile = fileList.get(index);
                String path = SDCardUtils.Companion.getGuideFilePath(guideFile, 0, context);
                File file = new File(path);
                if(file.exists()){  //返回第一个存在的文件
                    return guideFile;
                }
            }
        }
        return null;
    }
}
