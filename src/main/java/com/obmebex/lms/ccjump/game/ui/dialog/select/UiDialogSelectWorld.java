/*
 * Runs the grade-selection dialog: init reads the stored grade and wires the back keys, the cancel
 * and start buttons and one tile per grade, and start enables input and tweens in a black
 * backdrop. Tapping a tile highlights it, saves the grade right away and, after a short delay,
 * asks the tile's purchase unit to buy or download. That unit calls back into confirmSelection,
 * which hands selectedGrade to the game's callback and then dismisses; the back keys dismiss
 * without calling back.
 */
package com.obmebex.lms.ccjump.game.ui.dialog.select;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.touch.listener.ClickListener;
import com.obmebex.gdx.touch.effect.ScaleTouchEffect;
import com.obmebex.gdx.touch.key.KeyListener;
import com.obmebex.gdx.tween.value.FloatValue;
import com.obmebex.lib.gdx.core.dialog.DialogAsset;
import com.obmebex.lib.gdx.core.iap.IapController;
import com.obmebex.lms.ccjump.bundle.BundleManager;
import com.obmebex.lms.ccjump.data.DataManager;
import com.obmebex.lms.ccjump.data.Grades;
import com.obmebex.lms.ccjump.data.PersistentData;
import com.obmebex.lms.ccjump.game.ui.dialog.BaseDialogWorld;
import com.obmebex.lms.ccjump.game.ui.dialog.select.entity.UiDialogSelectEntity;

public class UiDialogSelectWorld extends BaseDialogWorld {
    private static final float PRESS_SCALE = 0.8f; // 按下缩放比例
    private static final float NORMAL_SCALE = 1.0f; // 常规缩放比例
    private static final int GRADE_COUNT = 12; // 可选项年级数量
    private static final int PAGE_SIZE = 10;
    private static final int ICON_SIZE = 15;

    private UiDialogSelectEntity selectedEntity;
    private PersistentData persistentData;
    private FloatValue fade;

    private String selectedGrade;
    private IapController iapController;

    public UiDialogSelectWorld(DialogAsset asset) {
        super(asset);
    }

    @Override
    public void init() {
        super.init();

        iapController = new IapController(BundleManager.getInstance());

        // initState must run before initButtons, because initGradeButtons compares each grade with
        // selectedGrade. iapController must also exist first, since each tile's purchase unit
        // takes it.
        initState();
        initBackKeyInput();
        initButtons();
    }

    /**
     * Dismisses the dialog and notifies the launcher; used after a confirmed selection and on
     * back-key release.
     */
    private void closeDialog() {
        getDialogGame().dismiss();
        GameLauncher.getInstance().onHide();
    }

    /**
     * Reports selectedGrade, which stays the stored grade until a tile is tapped, then closes.
     * Reached from both buttons and from a tile's purchase unit.
     */
    public void confirmSelection() {
        if (((UiDialogSelectGame) game).getGradeCallback() != null) {
            ((UiDialogSelectGame) game).getGradeCallback().onGradeSelected(selectedGrade);
        }

        closeDialog();
    }

    @Override
    public void start() {
        enableInput();
        startFadeIn();
    }

    @Override
    public void draw(Batch batch) {
        // 渲染特效
        if (fade.value > 0) {
            // The batch must be ended so ShapeRenderer can fill the whole world with black at
            // alpha fade.value under alpha blending. The batch is then restarted so the dialog
            // sprites draw over the dimmed backdrop.
            batch.end();
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            ShapeRenderer shapeRenderer = getShapeRenderer();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(new Color(0f, 0f, 0f, fade.value));
            shapeRenderer.rect(0, 0, getWidth(), getHeight());
            shapeRenderer.end();

            Gdx.gl.glDisable(GL20.GL_BLEND);
            batch.begin();
        }

        super.draw(batch);
    }

    private void startFadeIn() {
        // Tweens fade from 0 toward 0.8 with duration 1 on the world's tween manager, so the
        // backdrop settles at 80% black and never becomes fully opaque.
        Tween.to(fade, 1, 1).target(0.8f).start(getTweenManager());
    }


    private void initState() {
        // 用于背景淡入效果
        fade = new FloatValue(0);

        // 持久化数据管理器
        persistentData = DataManager.getInstance().getPersistentData();
        selectedGrade = persistentData.getGradeToken();
    }

    private void initBackKeyInput() {
        addKeyListener(new KeyListener() {

            @Override
            public boolean onKeyDown(int code) {
                boolean result = false;
                // Key down only claims the listed codes and makes the back key caught, so the
                // platform does not act on it; the close itself happens on key up.
                if (code == Input.Keys.BACK || code == Input.Keys.DEL || code == 131) {
                    Gdx.input.setCatchBackKey(true);
                    result = true;
                }
                return result;
            }

            @Override
            public boolean onKeyTyped(char c) {
                return false;
            }

            @Override
            public boolean onKeyUp(int code) {
                boolean result = false;
                if (code == Input.Keys.BACK || code == Input.Keys.DEL || code == 131) {
                    closeDialog();
                    result = true;
                }
                return result;
            }

        });
    }

    private void initButtons() {
        // 初始化按钮
        initCancelButton();
        initStartButton();
        initGradeButtons();
    }

    private void initCancelButton() {
        // 关闭按钮
        SpriteEntity cancelEntity = findEntity("cancel");
        cancelEntity.addTouchListener(new ClickListener() {
            @Override
            public void onClick(Entity entity) {
                // Cancel behaves like start: selectedGrade is reported through the callback before
                // closing.
                confirmSelection();
            }
        });
        cancelEntity.addTouchListener(new ScaleTouchEffect(cancelEntity, PRESS_SCALE, 0.2f));
    }

    private void initStartButton() {
        // 开始按钮
        SpriteEntity startEntity = findEntity("start");
        startEntity.addTouchListener(new ClickListener() {
            @Override
            public void onClick(Entity entity) {
                confirmSelection();
            }
        });
        startEntity.addTouchListener(new ScaleTouchEffect(startEntity, PRESS_SCALE, 0.2f));
        startEntity.setVisibility(1);
    }

    private void initGradeButtons() {
        // Expects Grades.GRADES to hold at least 12 entries, and the scene to hold select_<grade>
        // and select_word_<grade> entities for each of them.
        for (int i = 0; i < GRADE_COUNT; i++) {
            final String grade = Grades.GRADES[i];
            final SpriteEntity selectEntity = findEntity("select_" + grade);
            final SpriteEntity wordEntity = findEntity("select_word_" + grade);
            final UiDialogSelectEntity uiDialogSelectEntity = new UiDialogSelectEntity(selectEntity, grade, wordEntity, iapController);
            // The tile and its word label shift by the same (20, 50), applied to copies of their
            // positions, which keeps the label aligned; a tile at (100, 200) ends at (120, 250).
            uiDialogSelectEntity.setPosition(selectEntity.getPosition().cpy().add(20, 50));
            wordEntity.setPosition(wordEntity.getPosition().cpy().add(20, 50));

            // 默认选择
            if (selectedGrade.equals(grade)) {
                // The tile that matches the stored grade starts highlighted and becomes
                // selectedEntity, so the first tap on another tile resets it. selectedGrade must
                // be non-null here, because equals is called on it.
                uiDialogSelectEntity.setRegion(asset.getRegion("selected"));
                selectedGrade = grade;
                selectedEntity = uiDialogSelectEntity;
            }

            uiDialogSelectEntity.addTouchListener(new ClickListener() {
                @Override
                public void onClick(final Entity entity) {
                    // Input stays off through the 0.3 delay below, so no second tap can change the
                    // selection before the purchase step; it is re-enabled only inside that task.
                    disableInput();

                    if (selectedEntity != null) {
                        selectedEntity.setRegion(asset.getRegion("select"));
                    }
                    ((SpriteEntity) entity).setRegion(asset.getRegion("selected"));
                    selectedEntity = (UiDialogSelectEntity) entity;
                    selectedGrade = grade;
                    // The grade is saved immediately, before any purchase or download, so it
                    // persists even if the back key then closes the dialog.
                    persistentData.setGradeToken(selectedGrade);
                    DataManager.getInstance().save();

                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((UiDialogSelectEntity) entity).getIapUnit().purchaseOrDownload();
                            UiDialogSelectWorld.this.enableInput();
                        }
                    }, 0.3f);
                }
            }.setCooldown(0.5f));

            uiDialogSelectEntity.addTouchListener(new ScaleTouchEffect(uiDialogSelectEntity, PRESS_SCALE, 0.2f).setCooldown(0.5f));
            uiDialogSelectEntity.addTouchListener(new ScaleTouchEffect(wordEntity, PRESS_SCALE, 0.2f).setCooldown(0.5f));
        }
    }
}
