/*
 * Turns touches on the camera view into selecting, dragging and long-pressing analysers held by a
 * ManagerAnalyser, and into building pairs of analysers for temperature differences. initAnalyser
 * must run first. It stores the manager and the camera size and creates the pair list. Once the
 * view is laid out, it derives the scale of currentMatrix, which maps camera pixels to view pixels
 * and is handed to the manager. Each touch point is mapped back through the inverse of that matrix
 * before hit-testing or moving. In difference mode taps build pairs instead of selecting, and
 * results reach the caller through AnalyserModifiedListener.
 */
package com.selvino.mobileir.mobileirparts.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.valvatec.modules.analyser.ManagerAnalyser;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.enumeration.AnalyserMarkType;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.home.model.AnalyserDeltaTemp;
import com.selvino.mobileir.mobileirparts.utils.OtherUtils;

import java.util.ArrayList;

/**
 * 红外摄像头页，Relativelayout（红外采集画面+ 分析器 + 测温点 绘制Layout）
 */
public class AnalyserIfrCameraShow extends RelativeLayout {
    private static final String TAG = "AnalyserIfrCameraShow";
    // キャメラの画素数
    private int cameraWidth;
    private int cameraHeight;

    /**
     * Maps camera pixel coordinates to view coordinates. Its inverse turns touch positions back
     * into camera coordinates, and the manager receives it in calcScale and zoomOnCamera.
     */
    private Matrix currentMatrix = new Matrix();

    /**
     * Baseline for zooming. zoomOnCamera and checkView start from it, so zoom factors apply to
     * this matrix rather than stacking on the last zoom. It is refreshed in calcScale and when a
     * second finger goes down.
     */
    private Matrix savedMatrix = new Matrix();

    /**
     * Pointer position at the previous MOVE (or at DOWN), used to compute the per-event drag
     * delta.
     */
    private PointF prePointF = new PointF();
    /**
     * Position of the first DOWN, used by the long-press and movement-distance tests, which
     * measure from the start of the gesture.
     */
    private PointF downPointF = new PointF();
    /**
     * View centre, filled only after the first layout; zooms pivot around it.
     */
    private PointF centralPointF = new PointF();

    /**
     * Analyser selected in normal mode and the one dragged by MOVE; in difference mode it follows
     * the last tapped analyser.
     */
    private AnalysersInterface currentAnalyser;
    /**
     * First analyser of the pair being built in difference mode, or null when no pair is open.
     */
    private AnalysersInterface currentDiffAnalyser;

    /**
     * Set true by the 700 ms runnable or by the 800 ms check in MOVE. Once isMovedValid is true
     * (finger 10 px from DOWN), a long press is no longer reported.
     */
    private boolean isLongPressed = false;
    private boolean isMovedValid = false;
    private long lastDownTime;
    private long lastMoveTime;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * MOVE only acts in DRAG. A long press, a second finger or UP switches it away, which stops
     * dragging for the rest of the gesture.
     */
    private int mode = NONE;
    private boolean isLockMove = false;

    private boolean twoPointsUpBoolean = false;

    private float minScale = 1;
    /**
     * Starting cap used only by the first calcScale, which then replaces it with ten times the
     * fitted scale.
     */
    private float maxScale = 12;
    private boolean isDiffTempMode;

    /**
     * Completed difference pairs. The list is created in initAnalyser, so that must run before
     * touches or mode changes.
     */
    private ArrayList<AnalyserDeltaTemp> analyserDeltaTempList;

    private ManagerAnalyser managerAnalyser;
    /**
     * Runs the delayed long-press check; UP clears it.
     */
    private Handler handler = new Handler();

    private AnalyserModifiedListener analyserModifiedListener;

    /**
     * Scratch pair being built in difference mode. Completed pairs are copied out before being
     * listed, so this object is reused.
     */
    private AnalyserDeltaTemp analyserDeltaTemp;

    private Context context;

    public AnalyserIfrCameraShow(Context context) {
        super(context);
        this.context = context;
    }

    public AnalyserIfrCameraShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 初始化数据
     *
     * @param managerAnalyser  分析器管理模块
     * @param cameraSizePixels 摄像头画素数size
     */
    public void initAnalyser(ManagerAnalyser managerAnalyser, int[] cameraSizePixels) {
        this.managerAnalyser = managerAnalyser;
        this.cameraWidth = cameraSizePixels[0];
        this.cameraHeight = cameraSizePixels[1];
        analyserDeltaTempList = new ArrayList<>();
        analyserDeltaTemp = new AnalyserDeltaTemp();
        // The scale needs the laid-out size, so it is deferred to a layout listener.
        getCentrePoint();
    }

    /**
     * 初始化中心点。在view绘制完毕后才可以计算，避免view高度、宽度为0导致计算压缩比为0
     */
    private void getCentrePoint() {
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the scale is computed a single time; later layout changes do
                // not recompute it.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                float x = AnalyserIfrCameraShow.this.getWidth();
                float y = AnalyserIfrCameraShow.this.getHeight();
                Log.d(TAG, "x=" + x + ",y=" + y);
                centralPointF.set(x / 2, y / 2);
                calcScale(x, y);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }


    /**
     * 根据开始的画素数和当前的全屏画素数计算 矩阵scale
     *
     * @param x 当前view的宽度
     * @param y 当前view的高度
     */
    private void calcScale(float x, float y) {
        // Takes the larger of the width and height ratios so the camera image covers the whole
        // view. For example, a 1080×1920 view and a 256×192 camera give 4.22 and 10, so minScale
        // is 10 (under the starting cap of 12) and maxScale then becomes 100.
        minScale = x / cameraWidth;
        if (y / cameraHeight > minScale) {
            minScale = y / cameraHeight;
        }
        if (minScale > maxScale) {
            minScale = maxScale;
        }
        currentMatrix.setScale(minScale, minScale);
        maxScale = minScale * 10;
        // savedMatrix starts equal to the fitted matrix so zoomOnCamera and checkView have a base.
        savedMatrix.set(currentMatrix);
        managerAnalyser.setCurrentMatrix(currentMatrix);
    }

    /**
     * Returns the live list, so callers see later additions and clearing.
     */
    public ArrayList<AnalyserDeltaTemp> getAnalyserDeltaTempList() {
        return analyserDeltaTempList;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // Masking removes the pointer index bits so POINTER_DOWN and POINTER_UP match whichever
        // finger they come from.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // Cancels the pending long-press runnable so a release before 700 ms never fires
                // it.
                handler.removeCallbacksAndMessages(null);
                // Normal mode only: ends the drag and reports the analyser even if it was only
                // tapped.
                if (currentAnalyser != null && !isDiffTempMode) {
                    currentAnalyser.endMove();
                    this.isMovedValid = false;
                    this.isLongPressed = false;
                    analyserModifiedListener.onAnalyserMoved(currentAnalyser);
                }

                mode = NONE;
                return result;
            case MotionEvent.ACTION_DOWN: {
                // 记录当前移动模式
                mode = DRAG;

                prePointF.set(event.getX(), event.getY());
                downPointF.set(event.getX(), event.getY());
                lastDownTime = event.getDownTime();
                // Maps the touch through the inverse matrix into camera coordinates, the space the
                // manager hit-tests in; at scale 10, a touch at (500, 300) becomes (50, 30).
                float[] pArray = new float[2];
                Matrix nowMatrix = new Matrix();
                currentMatrix.invert(nowMatrix);
                nowMatrix.mapPoints(pArray, new float[]{prePointF.x, prePointF.y});
                // Without a manager the event is consumed and no long-press check is scheduled.
                if (managerAnalyser != null) {
                    AnalysersInterface nowAnalyser = managerAnalyser.getAnalyserByPoint(pArray[0], pArray[1]);
                    if (isDiffTempMode) {
                        // The returned value decides whether Android delivers the rest of the
                        // gesture: false (an empty tap in normal mode) means no MOVE or UP
                        // follows.
                        result = diffTempHandle(nowAnalyser);
                    } else {
                        result = normalModeHandle(nowAnalyser);
                    }
                } else {
                    return true;
                }
                // 点下去的时候，就记录起始点和点击的时间，延迟700毫秒后处理长按
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 700 ms after DOWN unless UP removed it. It sets the flag
                        // unconditionally but reports only when there is a target and the finger
                        // has not yet moved 10 px.
                        isLongPressed = true;
                        if ((currentAnalyser != null || currentDiffAnalyser != null) && isLongPressed && !isMovedValid) {
                            if (!isDiffTempMode) {
                                analyserModifiedListener.onAnalyserLongClicked(currentAnalyser);
                            }
                            mode = NONE;
                        }
                    }
                }, 700);

                return result;

            }

            case MotionEvent.ACTION_MOVE: {
                // 分析器移动
                if (mode == DRAG) {
                    // Recomputed on every MOVE: within 10 px on each axis and at least 800 ms
                    // since DOWN. This can turn the runnable's true back to false.
                    isLongPressed = isLongPressed(downPointF.x, downPointF.y, event.getX(), event.getY(), lastDownTime,
                            event.getEventTime());

                    // Nothing to drag when no analyser is chosen.
                    if (currentAnalyser == null && currentDiffAnalyser == null) {
                        return result;
                    }

                    // A long press before any real movement is reported in normal mode, and mode
                    // NONE stops further MOVE handling for this gesture.
                    if (isLongPressed && !isMovedValid) {
                        if (!isDiffTempMode) {
                            analyserModifiedListener.onAnalyserLongClicked(currentAnalyser);
                        }
                        mode = NONE;
                    }

                    // 长按表明此时并不想移动 只是想设置属性
                    if (!isLongPressed && !isLockMove) {
                        // Maps both the current and previous touch points into camera coordinates;
                        // their difference is the drag in camera pixels. For example, a 50 px
                        // finger move at scale 10 moves the analyser 5 pixels.
                        float[] pArray = new float[4];
                        Matrix nowMatrix = new Matrix();
                        currentMatrix.invert(nowMatrix);
                        nowMatrix.mapPoints(pArray, new float[]{event.getX(), event.getY(), prePointF.x, prePointF.y});

                        // 限制move频率，10毫秒内只移动一次
                        if (System.currentTimeMillis() - lastMoveTime > 10) {
                            lastMoveTime = System.currentTimeMillis();
                            currentAnalyser.move(pArray[0] - pArray[2], pArray[1] - pArray[3]);
                        }

                        // 移动距离有效
                        if (!this.isMovedValid) {
                            // Latched once the finger is 10 px or more from DOWN; for example, an
                            // offset of (6, 8) gives exactly 10. From then on long presses are not
                            // reported.
                            isMovedValid = movedDistanceVaild(downPointF.x, downPointF.y, event.getX(), event.getY());
                        }

                        prePointF.x = event.getX();
                        prePointF.y = event.getY();

                    }
                    return result;
                }

                break;
            }
            //有手指离开屏幕,但屏幕还有触点
            case MotionEvent.ACTION_POINTER_UP:

                if (twoPointsUpBoolean) {
                    twoPointsUpBoolean = false;
                }
                // Lifting any one finger ends both drag and zoom for the rest of the gesture.
                mode = NONE;
                break;
            //有非主要的手指按下
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger counts only if more than 10 px from the first; the current
                // matrix then becomes the zoom base.
                if (spacing(event) > 10f) {
                    savedMatrix.set(currentMatrix);
                    mode = ZOOM;
                }
                break;
        }

        return true;
    }


    /**
     * 修改锁的状态
     *
     * @param isLockMove 是否锁定移动
     */
    public void setLockMove(boolean isLockMove) {
        this.isLockMove = isLockMove;
    }

    /**
     * 设置温度差显示与否
     *
     * @param isDiffTempMode 是或否
     */
    public void setDiffTempMode(boolean isDiffTempMode) {
        this.isDiffTempMode = isDiffTempMode;
        // Entering difference mode only drops the highlight. Leaving it discards all pairs and
        // restores the single selection, but only when an analyser is current.
        if (isDiffTempMode) {
            if (currentAnalyser != null) {
                currentAnalyser.setSelected(false);
            }

        } else {
            if (currentAnalyser != null) {

                managerAnalyser.changeAllNoSelected();
                currentAnalyser.setSelected(true);
                analyserDeltaTemp.reSetDiffTemp();
                analyserDeltaTempList.clear();
                currentDiffAnalyser = null;
            }
        }
    }

    /**
     * 温度差重置
     */
    private void diffTempReset() {
        // Clears only a completed pair, deselecting both members and closing it so the next tap
        // starts a new pair; a half-built pair is kept.
        if (analyserDeltaTemp.getAnalyserOther() != null) {
            analyserDeltaTemp.getAnalyserOne().setSelected(false);
            analyserDeltaTemp.getAnalyserOther().setSelected(false);
            analyserDeltaTemp.reSetDiffTemp();
            currentDiffAnalyser = null;
        }

    }

    /**
     * 处理普通模式
     *
     * @param nowAnalyser 现在选择的
     * @return true or false
     */
    private boolean normalModeHandle(AnalysersInterface nowAnalyser) {
        boolean result;
        // Tapping empty space deselects everything and returns false, so Android stops delivering
        // this gesture to the view.
        if (nowAnalyser == null) {
            savedMatrix.set(currentMatrix);
            managerAnalyser.changeAllNoSelected();
            currentAnalyser = null;
            managerAnalyser.modifyAnalyser();
            result = false;
        } else {
            if (currentAnalyser != null) {
                // Tapping the already selected analyser changes nothing and keeps the gesture for
                // dragging.
                if (currentAnalyser == nowAnalyser) {
                    result = true;
                } else {
                    //取消以前的选择
                    currentAnalyser.setSelected(false);
                    //设置新选择
                    currentAnalyser = nowAnalyser;
                    currentAnalyser.setSelected(true);
                    managerAnalyser.modifyAnalyser();
                    result = true;
                }
            } else {
                currentAnalyser = nowAnalyser;
                currentAnalyser.setSelected(true);
                managerAnalyser.modifyAnalyser();
                result = true;
            }
        }
        return result;
    }


    /**
     * 处理（温度差）设置模式
     *
     * @param nowAnalyser 现在选择的
     * @return true or false
     */
    private boolean diffTempHandle(AnalysersInterface nowAnalyser) {
        boolean result = true;
        // Taps on empty space are ignored but still return true.
        if (nowAnalyser != null) {
            // Resetting first means a tap after a completed pair begins a new one:
            // currentDiffAnalyser is then null and the tap becomes the first analyser.
            diffTempReset();
            if (currentDiffAnalyser != null) {
                //设置第二个
                if (currentDiffAnalyser != nowAnalyser) {
                    currentDiffAnalyser = nowAnalyser;
                    currentDiffAnalyser.setSelected(true);
                    analyserDeltaTemp.setAnalyserOther(currentDiffAnalyser);
                    // The pair is saved only if neither order of it is already listed and it is
                    // not a HIGH/LOW mix; a HIGH/LOW mix also shows a toast. Both members stay
                    // selected until the next tap resets them.
                    boolean isA = checkIsVaild(analyserDeltaTempList, analyserDeltaTemp);
                    boolean isB = checkDiffTempIsVaild(analyserDeltaTemp);
                    if (!isB) {
                        OtherUtils.Companion.showToastShort(R.string.temp_diff_availd_title, getContext());
                    }
                    if (isA && isB) {
                        // Copies the pair because analyserDeltaTemp is reused for the next one.
                        AnalyserDeltaTemp boxDeltaTemp = new AnalyserDeltaTemp();
                        boxDeltaTemp.setAnalyserOne(analyserDeltaTemp.getAnalyserOne());
                        boxDeltaTemp.setAnalyserOther(analyserDeltaTemp.getAnalyserOther());
                        analyserDeltaTempList.add(boxDeltaTemp);
                        analyserModifiedListener.onAnalyserDeltaTemp();

                    }
                }

            } else {
                //设置第一个
                currentDiffAnalyser = nowAnalyser;
                currentDiffAnalyser.setSelected(true);
                analyserDeltaTemp.setAnalyserOne(currentDiffAnalyser);
            }
            // Keeps currentAnalyser on the last tap so a later drag or leaving difference mode
            // uses it.
            currentAnalyser = nowAnalyser;

        }

        return result;
    }

    /***
     * 获取开始两根手指的接触点间的距离
     *
     * @param event 手势对象
     * @return 两点之间相隔距离
     */
    private float spacing(MotionEvent event) {
        // Uses pointer indices 0 and 1; for example, fingers at (0, 0) and (30, 40) are 50 px
        // apart.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /***
     * 手势缩放不能超过极限值，否则就回到原来的地方
     */
    private void checkView() {
        float p[] = new float[9];
        currentMatrix.getValues(p);
        // p[0] is the x scale. Below the minimum, the matrix is reset to the plain fitted scale,
        // dropping any translation. Above the maximum, it is rebuilt from savedMatrix, scaled
        // about the centre so the result equals maxScale; for example, a base of 10 and a maximum
        // of 100 give a factor of 10.
        if (p[0] < minScale) {
            currentMatrix.setScale(minScale, minScale);
        } else if (p[0] > maxScale) {
            currentMatrix.set(savedMatrix);
            currentMatrix.getValues(p);
            currentMatrix.postScale(maxScale / p[0], maxScale / p[0], centralPointF.x, centralPointF.y);
        }
    }

    public Matrix getcurrentMatrix() {
        return currentMatrix;
    }

    /***
     * 判断是否是长按
     *
     * @param xFirst   起始点x
     * @param yFirst   起始点y
     * @param xSecond  结束点x
     * @param ySecond  结束点y
     * @param timeFirst  起始时间
     * @param timeEnd 结束时间
     * @return true 或者 false
     */
    private boolean isLongPressed(float xFirst, float yFirst, float xSecond, float ySecond,
                                  long timeFirst, long timeEnd) {
        float xInterval = Math.abs(xSecond - xFirst);
        float yInterval = Math.abs(ySecond - yFirst);
        long time = timeEnd - timeFirst;
        // For example, 5 px of drift after 900 ms is a long press, while 12 px is not.
        return xInterval <= 10 && yInterval <= 10 && time >= 800;
    }

    /**
     * 移动距离是否有效
     *
     * @param xFirst  起始x
     * @param yFirst  起始y
     * @param xSecond 结束x
     * @param ySecond 结束y
     * @return true 或者 false
     */
    private boolean movedDistanceVaild(float xFirst, float yFirst, float xSecond, float ySecond) {
        double s = Math.pow(xSecond - xFirst, 2);
        double v = Math.pow(ySecond - yFirst, 2);
        double l = Math.sqrt(s + v);

        // True when the straight-line distance is 10 px or more.
        return !(l < 10);
    }

    /**
     * 检查此点对儿是否重复
     *
     * @param list            列表
     * @param analyserDeltaTemp 温度差对象
     * @return true 或 false
     */
    private boolean checkIsVaild(ArrayList<AnalyserDeltaTemp> list, AnalyserDeltaTemp analyserDeltaTemp) {
        AnalysersInterface currentA = analyserDeltaTemp.getAnalyserOne();
        AnalysersInterface currentB = analyserDeltaTemp.getAnalyserOther();
        for (AnalyserDeltaTemp checkBoxDeltaTemp : list) {
            AnalysersInterface checkA = checkBoxDeltaTemp.getAnalyserOne();
            AnalysersInterface checkB = checkBoxDeltaTemp.getAnalyserOther();
            // Compares by reference in both orders, so A-B and B-A count as the same pair.
            if ((checkA == currentA && checkB == currentB) || (checkA == currentB && checkB == currentA)) {
                return false;
            }

        }
        return true;
    }

    /**
     * 此点对儿是否合法
     *
     * @param analyserDeltaTemp 温度差点对儿
     * @return 判断是否合法
     */
    private boolean checkDiffTempIsVaild(AnalyserDeltaTemp analyserDeltaTemp) {
        AnalysersInterface fristAnalyser = analyserDeltaTemp.getAnalyserOne();
        // A missing member makes the pair invalid.
        if (fristAnalyser == null) {
            return false;
        }
        AnalyserBean diffTempBean1 = fristAnalyser.getAnalyserEntity();
        AnalysersInterface secondAnalyser = analyserDeltaTemp.getAnalyserOther();
        if (secondAnalyser == null) {
            return false;
        }
        AnalyserBean diffTempBean2 = secondAnalyser.getAnalyserEntity();
        // Rejects a HIGH paired with a LOW in either order; every other combination of mark types,
        // including two of the same type, passes.
        if (diffTempBean1.getMarkType() == AnalyserMarkType.HIGH && diffTempBean2.getMarkType() == AnalyserMarkType.LOW) {
            return false;
        }
        return diffTempBean1.getMarkType() != AnalyserMarkType.LOW || diffTempBean2.getMarkType() != AnalyserMarkType.HIGH;
    }

    /**
     * 以中心点缩放
     *
     * @param scale 放大倍率
     */
    public void zoomOnCamera(float scale) {
        // Scales outside 1 to 10 are ignored. The factor applies to savedMatrix, not the current
        // zoom, so two calls with 2 give 2× the base, not 4×; for example, a base of 10 with scale
        // 3 yields 30. checkView then enforces the limits and the manager receives the result.
        if (scale <= 10 && scale >= 1) {
            currentMatrix.set(savedMatrix);
            float p[] = new float[9];
            currentMatrix.getValues(p);
            currentMatrix.postScale(scale - 1 + 1, scale - 1 + 1, centralPointF.x, centralPointF.y);
            checkView();
            managerAnalyser.setAllMatrix(currentMatrix);
        }
    }

    /**
     * 设置当前的分析器
     *
     * @param defultAnalyser 选定的分析器
     */
    public void setCurrentAnalyser(AnalysersInterface defultAnalyser) {
        // Sets the target without changing any selection highlight.
        currentAnalyser = defultAnalyser;
    }

    public AnalysersInterface getCurrentAnalyser() {
        return currentAnalyser;
    }

    /**
     * 分析器被修改（长按，移动）回调
     */
    public interface AnalyserModifiedListener {

        /**
         * Called from the long-press paths, in normal mode only.
         */
        void onAnalyserLongClicked(AnalysersInterface nowAna);

        /**
         * Called on UP in normal mode whenever an analyser is current, whether or not it moved.
         */
        void onAnalyserMoved(AnalysersInterface nowAna);

        /**
         * Called after a new valid pair is added to the list returned by getAnalyserDeltaTempList.
         */
        void onAnalyserDeltaTemp();
    }

    /**
     * 设置分析器状态的接口
     *
     * @param analyserModifiedListener 接口
     */
    public void setAnalyserModifiedListener(AnalyserModifiedListener analyserModifiedListener) {
        // Must be set before touches reach the view, since the touch paths call it directly.
        this.analyserModifiedListener = analyserModifiedListener;
    }
}
