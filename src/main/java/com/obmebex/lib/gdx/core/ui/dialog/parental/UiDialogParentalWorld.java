/*
 * Runs the parental-lock dialog, which shows either three digit images from the atlas (Chinese UI
 * locale) or an arithmetic question; the player must type the answer on ten digit buttons. init
 * looks up the layout entities, builds the question and groups everything into one panel. start
 * slides that panel up from below the screen, then dims the background and fades in the cancel
 * button. Each digit tap is checked against answer as a prefix: a full match dismisses the dialog
 * and calls onPass, and a mismatch shakes the panel and clears the input. Cancel dismisses the
 * dialog and calls onCancel.
 */
package com.obmebex.lib.gdx.core.ui.dialog.parental;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Timer;
import com.obmebex.gdx.config.BuildConfig;
import com.obmebex.gdx.config.DebugSettings;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.EntitySet;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.i18n.Locales;
import com.obmebex.gdx.service.AnalyticsService;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.gdx.tween.accessor.EntityAccessor;
import com.obmebex.gdx.tween.animation.EntityAnimation;
import com.obmebex.gdx.tween.animation.ShakeAnimation;
import com.obmebex.gdx.tween.animation.SlideAnimation;
import com.obmebex.gdx.util.RandomUtils;
import com.obmebex.gdx.text2.FontCache;
import com.obmebex.gdx.text2.TextEntity;
import com.obmebex.gdx.touch.listener.ClickListener;
import com.obmebex.gdx.touch.listener.TapListener;
import com.obmebex.gdx.widget.ButtonEntity;
import com.obmebex.lib.gdx.core.dialog.DialogAsset;
import com.obmebex.lib.gdx.core.dialog.DialogWorld;

import java.util.Locale;

public class UiDialogParentalWorld extends DialogWorld {
    /**
     * Counts taps on the input box for the hidden debug toggle; it is reset to 0 each time the
     * toggle fires.
     */
    private int debugTapCount;
    static final String LOG_TAG = UiDialogParentalWorld.class.getSimpleName();

    public UiDialogParentalGame parentalGame = (UiDialogParentalGame) super.game;

    static final int DIGIT_BUTTON_COUNT = 10;
    static final int ANSWER_LENGTH = 3;

    static final float SHORT_DELAY = 0.25f;
    static final float LONG_DELAY = 0.75f;

    public static final float DIM_ALPHA = 0.6f;
    public static final float FULL_ALPHA = 1.0f;

    public ButtonEntity cancelButton;
    public ButtonEntity[] numberButtons;
    public SpriteEntity inputEntity;
    public TextEntity[] answerTexts;
    public EntitySet questionEntities;
    public EntitySet panel;
    public FontCache font;

    /**
     * Expected digits as a string; set by initChineseQuestion or initMathQuestion and compared
     * against the typed input on each tap.
     */
    public String answer;

    public UiDialogParentalWorld(DialogAsset asset) {
        super(asset, BuildConfig.DESIGN_WIDTH, BuildConfig.DESIGN_HEIGHT);
    }

    @Override
    public void init() {
        super.init();

        if (ServiceLocator.get(AnalyticsService.class) != null) {
            ServiceLocator.get(AnalyticsService.class)
                    .trackScreen(LOG_TAG);
        }

        preloadSound("click_1");

        // Order matters: initInput loads font, which initMathQuestion needs, and the panel built
        // below needs every entity that these init methods create.
        initCancelButton();
        initNumberButtons();
        initInput();
        initQuestion();

        panel = new EntitySet(findEntity("frame"), inputEntity, questionEntities, cancelButton);

        for (int i = 0; i < numberButtons.length; i++) {
            panel.add(numberButtons[i]);
        }

        for (int i = 0; i < answerTexts.length; i++) {
            panel.add(answerTexts[i]);
        }

        panel.setVisibility(1);
    }

    @Override
    public void start() {
        prepare();

        setDimValue(0);
        panel.setVisibility(0);

        // 面板从屏幕下方滑入
        float fromY = -1 * panel.getHeight();
        // The panel is moved to one panel height below y = 0 and slides by toY - fromY; with
        // height 400 and a layout y of 200 it starts at -400 and travels 600 over LONG_DELAY.
        float toY = panel.getY();
        panel.setY(fromY);

        EntityAnimation tween = new SlideAnimation(toY - fromY, 30.0f, 0.15f).setDuration(LONG_DELAY);

        BaseTween<?> t = panel.play(tween);
        // When the slide ends, the background dims to DIM_ALPHA over one second and the cancel
        // button, set to alpha 0 by initCancelButton, fades to full alpha in 0.2 seconds.
        t.setCallback(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                tweenDimValue(DIM_ALPHA, 1f);

                Timeline timeline = Timeline.createParallel();
                timeline.push(Tween.to(cancelButton, EntityAccessor.ALPHA, 0.2f)
                        .target(FULL_ALPHA));
                timeline.start(getTweenManager());
            }

        });
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
    }

    private void initCancelButton() {
        cancelButton = (ButtonEntity) findEntity("cancel");
        cancelButton.setAlpha(0);
        cancelButton.addTouchListener(new TapListener() {

            @Override
            public void onTap(Entity entity) {
                playSound("click_1");
                // The dialog is dismissed before onCancel runs, so the callback runs with the
                // dialog already closed; a null callback is skipped.
                parentalGame.dismiss();
                if (parentalGame.getCallback() != null) {
                    parentalGame.getCallback().onCancel();
                }
            }

        });
    }

    private void initNumberButtons() {
        numberButtons = new ButtonEntity[DIGIT_BUTTON_COUNT];
        for (int i = 0; i < numberButtons.length; i++) {
            numberButtons[i] = (ButtonEntity) findEntity("button" + i);
            numberButtons[i].setPressScale(0.05f);
            numberButtons[i].setPressDuration(0.5f);
            // The tag is the button's index, which the tap handler appends as the digit, so layout
            // names button0 to button9 map to digits 0 to 9.
            numberButtons[i].setTag(i);
            numberButtons[i].addTouchListener(new TapListener() {

                @Override
                public void onTap(Entity entity) {
                    playSound("click_1");

                    String input = getInputText();
                    // Taps beyond ANSWER_LENGTH digits are ignored until the input is cleared.
                    if (input.length() < ANSWER_LENGTH) {
                        input += entity.getTag();
                        setInputText(input);
                        /* The answer is right */
                        if (answer.equals(input)) {
                            // Dismiss and onPass run SHORT_DELAY (0.25 s) later, while the last
                            // typed digit stays on screen.
                            scheduleTask(new Timer.Task() {

                                @Override
                                public void run() {
                                    parentalGame.dismiss();
                                    if (parentalGame.getCallback() != null) {
                                        parentalGame.getCallback().onPass();
                                    }
                                }

                            }, SHORT_DELAY);
                        } else if (!answer.startsWith(input)) {
                            // A wrong prefix, such as typing 2 when the answer is "14", stops any
                            // tween on the panel, resets its rotation and pivots it at bottom
                            // centre before shaking; the input clears after LONG_DELAY.
                            getTweenManager().killTarget(panel);
                            panel.setRotation(0);
                            panel.setOrigin(panel.getWidth() / 2, 0);

                            panel.play(new ShakeAnimation(1, 5).setDuration(0.2f).setRepeatCount(3));

                            scheduleTask(new Timer.Task() {

                                @Override
                                public void run() {
                                    setInputText("");
                                }

                            }, LONG_DELAY);
                        }
                    }

                }
            });
        }
    }

    private void initInput() {
        String fontName = "source_sans_pro_regular.ttf";
        font = asset.loadFont("shared/font/" + fontName);

        inputEntity = (SpriteEntity) findEntity("input");

        answerTexts = new TextEntity[ANSWER_LENGTH];
        for (int i = 0; i < answerTexts.length; i++) {
            answerTexts[i] = new TextEntity("0", 48, Color.BLACK, font);
            addEntity(answerTexts[i]);
            // Each answer slot is centred horizontally on the matching question slot and
            // vertically on the input box, so typed digit i lines up with question slot i.
            answerTexts[i].setCenterX(findEntityAt("question", i).getCenterX());
            answerTexts[i].setCenterY(inputEntity.getCenterY());
        }

        inputEntity.addTouchListener(new ClickListener() {
            @Override
            public void onClick(Entity entity) {
                // 点击屏幕中 input 位置，启用/关闭 DebugSettings 模式
                debugTapCount += 1;
                // The sixth tap flips DebugSettings.enabled, shows the new state and restarts the
                // count.
                if (debugTapCount > 5) {
                    debugTapCount = 0;
                    if (DebugSettings.enabled) {
                        DebugSettings.enabled = false;
                    } else {
                        DebugSettings.enabled = true;
                    }
                    ServiceLocator.getInstance().showMessage("Debug mode is " + (DebugSettings.enabled ? "ON" : "OFF"));
                }
            }
        });

        // Starts with empty answer slots, replacing the "0" text the slots were created with.
        setInputText("");
    }

    private void initQuestion() {
        // Picks the picture question when the UI locale matches Locale.CHINESE and the arithmetic
        // question for every other UI locale.
        if (Locales.getUiLocale() == Locale.CHINESE) {
            initChineseQuestion();
        } else {
            initMathQuestion();
        }
    }

    private void initChineseQuestion() {
        questionEntities = new EntitySet();
        answer = "";
        SpriteEntity[] characters = new SpriteEntity[ANSWER_LENGTH];
        for (int i = 0; i < ANSWER_LENGTH; i++) {
            // Each of the three digits is drawn independently with RandomUtils.randomInt(0,
            // DIGIT_BUTTON_COUNT); it is appended to answer and shown as the atlas region
            // "question" plus that digit, so digits 3, 0 and 7 give answer "307".
            int answerValue = RandomUtils.randomInt(0, DIGIT_BUTTON_COUNT);
            answer += answerValue;

            TextureRegion question = asset.loadAtlasRegion(asset.getAssetPath() + "/static.txt", "question" + answerValue);

            characters[i] = new SpriteEntity(findEntityAt("question", i).getCenterPosition(), new Sprite(question));
            characters[i].setCenterPosition(findEntityAt("question", i).getCenterPosition());
            addEntity(characters[i]);
            questionEntities.add(characters[i]);
        }
    }

    private void initMathQuestion() {
        int answerValue = -1;
        int digit1 = 0;
        int digit2 = 0;
        int digit3 = 0;
        // Redraws until the value is at least 10, so the answer always has two digits or more; for
        // 3 x 4 + 2 the answer is "14", which typing 1 then 4 matches.
        while (answerValue < 10) {
            digit1 = RandomUtils.randomInt(2, 9);
            digit2 = RandomUtils.randomInt(2, 9);
            digit3 = RandomUtils.randomInt(1, 9);
            answerValue = digit1 * digit2 + digit3;
        }
        answer = String.valueOf(answerValue);

        TextEntity question = new TextEntity("", 48, Color.valueOf("5A448D"), font);
        question.setText(digit1 + " x " + digit2 + " + " + digit3 + " =");
        question.setCenterPosition(findEntity("question_b").getCenterPosition());
        addEntity(question);

        questionEntities = new EntitySet(question);
    }

    /**
     * Writes up to three characters into the three slots and blanks any slot beyond the string's
     * length; "" clears all three.
     */
    private void setInputText(String number) {
        if (number.length() > 0) {
            answerTexts[0].setText(String.valueOf(number.charAt(0)));
        } else {
            answerTexts[0].setText("");
        }

        if (number.length() > 1) {
            answerTexts[1].setText(String.valueOf(number.charAt(1)));
        } else {
            answerTexts[1].setText("");
        }

        if (number.length() > 2) {
            answerTexts[2].setText(String.valueOf(number.charAt(2)));
        } else {
            answerTexts[2].setText("");
        }
    }

    private String getInputText() {
        // Reads the typed input back from the slot texts; blank slots add nothing, so two typed
        // digits give a two-character string.
        return answerTexts[0].getText() + answerTexts[1].getText() + answerTexts[2].getText();
    }

}
