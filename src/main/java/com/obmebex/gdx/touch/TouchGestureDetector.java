/*
 * Turns libGDX touch events for pointers 0 and 1 into gesture callbacks on the listener that
 * getListener returns: counted taps, long press through a Timer task, pan, fling from averaged
 * velocity, and pinch with zoom. A single-finger down starts a pending tap and schedules the long
 * press. Moving outside the tap square turns the touch into a pan. A second finger switches to
 * pinching. On release, the flags tapPending, pinching and panning decide whether a tap, the end
 * of a pinch, or panStop plus a possible fling is reported. cancelled blocks drag and up handling
 * until the next single-finger down.
 */
package com.obmebex.gdx.touch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;

/**
 * 手势识别
 */
public abstract class TouchGestureDetector extends InputAdapter {

    /**
     * Half the side of the tap square: withinTapSquare accepts a point when both axes differ by
     * less than this, so the default 20 gives a 40 by 40 square.
     */
    private float tapSquareSize;
    /**
     * Stored in nanoseconds; the constructor converts from seconds.
     */
    private long tapCountIntervalNanos;
    private float longPressSeconds;
    private float flingMinDistance;
    /**
     * Nanoseconds allowed between the last drag sample and the release for a fling to fire.
     */
    private long maxFlingDelayNanos;

    /**
     * True while two pointers are down; drags then feed pinch and zoom instead of pan.
     */
    private boolean pinching;

    // 是否是平移
    private boolean panning;

    private float lastTapX, lastTapY;
    private int lastTapButton, lastTapPointer;
    private long lastTapTime;

    // 是否有一次敲击
    private boolean tapPending;

    /**
     * Where the first pointer went down; a drag or release outside the tap square around it ends
     * the pending tap.
     */
    private float downX, downY;

    // 取消
    boolean cancelled;

    // 用来计算速度
    private final VelocityTracker velocityTracker = new VelocityTracker();

    /**
     * Current positions of the two pointers; the initial copies are taken when pinching starts, so
     * pinch and zoom compare against them.
     */
    Vector2 pointer1 = new Vector2();

    private final Vector2 pointer2 = new Vector2();

    private final Vector2 initialPointer1 = new Vector2();

    private final Vector2 initialPointer2 = new Vector2();

    /**
     * Position of the latest down of either pointer; the fling distance on release is measured
     * from it.
     */
    private Vector2 lastTouch = new Vector2();

    /**
     * Consecutive taps counted in onUp; reset when a tap breaks the chain.
     */
    private int tapCount;

    /**
     * Event time of the first pointer's down, cleared to 0 after a tap or a finished release;
     * isHeldFor treats 0 as not held.
     */
    private long touchDownTime;

    // 长按任务
    private final Timer.Task longPressTask = new Timer.Task() {
        @Override
        public void run() {
            // Runs on the libGDX Timer after longPressSeconds. The listener's result becomes
            // cancelled, so a handled long press stops the following drag and up from reporting
            // pan, tap or fling.
            if ((getListener() != null) && (!TouchGestureDetector.this.cancelled)) {
                TouchGestureDetector.this.cancelled = TouchGestureDetector.this.getListener().longPress(
                        TouchGestureDetector.this.pointer1.x, TouchGestureDetector.this.pointer1.y);
            }
        }
    };

    public TouchGestureDetector(float halfTapSquareSize, float tapCountInterval, float longPressSeconds,
            float maxFlingDelay, float minFlingDistance, GestureListener listener) {
        this.tapSquareSize = halfTapSquareSize;
        // Seconds to nanoseconds: the default 0.4 becomes 400,000,000.
        this.tapCountIntervalNanos = ((long) (tapCountInterval * 1.0E009F));
        this.longPressSeconds = longPressSeconds;
        this.flingMinDistance = minFlingDistance;

        this.maxFlingDelayNanos = ((long) (maxFlingDelay * 1.0E009F));
    }

    public TouchGestureDetector() {
        this(null);
    }

    public TouchGestureDetector(GestureListener listener) {
        // Defaults: 20 px half tap square, 0.4 s between counted taps, 1.1 s long press, 0.15 s
        // fling delay and 100 px minimum fling distance.
        this(20f, 0.4f, 1.1f, 0.15f, 100f, listener);
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // libGDX passes int coordinates; the float handlers do the work.
        return onDown(x, y, pointer, button);
    }

    private boolean onDown(float x, float y, int pointer, int button) {
        // 只处理前两个触碰点
        if (pointer > 1) {
            // Pointers above 1 are ignored entirely.
            return false;
        }

        // ////////////// 多点触碰处理 ///////////

        // 表示按下了第一个触碰点
        if (pointer == 0) {
            this.pointer1.set(x, y);
            // Event time is in nanoseconds; it also restarts the velocity tracker, so the first
            // drag gap is measured from this down.
            this.touchDownTime = Gdx.input.getCurrentEventTime();
            this.velocityTracker.reset(x, y, this.touchDownTime);

            // Pointer 0 going down while pointer 1 is already held starts a pinch at once instead
            // of a tap.
            if (Gdx.input.isTouched(1)) {
                // 是否多点触控，此时已经不是一次完整的点吉
                this.tapPending = false;

                // 同时用两个点作为缩放
                this.pinching = true;

                // 记录第一次初始化点的位置
                this.initialPointer1.set(this.pointer1);

                // 记录第二次初始化点的位置
                this.initialPointer2.set(this.pointer2);

                // 因为两个点在动，所以没法判断长按处理
                this.longPressTask.cancel();
            } else {
                // 一次点击
                this.tapPending = true;
                // cancelled is reset only on this single-finger down, so a cancel lasts until a
                // fresh touch begins.
                this.pinching = false;
                // 重置取消状态
                this.cancelled = false;

                // 按下的 x 点
                this.downX = x;

                // 按下的 y 点
                this.downY = y;

                // 在一段时间之内是否有长按
                if (!this.longPressTask.isScheduled()) {
                    // The guard stops a repeated down from scheduling the task twice; the task is
                    // cancelled when the finger leaves the tap square, a second finger arrives or
                    // the pointer is released.
                    Timer.schedule(this.longPressTask, this.longPressSeconds);
                }
            }
        } else {
            // 前面已经有一个触碰点，检查第二个触碰点的作用

            // 记录第二次点的位置
            this.pointer2.set(x, y);

            // A second finger turns any pending tap into a pinch and snapshots both start points.
            this.tapPending = false;
            this.pinching = true;

            // 记录初始第一个触碰点
            this.initialPointer1.set(this.pointer1);

            // 记录初始第二个触碰点
            this.initialPointer2.set(this.pointer2);

            this.longPressTask.cancel();
        }

        // ////////////// 多点触碰处理 ///////////

        // 最后的一次按触碰点
        lastTouch.set(x, y);

        if (getListener() != null) {
            // The listener's touchDown result is what this returns; the gesture state above is
            // updated either way.
            return this.getListener().touchDown(x, y, pointer, button);
        }
        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        return onDrag(x, y, pointer);
    }

    public boolean onDrag(float x, float y, int pointer) {
        // After cancel or a handled long press, drags are ignored until the next single-finger
        // down.
        if ((pointer > 1) || (this.cancelled)) {
            return false;
        }

        if (pointer == 0) {
            this.pointer1.set(x, y);
        } else {
            this.pointer2.set(x, y);
        }

        boolean consumed = false;

        // ////////////// 处理多点触控 //////////////
        if (this.pinching) {
            // The non-short-circuit | makes zoom run even when pinch already consumed the drag;
            // zoom gets the start and current finger distances, such as 100 and 150 for a spread.
            if (getListener() != null) {
                // 此处用来显示当前缩放点（KEY POINT）
                consumed = this.getListener().pinch(this.initialPointer1, this.initialPointer2, this.pointer1,
                        this.pointer2);

                // 缩放的距离
                consumed = (consumed)
                        | (this.getListener().zoom(this.initialPointer1.dst(this.initialPointer2),
                                this.pointer1.dst(this.pointer2)));
            }
        } else {

            // ////////////// 处理滑动 ///////
            // 记录采样，用于计算速度
            this.velocityTracker.addSample(x, y, Gdx.input.getCurrentEventTime());

            // The sample is added before this check, so the move that leaves the tap square
            // already counts toward velocity; from then on the touch can't become a tap.
            if ((this.tapPending) && (!withinTapSquare(x, y, this.downX, this.downY))) {
                this.longPressTask.cancel();
                this.tapPending = false;
            }

            if (!this.tapPending) {
                // 表示是平移
                this.panning = true;
                if (getListener() != null) {
                    // The deltas are this drag's movement since the previous sample.
                    consumed = this.getListener().pan(x, y, this.velocityTracker.deltaX, this.velocityTracker.deltaY);
                }
            }
        }

        return consumed;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        return onUp(x, y, pointer, button);
    }

    public boolean onUp(float x, float y, int pointer, int button) {
        // 只处理前两个触碰点
        if (pointer > 1) {
            return false;
        }

        // 移出点击范围则不算点击
        if ((this.tapPending) && (!withinTapSquare(x, y, this.downX, this.downY))) {
            this.tapPending = false;
        }

        // panning is captured before it is reset, so panStop fires only for a release that ends a
        // pan.
        boolean wasPanning = this.panning;
        this.panning = false;

        // 松开按键的时候，就没有长按了
        this.longPressTask.cancel();

        // Checked after the long press is cancelled and panning cleared, so a cancelled touch
        // still ends in a clean state but reports nothing.
        if (this.cancelled) {
            return false;
        }

        boolean consumed;

        // 是否有一次点击
        if (this.tapPending) {
            // The chain breaks on a different button or pointer, more than tapCountIntervalNanos
            // since the last tap, or a tap outside the last tap's square. With the defaults, two
            // taps 0.3 s and 10 px apart give a count of 2; a third 0.5 s later gives 1.
            if ((this.lastTapButton != button) || (this.lastTapPointer != pointer) ||
                    (TimeUtils.nanoTime() - this.lastTapTime > this.tapCountIntervalNanos) ||
                    (!withinTapSquare(x, y, this.lastTapX, this.lastTapY))) {
                this.tapCount = 0;
            }
            this.tapCount += 1;

            // Uses TimeUtils.nanoTime, the same clock compared above.
            this.lastTapTime = TimeUtils.nanoTime();
            this.lastTapX = x;
            this.lastTapY = y;
            this.lastTapButton = button;
            this.lastTapPointer = pointer;

            // Clearing the down time makes isHeldFor false after a tap.
            this.touchDownTime = 0L;
            if (getListener() != null) {
                consumed = this.getListener().tap(x, y, this.tapCount, button);
            } else {
                consumed = false;
            }
        } else if (this.pinching) {
            // Lifting one finger of a pinch continues as a pan with the other: the tracker
            // restarts at the remaining finger, pointer2 when pointer 0 lifts and pointer1
            // otherwise.
            this.pinching = false;

            // 重新启动拖动的速度跟踪
            this.panning = true;
            if (pointer == 0) {
                this.velocityTracker.reset(this.pointer2.x, this.pointer2.y, Gdx.input.getCurrentEventTime());
            } else {
                this.velocityTracker.reset(this.pointer1.x, this.pointer1.y, Gdx.input.getCurrentEventTime());
            }
            consumed = false;
        } else {
            // 完成滑动
            consumed = false;
            // panning was cleared above, so this fires when the released touch had been panning
            // and a listener is present.
            if ((wasPanning) && (!this.panning) && (getListener() != null)) {
                consumed = this.getListener().panStop(x, y, pointer, button);
            }

            // 重置长按
            this.touchDownTime = 0L;

            // 最后一次移动在最大延迟之内才可能触发滑动
            long currentTime = Gdx.input.getCurrentEventTime();
            // Only a release within maxFlingDelayNanos of the last sample can fling; with the 0.15
            // s default, a finger that rests before lifting does not.
            if (currentTime - this.velocityTracker.lastTime < this.maxFlingDelayNanos) {

                // The release point becomes the final sample, so its movement enters the averaged
                // velocity.
                this.velocityTracker.addSample(x, y, currentTime);
                // 计算松开点与按下点的距离
                float distance = this.lastTouch.dst(x, y);

                // 移动距离超过最小距离时触发滑动
                if ((getListener() != null) && (distance > this.flingMinDistance)) {
                    // The event is consumed if either fling or the earlier panStop returned true.
                    if ((this.getListener().fling(this.velocityTracker.velocityX(), this.velocityTracker.velocityY(),
                            button)) || (consumed)) {
                        consumed = true;
                    } else {
                        consumed = false;
                    }
                }
            }
        }
        return consumed;
    }

    /**
     * 取消一切事件
     */
    public void cancel() {
        // Blocks further drag and up handling until the next single-finger down resets cancelled.
        this.longPressTask.cancel();
        this.cancelled = true;
    }

    /**
     * 是否已按住超过长按时长
     */
    public boolean isLongPress() {
        return this.isHeldFor(this.longPressSeconds);
    }

    /**
     * @return 是否平移
     */
    public boolean isPanning() {
        return this.panning;
    }

    /**
     * 检查它是否按住指定的时间量。
     */
    public boolean isHeldFor(float duration) {
        // duration is in seconds, so 1.1 becomes 1,100,000,000 ns; a zero down time always reports
        // false.
        return (this.touchDownTime != 0L)
                && (TimeUtils.nanoTime() - this.touchDownTime > (long) (1000000000.0F * duration));
    }

    /**
     * 重置触摸状态。
     */
    public void reset() {
        // Leaves pinching, cancelled and the tap-count chain as they are.
        this.touchDownTime = 0L;
        this.panning = false;
        this.tapPending = false;
    }

    /**
     * 检查触碰点是否在以指定点为中心的点击范围内。
     * 
     * @param x
     *            触碰点的 x 值
     * 
     * @param y
     *            触碰点的 y 值
     * 
     * @param centerX
     *            中心点的 x 值
     * 
     * @param centerY
     *            中心点的 y 值
     * 
     * @return 是否在范围内
     */
    private boolean withinTapSquare(float x, float y, float centerX, float centerY) {
        // Strict comparisons: a point exactly tapSquareSize away on either axis is outside.
        return (Math.abs(x - centerX) < this.tapSquareSize) && (Math.abs(y - centerY) < this.tapSquareSize);
    }

    /**
     * 取消触发手势的状态
     */
    public void cancelTap() {
        // The next release then can't report a tap and goes to the pinch or pan branch instead.
        tapPending = false;
    }

    public void setTapSquareSize(float halfTapSquareSize) {
        this.tapSquareSize = halfTapSquareSize;
    }

    public void setTapCountInterval(float tapCountInterval) {
        this.tapCountIntervalNanos = ((long) (1.0E009F * tapCountInterval));
    }

    public void setLongPressSeconds(float longPressSeconds) {
        this.longPressSeconds = longPressSeconds;
    }

    public void setMaxFlingDelay(long maxFlingDelay) {
        // The value is taken as nanoseconds and stored unconverted, unlike setTapCountInterval,
        // which takes seconds.
        this.maxFlingDelayNanos = maxFlingDelay;
    }

    /**
     * Queried at every event, so the listener may change between calls; null suppresses all
     * callbacks.
     */
    protected abstract GestureListener getListener();

    /**
     * Keeps the last windowSize per-move deltas and time gaps in ring buffers and reports velocity
     * as mean delta over mean gap.
     */
    static class VelocityTracker {
        int sampleCount;

        float[] deltaXSamples, deltaYSamples;

        long[] timeSamples;

        long lastTime;

        float lastX, lastY;
        float deltaX, deltaY;

        /**
         * Ring length; once it is exceeded, sampleCount % windowSize overwrites the oldest slot.
         */
        int windowSize = 10;

        // 默认构造方法
        public VelocityTracker() {
            this.deltaXSamples = new float[this.windowSize];

            this.deltaYSamples = new float[this.windowSize];

            this.timeSamples = new long[this.windowSize];
        }

        // 重置起点并清空采样
        public void reset(float x, float y, long timeStamp) {
            this.lastX = x;
            this.lastY = y;
            this.deltaX = 0.0F;
            this.deltaY = 0.0F;
            this.sampleCount = 0;
            // Zeroing the slots keeps deltas from an earlier gesture out of the averages.
            for (int i = 0; i < this.windowSize; i++) {
                this.deltaXSamples[i] = 0.0F;
                this.deltaYSamples[i] = 0.0F;
                this.timeSamples[i] = 0L;
            }
            this.lastTime = timeStamp;
        }

        // 每次 DRAG 的时候，记录一次采样
        public void addSample(float x, float y, long timeStamp) {
            long currTime = timeStamp;
            this.deltaX = (x - this.lastX);
            this.deltaY = (y - this.lastY);
            this.lastX = x;
            this.lastY = y;
            // Gap since the previous sample or the reset; samples 16 ms apart store 16,000,000.
            long deltaTime = currTime - this.lastTime;
            this.lastTime = currTime;
            int index = this.sampleCount % this.windowSize;
            this.deltaXSamples[index] = this.deltaX;
            this.deltaYSamples[index] = this.deltaY;
            this.timeSamples[index] = deltaTime;
            this.sampleCount += 1;
        }

        // 计算 X 轴上的速度
        public float velocityX() {
            // 屏幕上滑动的像素（平均值）
            float meanX = average(this.deltaXSamples, this.sampleCount);
            // Example: 10 px deltas with 16,000,000 ns gaps give 10 / 0.016 = 625 px per second;
            // with no samples the mean time is 0, so the velocity is 0.
            float meanTime = averageTime(this.timeSamples, this.sampleCount) / 1.0E+09F;
            return meanTime != 0.0F ? meanX / meanTime : 0.0F;
        }

        // 计算 Y 轴上的速度
        public float velocityY() {
            // 屏幕上滑动的像素（平均值）
            float meanY = average(this.deltaYSamples, this.sampleCount);
            float meanTime = averageTime(this.timeSamples, this.sampleCount) / 1.0E+09F;
            return meanTime != 0.0F ? meanY / meanTime : 0.0F;
        }

        // 采样平均值
        private float average(float[] values, int numSamples) {
            // After the ring wraps, all slots are averaged; their order doesn't matter for a mean.
            numSamples = Math.min(this.windowSize, numSamples);
            float sum = 0.0F;
            for (int i = 0; i < numSamples; i++) {
                sum += values[i];
            }
            return sum / numSamples;
        }

        // 平均时间，纳秒
        private long averageTime(long[] values, int numSamples) {
            numSamples = Math.min(this.windowSize, numSamples);
            long sum = 0L;
            for (int i = 0; i < numSamples; i++) {
                sum += values[i];
            }
            // Integer division truncates the mean gap to whole nanoseconds.
            return numSamples == 0 ? 0L : sum / numSamples;
        }

        // 采样值求和
        private float sum(float[] values, int numSamples) {
            numSamples = Math.min(this.windowSize, numSamples);
            float sum = 0.0F;
            for (int i = 0; i < numSamples; i++) {
                sum += values[i];
            }
            if (numSamples == 0) {
                sum = 0.0F;
            }
            return sum;
        }
    }

    /**
     * Each callback returns whether it consumed the event, and the detector passes that result
     * back to libGDX.
     */
    public static abstract interface GestureListener {
        /**
         * 手势中的按下
         * 
         * @return boolean 是否已处理事件
         */
        public abstract boolean touchDown(float x, float y, int pointer, int button);

        // 点击事件
        public abstract boolean tap(float x, float y, int count, int button);

        // 长按事件
        public abstract boolean longPress(float x, float y);

        // 滑动事件
        public abstract boolean fling(float velocityX, float velocityY, int button);

        // 平移事件
        public abstract boolean pan(float x, float y, float deltaX, float deltaY);

        // 触碰松开
        public abstract boolean panStop(float x, float y, int pointer, int button);

        // 缩放事件
        public abstract boolean zoom(float initialDistance, float distance);

        // 双指捏合事件
        public abstract boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1,
                Vector2 pointer2);
    }

    /**
     * Every callback returns false, so a subclass overrides only the gestures it needs.
     */
    public static class GestureAdapter implements TouchGestureDetector.GestureListener {
        @Override
        public boolean touchDown(float x, float y, int pointer, int button) {
            return false;
        }

        @Override
        public boolean tap(float x, float y, int count, int button) {
            return false;
        }

        @Override
        public boolean longPress(float x, float y) {
            return false;
        }

        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
            return false;
        }

        @Override
        public boolean pan(float x, float y, float deltaX, float deltaY) {
            return false;
        }

        @Override
        public boolean panStop(float x, float y, int pointer, int button) {
            return false;
        }

        @Override
        public boolean zoom(float initialDistance, float distance) {
            return false;
        }

        @Override
        public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
            return false;
        }
    }
}
