/*
 * Maps x, y pairs back through a matrix's inverse, undoing its transform.
 */
package com.selvino.mobileir.mobileirparts.utils;

import android.graphics.Matrix;

public class MatrixHelperUtil {
    //矩阵映射求逆
    public static float[] getInvertedPoints(Matrix matrix, float[] points) {
        Matrix invertMatrix = new Matrix();//矩阵求逆
        // A non-invertible matrix leaves invertMatrix as the identity, so the points come back
        // unchanged.
        matrix.invert(invertMatrix);//矩阵求逆
        float[] invertePoint = new float[points.length];

        invertMatrix.mapPoints(invertePoint, points);//映射求逆
        return invertePoint;
    }
}
