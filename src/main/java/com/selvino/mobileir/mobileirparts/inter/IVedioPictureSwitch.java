/*
 * Declares setModeType(int) and the no-argument tounchListhen for implementing classes to supply.
 */
package com.selvino.mobileir.mobileirparts.inter;

public interface IVedioPictureSwitch {
    void setModeType(int modeType);
    void tounchListhen();
}
