/*
 * Routes libGDX touch and key input into the current GameWorld, and records touch events and keys
 * other than the toggle key through MacroRecorder while recording is on. Touch down maps screen
 * coordinates to world coordinates, picks the entities under the finger and stores targets, drag
 * candidate and start positions in arrays indexed by pointer. Touch dragged and touch up reuse
 * that state to call listeners, onDrag and onDrop, then reset the pointer. The superclass gesture
 * detection runs first and can take touch down and drag. Key events go to the IME target first,
 * then to the world's key listener.
 */
package com.obmebex.gdx.touch;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.TimeUtils;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.config.LoaderDelays;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.game.GameWorld;
import com.obmebex.gdx.ime.ImeManager;
import com.obmebex.gdx.render.ProjectionUtils;
import com.obmebex.gdx.touch.drag.DragAndDropEntityContainer;
import com.obmebex.gdx.touch.drag.DragTarget;
import com.obmebex.gdx.touch.listener.ConsumableTouchListener;
import com.obmebex.gdx.touch.macro.MacroRecorder;
import com.obmebex.gdx.util.RandomUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏世界输入事件传递器
 * 
 * 这个模块也支持输入事件的录制
 */
public class TouchInputHandler extends TouchGestureDetector {
	/**
	 * Shared instance returned by getInstance; it is replaced, with all its pointer state and
	 * recorder, when Gdx.app no longer matches.
	 */
	private static TouchInputHandler instance;

	static final String TAG = "TouchInputHandler";

	/**
	 * Action codes passed to TouchEvent, touch listeners and onTouch; touch codes and key codes
	 * use separate ranges.
	 */
	public static final int TOUCH_DOWN = 1;
	public static final int TOUCH_DRAGGED = 2;
	public static final int TOUCH_UP = 3;
	public static final int KEY_DOWN = 11;
	public static final int KEY_UP = 12;

	/**
	 * Length of every per-pointer array; touch methods drop pointer indices at or above it.
	 */
	public static final int MAX_POINTERS = 10; // 最大支持多点触摸点数量
	
	/**
	 * Key up with this code toggles recording; neither key down nor key up with this code is ever
	 * recorded.
	 */
	public static final int MACRO_TOGGLE_KEYCODE = 255;  //用于动作录制开关的键盘码
	
	/**
	 * World-unit distance on either axis that a pointer must move from its touch-down point before
	 * touchDragged starts a drag.
	 */
	public static final float DEFAULT_MIN_DRAG_DISTANCE = 10f;

	private GameWorld currentWorld;
	/**
	 * Set only when a touch down reached a listener, drag target or touchable world, and cleared
	 * at the start of touchUp; when concurrent actions are off, other pointers are blocked while
	 * it is set.
	 */
	private boolean[] pointerDown;
	// The long-press task posts to the application it was created under.
	private final Application app = Gdx.app;

	// 控制
	private boolean forceInput = false; // 强制输入事件，不顾游戏是否暂停
	/**
	 * When false, every pointer other than 0 is dropped by the touch methods.
	 */
	private boolean multitouchEnabled = true; // 支持多点触控
	/**
	 * When false, each touch method returns early while any other pointer is marked down.
	 */
	private boolean concurrentActionEnabled = false; // 支持同时两点事件，例如可以拖拽一个物体同时进行第二次点击
	private float minDragDistance = DEFAULT_MIN_DRAG_DISTANCE;

	// 拖拽检测
	private List<Entity>[] pointerTargets; // 每只手指点中的一系列GameObject，null表示没有点中任何物体
	/**
	 * Set on every touch down that passes the early checks and the gesture detector, even if
	 * nothing is hit; touchUp and touchDragged ignore pointers without it.
	 */
	private boolean[] pointerActive; // 当前指针是否处于激活状态
	private Entity[] dragTargets; // 每只手指拖动的GameObject
	/**
	 * Set at touch down for DragAndDropEntityContainer targets, otherwise in touchDragged once
	 * minDragDistance is passed.
	 */
	private boolean[] dragging; // 当前指针是否在拖动。拖动后松开手指就会复位
	private float[] touchDownX; // 第一次点屏幕的世界坐标x
	private float[] touchDownY; // 第一次点屏幕的世界坐标y
	private float[] dragStartEntityX; // 拖动开始时物体的x坐标
	private float[] dragStartEntityY; // 拖动开始时物体的y坐标

	// 动作录制机
	private MacroRecorder macroRecorder;

	// 最后一次输入事件
	private TouchEvent lastEvent;

	/**
	 * Arrays are allocated before the recorder is created, so no touch method sees null arrays.
	 */
	public TouchInputHandler() {
		initialize();

		macroRecorder = new MacroRecorder(this);
	}

	/**
	 * Created lazily on the first call, and again for a new application (the activity created
	 * again in the same process).
	 */
	public static TouchInputHandler getInstance() {
		if (instance == null || instance.app != Gdx.app) {
			instance = new TouchInputHandler();
		}
		return instance;
	}

	/**
	 * 删除相应的GameWorld
	 */
	public synchronized void removeWorld(GameWorld world) {
		// Clears only when the given world is still current, so removing a world that was already
		// replaced leaves the new one attached.
		if (currentWorld == world) {
			currentWorld = null;
		}
	}

	/**
	 * 替换相应的GameWorld
	 */
	public synchronized void setWorld(GameWorld world) {
		// Clears pointer state first so targets and drags from the old world do not reach the new
		// one; the world must be non-null because onTouchInputAttached is called on it.
		resetPointerState();

		// 切换世界
		currentWorld = world;
		
		currentWorld.onTouchInputAttached();
	}

	public GameWorld getWorld() {
		return currentWorld;
	}

	@Override
	public GestureListener getListener() {
		// Needs a current world; the touch methods check currentWorld before calling this.
		return getWorld().getGestureListener();
	}

	/**
	 * 是否支持多点触控
	 */
	public boolean isMultitouchEnabled() {
		return multitouchEnabled;
	}

	public void setMultitouchEnabled(boolean enable) {
		this.multitouchEnabled = enable;
	}

	/**
	 * 是否支持同时两点，例如可以拖拽一个物体同时进行第二次点击
	 */
	public boolean isConcurrentActionEnabled() {
		return concurrentActionEnabled;
	}

	public void setConcurrentActionEnabled(boolean enable) {
		this.concurrentActionEnabled = enable;
	}
	
	/**
	 * 最小拖拽距离
	 */
	public float getMinDragDistance() {
		return minDragDistance;
	}
	
	/**
	 * 最小拖拽距离
	 */
	public void setMinDragDistance(float distance) {
		minDragDistance = distance;
	}

	public MacroRecorder getMacroRecorder() {
		return macroRecorder;
	}
	
	/**
	 * 获取最后一个输入事件
	 */
	public TouchEvent getLastEvent() {
		return lastEvent;
	}

	private void initialize() {
		resetPointerState();
	}

	/**
	 * Allocates fresh arrays instead of clearing, so a pointer held across the reset has
	 * pointerActive false and its later drag and up events are ignored.
	 */
	public void resetPointerState() {
		pointerTargets = new ArrayList[MAX_POINTERS];
		dragTargets = new Entity[MAX_POINTERS];
		pointerActive = new boolean[MAX_POINTERS];
		dragging = new boolean[MAX_POINTERS];
		touchDownX = new float[MAX_POINTERS];
		touchDownY = new float[MAX_POINTERS];
		dragStartEntityX = new float[MAX_POINTERS];
		dragStartEntityY = new float[MAX_POINTERS];
		pointerDown = new boolean[MAX_POINTERS];
	}

	@Override
	public synchronized boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Recorded before any check, so the macro also holds events that are ignored below.
		if (macroRecorder.isRecording()) {
			macroRecorder.record(new TouchEvent(TOUCH_DOWN, screenX, screenY, pointer, button, -1));
		}

		if (Gdx.app == null || currentWorld == null || currentWorld.getCamera() == null) {
			return true;
		}

		// 游戏暂停时或者不支持多点的情况下，暂时不要让用户触发任何事件
		if (GameLauncher.getInstance().isLaunching() && !forceInput) {
			return true;
		}
		// && binds tighter than ||: pointer 1 with multitouch off is dropped, and pointer 10 is
		// always dropped.
		if (pointer != 0 && !multitouchEnabled || pointer >= MAX_POINTERS) {
			return true;
		}
		
		// 优先触发Gesture事件
		if (getListener() != null) {
			// When the gesture detector takes the touch, no pointer state is set, so later drag
			// and up events for this pointer stop at the pointerActive check.
			boolean handled = super.touchDown(screenX, screenY, pointer, button);
			if (handled) {
				return true;
			}
		}

		// 在同时两点事件中屏蔽第二次点击
		if (!concurrentActionEnabled) {
			for (int i = 0; i < MAX_POINTERS; ++i) {
				if (i != pointer && pointerDown[i]) {
					return true;
				}
			}
		}

		if (GameConfig.debug) {
			Gdx.app.log(TAG, "touch down");
		}

		// build-in behaviour
		pointerActive[pointer] = true;

		Vector2 actionLoc = ProjectionUtils.toWorld(
				currentWorld,
				new Vector2(screenX, screenY));
		// 记录原始点击位置
		touchDownX[pointer] = actionLoc.x;
		touchDownY[pointer] = actionLoc.y;

		// debug
		if (GameConfig.debug && GameConfig.debugTouch) {
			Gdx.app.log(TAG, "touch down: screen x:" + screenX + ", screen y:" + screenY);
			Gdx.app.log(TAG, "touch down: world x:" + actionLoc.x + ", world y:" + actionLoc.y);
			Gdx.app.log(TAG, "touch down: org x:" + touchDownX[pointer] + ", org y:" + touchDownY[pointer]);
		}

		// 获取当前手指触控的物体
		List<Entity> entities = currentWorld.getEntitiesAt(actionLoc.x, actionLoc.y);
		// Keeps entities in hit order up to and including the first that consumes the touch.
		pointerTargets[pointer] = filterTouchTargets(entities);

		dragTargets[pointer] = null;
		// Scans the unfiltered list, so the first DragTarget in hit order becomes the drag target
		// even if it lies past where filtering stopped.
		for (Entity entity : entities) {
			if (entity != null && entity instanceof DragTarget) {
				dragTargets[pointer] = entity;

				if (dragTargets[pointer] instanceof DragAndDropEntityContainer) {
					// Containers start dragging at once, without waiting for minDragDistance.
					dragging[pointer] = true;
				}

				break;
			}
		}
		if (dragTargets[pointer] != null) {
			// Start position is kept so onDrag and onDrop receive where the entity was when the
			// touch began.
			dragStartEntityX[pointer] = dragTargets[pointer].getX();
			dragStartEntityY[pointer] = dragTargets[pointer].getY();
		}

		boolean notified = notifyTouchListeners(pointer, TOUCH_DOWN, actionLoc);
		if (dragTargets[pointer] != null) {
			// A drag target alone counts as delivery even when it has no listeners.
			notified = true;
		}

		if (currentWorld.isTouchable() && currentWorld.isRunning()) {
			// While touchable and running, a world that is a TouchableWorld or DragTarget counts
			// as delivery.
			if (currentWorld instanceof TouchableWorld || currentWorld instanceof DragTarget) {
				notified = true;
			}
			if (currentWorld instanceof TouchableWorld) {
				((TouchableWorld) currentWorld).onTouch(TOUCH_DOWN, actionLoc.x, actionLoc.y);
			}
		}

		if (notified) {
			// Set only when something received the event, so a touch on empty space does not block
			// other pointers.
			pointerDown[pointer] = true;
			lastEvent = new TouchEvent(TOUCH_DOWN, screenX, screenY, pointer, button, -1, TimeUtils.millis());
		}

		return true;
	}

	@Override
	public synchronized boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (macroRecorder.isRecording()) {
			macroRecorder.record(new TouchEvent(TOUCH_UP, screenX, screenY, pointer, button, -1));
		}

		// Cleared before the early returns so a release is never missed, with its own bounds check
		// because the pointer range check comes later.
		if (pointer < pointerDown.length) {
			pointerDown[pointer] = false;
		}

		if (Gdx.app == null || currentWorld == null || currentWorld.getCamera() == null) {
			return true;
		}

		// 游戏暂停时或者不支持多点的情况下，暂时不要让用户触发任何事件
		if (GameLauncher.getInstance().isLaunching() && !forceInput) {
			return true;
		}
		if (pointer != 0 && !multitouchEnabled || pointer >= MAX_POINTERS) {
			return true;
		}

		// 优先触发Gesture事件
		if (getListener() != null) {
			// Unlike touch down and drag, the gesture result is ignored here, so drop and release
			// handling still runs. It comes before the check below, so the gesture detector also
			// sees the release of a touch down it took.
			super.touchUp(screenX, screenY, pointer, button);
		}

		if (!pointerActive[pointer]) {
			// 没有被激活的指针不作为，避免错误
			return true;
		}

		// 在同时两点事件中屏蔽第二次点击
		if (!concurrentActionEnabled) {
			for (int i = 0; i < MAX_POINTERS; ++i) {
				if (i != pointer && pointerDown[i]) {
					return true;
				}
			}
		}

		if (GameConfig.debug) {
			Gdx.app.log(TAG, "touch up");
		}

		Vector2 actionLoc = ProjectionUtils.toWorld(
				currentWorld,
				new Vector2(screenX, screenY));
		// Total movement from the touch-down point, e.g. down at (100, 50) and up at (130, 45)
		// gives dragX 30 and dragY -5.
		float dragX = actionLoc.x - touchDownX[pointer];
		float dragY = actionLoc.y - touchDownY[pointer];

		boolean notified = notifyTouchListeners(pointer, TOUCH_UP, actionLoc);

		// 释放拖动物体
		if (dragTargets[pointer] != null && dragging[pointer]) {
			((DragTarget) dragTargets[pointer]).onDrop(
					actionLoc.x, actionLoc.y, dragStartEntityX[pointer], dragStartEntityY[pointer], dragX, dragY);

			// Dropping counts as delivery even when the entity has no touch listeners.
			notified = true;
		}

		if (currentWorld.isTouchable() && currentWorld.isRunning()) {
			if (currentWorld instanceof TouchableWorld) {
				((TouchableWorld) currentWorld).onTouch(TOUCH_UP, actionLoc.x, actionLoc.y);
				notified = true;
			}
			// The world gets onDrop only if a drag actually started for this pointer.
			if (currentWorld instanceof DragTarget && dragging[pointer]) {
				((DragTarget) currentWorld).onDrop(
						actionLoc.x, actionLoc.y, dragStartEntityX[pointer], dragStartEntityY[pointer], dragX, dragY);

				notified = true;
			}
		}

		// 恢复指针状态
		pointerActive[pointer] = false;
		// Targets and drag start positions are left as they are; the next touch down overwrites
		// them.
		dragging[pointer] = false;

		if (notified) {
			lastEvent = new TouchEvent(TOUCH_UP, screenX, screenY, pointer, button, -1, TimeUtils.millis());
		}

		return true;
	}

	@Override
	public synchronized boolean touchDragged(int screenX, int screenY, int pointer) {
		if (macroRecorder.isRecording()) {
			macroRecorder.record(new TouchEvent(TOUCH_DRAGGED, screenX, screenY, pointer, -1, -1));
		}

		if (Gdx.app == null || currentWorld == null || currentWorld.getCamera() == null) {
			return true;
		}

		// 游戏暂停时或者不支持多点的情况下，暂时不要让用户触发任何事件
		if (GameLauncher.getInstance().isLaunching() && !forceInput) {
			return true;
		}
		
		// 按设定的比例随机丢弃拖动事件
		if (LoaderDelays.dragSkipRate > 0f) {
			// A rate of 0.25 drops about one drag event in four; the drop comes after recording
			// but before gesture and listener handling.
			if (RandomUtils.random(0f, 1f) < LoaderDelays.dragSkipRate) {
				return true;
			}
		}

		if (pointer != 0 && !multitouchEnabled || pointer >= MAX_POINTERS) {
			return true;
		}
		
		// 优先触发Gesture事件
		if (getListener() != null) {
			// A drag taken by the gesture detector skips entity and world drag handling.
			boolean handled = super.touchDragged(screenX, screenY, pointer);
			if (handled) {
				return true;
			}
		}

		// As in touchUp: a pointer whose touch down was skipped has no targets of its own.
		if (!pointerActive[pointer]) {
			return true;
		}

		// 在同时两点事件中屏蔽第二次点击
		if (!concurrentActionEnabled) {
			for (int i = 0; i < MAX_POINTERS; ++i) {
				if (i != pointer && pointerDown[i]) {
					return true;
				}
			}
		}

		Vector2 actionLoc = ProjectionUtils.toWorld(
				currentWorld,
				new Vector2(screenX, screenY));
		float dragX = actionLoc.x - touchDownX[pointer];
		float dragY = actionLoc.y - touchDownY[pointer];

		// debug
		if (GameConfig.debug && GameConfig.debugTouch) {
			Gdx.app.log(TAG, "touch dragged: screen x:" + screenX + ", screen y:" + screenY);
			Gdx.app.log(TAG, "touch dragged: world x:" + actionLoc.x + ", world y:" + actionLoc.y);
			Gdx.app.log(TAG, "touch dragged: drag x:" + dragX + ", drag y:" + dragY);
		}

		boolean notified = notifyTouchListeners(pointer, TOUCH_DRAGGED, actionLoc);

		// 拖动物体
		if (!dragging[pointer] && (dragTargets[pointer] != null || currentWorld instanceof DragTarget)
				&& (Math.abs(dragX) >= minDragDistance || Math.abs(dragY) >= minDragDistance)) {
			// Either axis is enough: with a distance of 10, a move of (7, -12) starts the drag and
			// (7, 9) does not; a world that is a DragTarget can start it with no entity target.
			dragging[pointer] = true;
		}

		// Each drag event passes the total offset from touch down, not the step since the last
		// event.
		if (dragTargets[pointer] != null && dragging[pointer]) {
			((DragTarget) dragTargets[pointer]).onDrag(
					actionLoc.x, actionLoc.y, dragStartEntityX[pointer], dragStartEntityY[pointer], dragX, dragY);

			notified = true;
		}

		if (currentWorld.isTouchable() && currentWorld.isRunning()) {
			if (currentWorld instanceof TouchableWorld) {
				((TouchableWorld) currentWorld).onTouch(TOUCH_DRAGGED, actionLoc.x, actionLoc.y);
				notified = true;
			}
			// The world gets onDrag only after the drag has started, even if it also received
			// onTouch above.
			if (currentWorld instanceof DragTarget && dragging[pointer]) {
				((DragTarget) currentWorld).onDrag(
						actionLoc.x, actionLoc.y, dragStartEntityX[pointer], dragStartEntityY[pointer], dragX, dragY);

				notified = true;
			}
		}

		if (notified) {
			lastEvent = new TouchEvent(TOUCH_DRAGGED, screenX, screenY, pointer, -1, -1, TimeUtils.millis());
		}

		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		// Returning false leaves mouse moves for any other input processor.
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		// Scrolling is likewise left unhandled.
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		boolean handled = false;
		// The toggle key is left out so the macro does not contain its own start and stop.
		if (macroRecorder.isRecording() && keycode != MACRO_TOGGLE_KEYCODE) {
			macroRecorder.record(new TouchEvent(KEY_DOWN, -1, -1, -1, -1, keycode));
		}

		if (Gdx.app == null || currentWorld == null) {
			return handled;
		}

		// 输入法捕捉按键
		if (ImeManager.getInstance().getTarget() != null) {
			// The IME target sees keys first; if it handles one, the world's key listener is
			// skipped.
			handled = ImeManager.getInstance().getTarget().onKeyDown(keycode);
			if (handled) {
				return true;
			}
		}

		if (currentWorld.getKeyListener() != null) {
			handled = currentWorld.getKeyListener().onKeyDown(keycode);
		}

		return handled;
	}

	@Override
	public boolean keyUp(int keycode) {
		boolean handled = false;
		if (macroRecorder.isRecording() && keycode != MACRO_TOGGLE_KEYCODE) {
			macroRecorder.record(new TouchEvent(KEY_UP, -1, -1, -1, -1, keycode));
		}

		if (Gdx.app == null || currentWorld == null) {
			return handled;
		}

		// The toggle runs on key up and the key is still passed on to the IME target and the world
		// listener.
		if (keycode == MACRO_TOGGLE_KEYCODE) {
			if (macroRecorder.isRecording()) {
				macroRecorder.stopRecording();
				
				if (GameConfig.debug) {
					Gdx.app.log(TAG, "disable macro recording");
				}
				
				// write recorded macro into file
				if (macroRecorder.getEvents().size() > 0) {
					Json json = new Json();
					String macroString = json.prettyPrint(macroRecorder.getEvents());

					FileHandle fh = Gdx.files.local("macro.txt");
					// Writes with append false, replacing the file's previous contents.
					fh.writeString(macroString, false);
					
					if (GameConfig.debug) {
						Gdx.app.log(TAG, "write recorded macro to macro.txt");
					}
				}
			}
			else {
				macroRecorder.startRecording();
				
				if (GameConfig.debug) {
					Gdx.app.log(TAG, "enable macro recording");
				}
			}
		}

		// 输入法捕捉按键
		if (ImeManager.getInstance().getTarget() != null) {
			handled = ImeManager.getInstance().getTarget().onKeyUp(keycode);
			if (handled) {
				return true;
			}
		}

		if (currentWorld.getKeyListener() != null) {
			handled = currentWorld.getKeyListener().onKeyUp(keycode);
		}

		return handled;
	}

	@Override
	public boolean keyTyped(char character) {
		boolean handled = false;

		// Typed characters are never recorded, unlike key down and key up.
		if (Gdx.app == null || currentWorld == null) {
			return handled;
		}

		// 输入法捕捉按键
		if (ImeManager.getInstance().getTarget() != null) {
			handled = ImeManager.getInstance().getTarget().onKeyTyped(character);
			if (handled) {
				return true;
			}
		}

		if (currentWorld.getKeyListener() != null) {
			handled = currentWorld.getKeyListener().onKeyTyped(character);
		}

		return handled;
	}

	/**
	 * 过滤Touch Event，避免错误事件传递
	 */
	private List<Entity> filterTouchTargets(List<Entity> entities) {
		List<Entity> targets = new ArrayList<Entity>();
		for (Entity entity : entities) {
			if (entity == null) {
				continue;
			}

			if (entity.getTouchListeners().size() > 0 || entity instanceof TouchableWorld) {
				// 有TouchListener注册的Entity
				targets.add(entity);

				boolean hasConsumableListener = false;

				// A listener that is not a ConsumableTouchListener always consumes; a consumable
				// one only when consumesTouch is true, so an entity with only non-consuming
				// listeners is kept and the scan goes on.
				if (entity.getTouchListeners().size() > 0) {
					for (TouchListener listener : entity.getTouchListeners()) {
						if (listener instanceof ConsumableTouchListener) {
							if (((ConsumableTouchListener) listener).consumesTouch()) {
								hasConsumableListener = true;
								break;
							}
						}
						else {
							hasConsumableListener = true;
							break;
						}
					}
				}

				// Touchable entities consume unless they are DragAndDropEntityContainers that
				// report no consumption.
				if (entity instanceof TouchableWorld) {
					if (entity instanceof DragAndDropEntityContainer) {
						if (((DragAndDropEntityContainer) entity).consumesTouch()) {
							hasConsumableListener = true;
						}
					}
					else {
						hasConsumableListener = true;
					}
				}

				if (hasConsumableListener) {
					// 发现一个需要捕捉的事件，将停止继续
					break;
				}
			}
		}

		return targets;
	}

	/**
	 * 遍历通知所有actionLoc物体上的TouchListener
	 */
	private boolean notifyTouchListeners(int pointer, int actionType, Vector2 actionLoc) {
		boolean notified = false;

		// Null until the first touch down on this pointer.
		if (pointerTargets[pointer] != null && pointerTargets[pointer].size() > 0) {
			for (Entity entity : pointerTargets[pointer]) {
				// 凡是支持TouchableWorld的对象都需要检测其输入事件
				if (entity instanceof TouchableWorld) {
					((TouchableWorld) entity).onTouch(actionType, actionLoc.x, actionLoc.y);
					// A TouchableWorld entity counts as delivery whether or not it also has
					// listeners.
					notified = true;
				}

				if (entity.getTouchListeners().size() > 0) {
					for (TouchListener listener : entity.getTouchListeners()) {
						// Every listener on every kept entity is called in order; no listener can
						// stop the rest.
						listener.onTouch(entity, actionType, actionLoc.x, actionLoc.y);
					}

					notified = true;
				}
			}
		}

		return notified;
	}
}
