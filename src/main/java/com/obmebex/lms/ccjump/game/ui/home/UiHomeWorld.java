/*
 * Runs the home screen, showing the saved grade on a board drawn over the choose button. The
 * choose button opens the grade dialog, and the start button launches the grade screen. Two
 * EventTriggers, each set to 5 s, drive guide animations: the arrow bounces while the token is
 * "select", and the start button pulses otherwise. Each animation's callback re-arms its trigger,
 * and hideArrow and hideStartButton disarm them. init must load the saved grade before building
 * entities, because the board image and both triggers depend on gradeToken.
 */
package com.obmebex.lms.ccjump.game.ui.home;

import aurelienribon.tweenengine.BaseTween;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.obmebex.gdx.animation.tween.TweenListener;
import com.obmebex.gdx.animation.tween.TweenSequence;
import com.obmebex.gdx.animation.tween.entity.MoveTween;
import com.obmebex.gdx.animation.tween.entity.ScaleTween;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.jade.JadeAsset;
import com.obmebex.gdx.touch.effect.ScaleTouchEffect;
import com.obmebex.gdx.touch.listener.TapListener;
import com.obmebex.gdx.touch.listener.TouchStateListener;
import com.obmebex.gdx.widget.ButtonEntity;
import com.obmebex.lms.ccjump.BaseCcjumpWorld;
import com.obmebex.lms.ccjump.BaseLmsGame;
import com.obmebex.lms.ccjump.data.PersistentData;
import com.obmebex.lms.ccjump.data.DataManager;
import com.obmebex.lms.ccjump.game.ui.dialog.select.UiDialogSelectGame;
import com.obmebex.lms.ccjump.game.ui.grade.UiGradeGame;

public class UiHomeWorld extends BaseCcjumpWorld {
    private static final int BOARD_Z_ORDER = 90;

    private static final int MID_Z_ORDER = 95;

    private static final int ARROW_Z_ORDER = 100;

    // 难度选择板
    private UiDialogSelectGame dialogSelectGame;
    // 个人数据
    private PersistentData persistentData;

    // 难度选择按钮
    private SpriteEntity chooseEntity;
    // 难度板
    private SpriteEntity gradeBoardEntity;
    // 难度选择引导箭头
    private SpriteEntity arrowEntity;
    // 开始按钮
    private ButtonEntity startButton;

    // 上一次选择的难度
    private String gradeToken;

    // 选择按钮引导的触发器
    private EventTrigger selectTrigger;
    // 开始按钮引导的触发器
    private EventTrigger startTrigger;

    public UiHomeWorld(JadeAsset asset) {
        super(asset);
    }

    @Override
    public void init() {
        // loadSavedGrade runs first: initGradeBoard reads gradeToken, and update needs both
        // triggers to exist.
        super.init();
        loadSavedGrade();
        initSelectDialog();

        initEntities();
    }

    @Override
    public void start() {
        fadeIn();

        // 播放背景音乐
        playMusic("background", null, true, 1.0f);
    }

    @Override
    public void leave() {
        fadeOut();
        // finish runs 0.5 s later, after fadeOut has started.
        scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                UiHomeWorld.this.game.finish();
            }
        }, 0.5f);
    }

    @Override
    public boolean isRadEnabled() {
        return true;
    }

    private void loadSavedGrade() {
        // 读取持久数据
        persistentData = DataManager.getInstance().getPersistentData();
        // In test builds the saved data is reset before gradeToken is read from it.
        if (BaseLmsGame.IS_TEST) {
            persistentData.reset();
        }

        gradeToken = persistentData.getGradeToken();

        selectTrigger = new EventTrigger();
        // Exactly one trigger is enabled: the arrow guide when no grade has been chosen
        // ("select"), and the start guide otherwise.
        setTrigger(selectTrigger, getCurrentTime(), 5, gradeToken.equals("select"));

        startTrigger = new EventTrigger();
        setTrigger(startTrigger, getCurrentTime(), 5, !gradeToken.equals("select"));
    }

    private void initSelectDialog() {
        dialogSelectGame = UiDialogSelectGame.getInstance();
        dialogSelectGame.setDialogCallback(new UiDialogSelectGame.GradeSelectCallback() {
            @Override
            public void onGradeSelected(String newGrade) {
                // Stores and saves the picked grade, swaps the board image and plays the matching
                // guide.
                applyGrade(newGrade);
            }
        });
    }

    private void initEntities() {
        initStartButton();
        initGradeBoard();
        initArrow();
        // This is added here because chooseEntity is only assigned inside initGradeBoard.
        chooseEntity.addTouchListener(new ScaleTouchEffect(chooseEntity, 0.8f, 0.2f));
    }

    private void initStartButton() {
        startButton = getEntity("start");
        startButton.addTouchListener(new ScaleTouchEffect(startButton, 0.8f, 0.2f));
        startButton.addTouchListener(new TouchStateListener() {
            @Override
            public void onTouchDown(Entity entity, int type, float touchX, float touchY) {
                playSound("next");
            }

            @Override
            public void onTouchUp(Entity entity, int type, float touchX, float touchY) {
            }
        });

        startButton.addTouchListener(new TapListener() {

            @Override
            public void onTap(Entity entity) {
                // onStartClicked runs 0.25 s after the tap.
                runDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onStartClicked();
                    }
                }, 0.25f);
            }
        }.setInterval(0.2f));
    }

    private void initGradeBoard() {

        // For example, saved "2a" gives "grade_2a" and "select" gives "grade".
        String gradeImageName = getGradeImageName(gradeToken);

        chooseEntity = getEntity("choose");
        gradeBoardEntity = new SpriteEntity(asset.getTextureRegion(gradeImageName));
        // The board sits at the choose button's position; cpy() works on a copy of the returned
        // vector.
        gradeBoardEntity.setPosition(chooseEntity.getPosition().cpy().sub(0, 0));
        gradeBoardEntity.setZOrder(BOARD_Z_ORDER);
        addEntity(gradeBoardEntity);
        // event handler

        chooseEntity.addTouchListener(new TouchStateListener() {
            @Override
            public void onTouchDown(Entity entity, int type, float touchX, float touchY) {
                playSound("next");
            }

            @Override
            public void onTouchUp(Entity entity, int type, float touchX, float touchY) {
            }
        });

        chooseEntity.addTouchListener(new TapListener() {

            @Override
            public void onTap(Entity entity) {
                onChooseClicked();
            }
        }.setInterval(0.5f));
    }

    private void initArrow() {

        arrowEntity = getEntity("arrow");
        arrowEntity.setZOrder(ARROW_Z_ORDER);
        // The origin is the offset from the arrow to the choose button. For example, an arrow at
        // (100,150) and a button at (100,90) give an origin of (0,-60). The arrow then scales
        // about the button's position when update copies the button's scale onto it.
        arrowEntity.setOrigin(chooseEntity.getPositionX() - arrowEntity.getPositionX(), chooseEntity.getPositionY() - arrowEntity.getPositionY());
        // remember the original position so the arrow can be reset later
        arrowEntity.setUserData(arrowEntity.getPosition().cpy());
    }

    @Override
    protected void addMoreButton() {
        super.addMoreButton();
        SpriteEntity more = getEntity("more");
        more.setAnchor(1);

        moreButton.setRegion(more.getRegion());
        // The more and contact buttons are shifted by +marginX; restore is shifted by -marginX.
        moreButton.setPosition(more.getPosition().add(getMarginX(), getMarginY()));
    }

    @Override
    protected void addRestoreButton() {
        super.addRestoreButton();
        SpriteEntity restore = getEntity("restore");
        restore.setAnchor(1);

        restoreButton.setNormalRegion(restore.getRegion());
        restoreButton.setPressedRegion(restore.getRegion());
        restoreButton.setPosition(restore.getPosition().add(-getMarginX(), getMarginY()));
        restoreButton.addTouchListener(new ScaleTouchEffect(restoreButton, 0.8f, 0.2f));
    }

    @Override
    protected void addContactButton() {
        super.addContactButton();
        ButtonEntity contact = getEntity("contact");
        contact.setAnchor(1);

        contactButton.setNormalRegion(contact.getNormalRegion());
        contactButton.setPressedRegion(contact.getPressedRegion());
        contactButton.setPosition(contact.getPosition().add(getMarginX(), getMarginY()));
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // The triggers are polled every frame. Once one fires, its animation's callback re-enables
        // it with another 5 s.
        selectTrigger.update(getCurrentTime());
        if (selectTrigger.isTriggered()) {
            playArrowTween();
        }

        startTrigger.update(getCurrentTime());
        if (startTrigger.isTriggered()) {
            playStartButtonTween();
        }

        if (chooseEntity != null && gradeBoardEntity != null) {
            // The board and arrow follow the choose button's scale, so its touch scale effect
            // shrinks all three together.
            gradeBoardEntity.setScale(chooseEntity.getScale());
        }

        if (chooseEntity != null && arrowEntity != null) {
            arrowEntity.setScale(chooseEntity.getScale());
        }
    }

    private void playArrowTween() {
        // The arrow moves up 20 units over 0.6 s with repeat(3, 0), starting from wherever it
        // currently is.
        new MoveTween(arrowEntity).moveTo(arrowEntity.getX(), arrowEntity.getY() + 20f).setDuration(0.6f).repeat(3, 0).play()
                .setCallback(new TweenListener() {
            @Override
            public void onEvent(int type, BaseTween<?> tween) {
                setTrigger(selectTrigger, getCurrentTime(), 5, true);
            }
        });

    }

    private void playStartButtonTween() {
        ((TweenSequence) new TweenSequence().add(new ScaleTween(startButton).scaleTo(1.2f).setDuration(0.5f)))
                .add(new ScaleTween(startButton).scaleTo(1.0f).setDuration(0.5f)).play()
                .setCallback(new TweenListener() {
                    @Override
                    public void onEvent(int type, BaseTween<?> tween) {
                        setTrigger(startTrigger, getCurrentTime(), 5, true);
                    }
                });
    }

    private void applyGrade(String gradeToken) {
        this.gradeToken = gradeToken;

        // The choice is saved before the board image changes.
        saveGrade(gradeToken);

        gradeBoardEntity.setRegion(asset.getTextureRegion(getGradeImageName(this.gradeToken)));

        // For "select", the start guide is stopped and disarmed and the arrow guide plays.
        // Otherwise the start button pulses; the arrow trigger was already disarmed by
        // onChooseClicked.
        if (this.gradeToken.equals("select")) {
            hideStartButton();
            playArrowTween();
        } else {
            playStartButtonTween();
        }

    }

    private void onStartClicked() {
        hideStartButton();
        String gradeToken;
        // "select" falls back to "1a", which is saved so the next visit shows the grade_1a board.
        if (this.gradeToken.equals("select")) {
            gradeToken = "1a";
        } else {
            gradeToken = this.gradeToken;
        }

        saveGrade(gradeToken);

        if (gradeToken.equals("select")) {
            hideArrow();
            playArrowTween();
        } else {

            UiGradeGame gradeGame = UiGradeGame.getInstance();
            // The grade screen reads this token as getArgs()[0] in
            // UiGradeEntity.enterMathJumpGame.
            gradeGame.setArgs(new String[] { gradeToken });
            GameLauncher.getInstance().launch(gradeGame);

        }
    }

    private void onChooseClicked() {
        hideArrow();

        runDelayed(new Runnable() {

            @Override
            public void run() {
                // The dialog opens 0.5 s after the tap, once the arrow has been stopped.
                GameLauncher.getInstance().onShow();
                dialogSelectGame.show();
            }
        }, 0.5f);

    }

    private void hideArrow() {
        // Killing the tween can leave the arrow mid-bounce, so it is put back at the position
        // saved in initArrow.
        getTweenManager().killTarget(arrowEntity);
        Vector2 orgPosition = (Vector2) arrowEntity.getUserData();
        arrowEntity.setPosition(orgPosition);
        selectTrigger.setCanTrigger(false);
    }

    private void hideStartButton() {
        // The pulse may be stopped at up to 1.2x, so the scale is reset to 1.0.
        getTweenManager().killTarget(startButton);
        startButton.setScale(1.0f);
        startTrigger.setCanTrigger(false);
    }

    private String getGradeImageName(String gradeToken) {
        return !gradeToken.equals("select") ? "grade_" + gradeToken : "grade";
    }

    private void setTrigger(EventTrigger eventTriggerInfo, float currentTime, float triggerDuration,
            boolean canTrigger) {
        // Every call in this class passes a 5 s duration and the current time.
        eventTriggerInfo.update(currentTime);
        eventTriggerInfo.setTriggerDuration(triggerDuration);
        eventTriggerInfo.setCanTrigger(canTrigger);
    }

    /**
     * Saved right away so the choice is there when loadSavedGrade next reads it.
     */
    private void saveGrade(String gradeToken) {

        // DataManager.save persists the updated data right away.
        persistentData.setGradeToken(gradeToken);

        DataManager.getInstance().save();
    }

}
