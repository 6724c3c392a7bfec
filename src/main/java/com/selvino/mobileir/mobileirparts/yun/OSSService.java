package com.selvino.mobileir.mobileirparts.yun;

/**
 * Stand-in for the cloud album sync service, which this project does not have. Nothing creates
 * one, so inst stays null and the callers' "stop the sync" branches are skipped; onDestroy holds
 * and stops nothing but forgets the instance.
 */
public class OSSService {
    public static OSSService inst;

    public void onDestroy() {
        if (inst == this) {
            inst = null;
        }
    }
}
