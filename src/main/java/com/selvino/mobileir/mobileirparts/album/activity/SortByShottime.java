/*
 * Orders GuideFile objects newest first by shot time, returns 0 for equal times, and casts both
 * arguments to GuideFile.
 */
package com.selvino.mobileir.mobileirparts.album.activity;

import com.selvino.mobileir.mobileirparts.db.GuideFile;

import java.util.Comparator;

class SortByShottime implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        GuideFile s1 = (GuideFile) o1;
        GuideFile s2 = (GuideFile) o2;
        // 按拍摄时间降序排列
        if (s1.getShottime() == s2.getShottime()) {
            return 0;
        }
        return s1.getShottime() < s2.getShottime() ? 1 : -1;
    }

}
