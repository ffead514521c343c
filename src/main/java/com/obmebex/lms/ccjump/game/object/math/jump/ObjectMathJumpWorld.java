/*
 * Runs one session of the math jump game. onEnter rebuilds every component, loads item attributes
 * into the shared Grades sets and builds the first block layout. onShow then moves the blocks in
 * and activates them. Touches go to JumpControl, or in test mode pick a side directly.
 * handleActorResult switches on the JumpState result: results 1 and 2 play the question voice and
 * then rebuild and shift the blocks for the next question, while 3 to 6 play an ending animation
 * and open the restart dialog. startNewRound advances the state and, on a result of 1, queues and
 * preloads the assets for the next questions.
 */
package com.obmebex.lms.ccjump.game.object.math.jump;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.obmebex.gdx.animation.AnimationEntity;
import com.obmebex.gdx.animation.AnimationListener;
import com.obmebex.gdx.audio.AudioTrack;
import com.obmebex.gdx.audio.PlaybackListener;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.game.AssetListener;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.isometric.IsometricProjector;
import com.obmebex.gdx.jade.JadeAsset;
import com.obmebex.gdx.jade.JadeAssetInfo;
import com.obmebex.gdx.jade.JadeItem;
import com.obmebex.gdx.jade.JadeItemInfo;
import com.obmebex.gdx.touch.TouchInputHandler;
import com.obmebex.gdx.touch.TouchableWorld;
import com.obmebex.lms.ccjump.AppConfig;
import com.obmebex.lms.ccjump.BaseCcjumpGame;
import com.obmebex.lms.ccjump.BaseCcjumpWorld;
import com.obmebex.lms.ccjump.data.Grades;
import com.obmebex.lms.ccjump.game.object.math.jump.block.BlockStack;
import com.obmebex.lms.ccjump.game.object.math.jump.control.JumpControl;
import com.obmebex.lms.ccjump.game.object.math.jump.entity.EntityManager;
import com.obmebex.lms.ccjump.game.object.math.jump.entity.ObjectMathJumpActorEntity;
import com.obmebex.lms.ccjump.game.object.math.jump.entity.ObjectMathJumpBlockEntity;
import com.obmebex.lms.ccjump.game.object.math.jump.question.GameQuestionInfo;
import com.obmebex.lms.ccjump.game.object.math.jump.question.QuestionBank;
import com.obmebex.lms.ccjump.game.object.math.jump.state.JumpState;
import com.obmebex.lms.ccjump.game.object.math.jump.test.TestHelper;
import com.obmebex.lms.ccjump.game.object.math.jump.voice.VoicePlayer;
import com.obmebex.lms.ccjump.game.ui.dialog.restart.UiDialogRestartGame;

import java.util.ArrayList;
import java.util.List;

/**
 * 小游戏世界
 */
public class ObjectMathJumpWorld extends BaseCcjumpWorld implements TouchableWorld {

    private JumpState jumpState;
    private QuestionBank questionBank;
    private BlockStack blockStack;
    private VoicePlayer voicePlayer;
    private TestHelper testHelper;
    private EntityManager entityManager;
    /**
     * Created in setupLevel, so it stays null until onEnter has run.
     */
    private IsometricProjector isometricView;

    private JadeItem items;  // 物品信息

    /**
     * Stays null until setTargetBlock is called; applyBlockPath does nothing while it is null.
     */
    private ObjectMathJumpBlockEntity targetBlock;
    /**
     * Set to false by startNewRound and to true by the async preload listener once the queued
     * question assets have finished loading.
     */
    private boolean assetsLoaded;
    /**
     * Becomes true either in the preload listener, when the actor is not busy, or in
     * handleActorResult for results 1 and 2 once assets are loaded.
     */
    private boolean readyToPlay;

    /**
     * Adds up frame deltas for the auto-tap in update and is set back to zero on each simulated
     * tap.
     */
    private float autoTapTimer;

    /**
     * Distinct values passed to applyBlockPath, in first-seen order.
     */
    private List<String> paths = new ArrayList<String>();

    public ObjectMathJumpWorld(JadeAsset jadeAsset) {
        super(jadeAsset);
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // The previous player is stopped and disposed before createComponents replaces it, so its
        // audio does not keep playing once the reference is gone.
        resetVoicePlayer();
        createComponents();

        if (GameConfig.DEBUG) {
            getTestHelper().attach(this);
        }

        // Needs the JadeItem that createComponents has just made.
        loadItemAttributes();
        setupLevel();

        if (GameConfig.DEBUG) {
            getTestHelper().attach(this);
        }
    }

    @Override
    public void reset() {
        super.reset();
        getVoicePlayer().reset();
    }

    @Override
    public void onShow() {
        super.onShow();

        // Outside test mode, touch stays off until the blocks have moved in; moveBlocksThen turns
        // it back on before the callback activates the attachments and the stack.
        if (!AppConfig.TEST_MODE) {
            // 非测试环境
            disableTouch();
            // 移动积木
            moveBlocksThen(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    for (ObjectMathJumpBlockEntity block : getBlockStack().getBlocks()) {
                        block.getAttachment().activate();
                    }
                    getBlockStack().activate();
                }
            });
        } else {
            // In test mode nothing moves in: only the block attachments are activated, and
            // BlockStack.activate is not called here.
            getTestHelper().prepare();
            // 测试环境
            for (ObjectMathJumpBlockEntity block : getBlockStack().getBlocks()) {
                block.getAttachment().activate();
            }
        }
    }

    @Override
    public void onReady() {
        super.onReady();

        // The game is told it is ready half a second after this world is ready; the cast needs the
        // game to be a BaseCcjumpGame.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                ((BaseCcjumpGame<?, ?>) game).notifyReady();
            }
        }, 0.5f);
    }

    @Override
    public void onTouch(int action, float worldX, float worldY) {
        // A touch on the pause button is ignored unless a JumpControl gesture is already active,
        // so a press that ends over the button still reaches JumpControl.end.
        if (pauseButton.contains(worldX, worldY) && !JumpControl.isActive()) {
            return;
        }

        if (AppConfig.TEST_MODE) {
            // Test mode reacts only to a press, picking a side from the half of the screen touched.
            if (action == TouchInputHandler.TOUCH_DOWN) {
                // 按点击位置选择左右
                if (worldX < getWidth() / 2) {
                    getJumpState().selectSide(true);
                } else {
                    getJumpState().selectSide(false);
                }
                handleActorResult();
            }
        } else {
            // Only presses and releases are handled, and both pass getTouchPoint() rather than
            // worldX and worldY; any other action is ignored.
            if (action == TouchInputHandler.TOUCH_DOWN) {
                JumpControl.begin(this, getTouchPoint());
            } else if (action == TouchInputHandler.TOUCH_UP) {
                JumpControl.end(this, getTouchPoint());
            }
        }
    }

    /**
     * 返回当前跳跃信息
     */
    public JumpState getJumpState() {
        return jumpState;
    }

    /**
     * 返回题板数据
     */
    public QuestionBank getQuestionBank() {
        return questionBank;
    }

    /**
     * 返回积木组
     */
    public BlockStack getBlockStack() {
        return blockStack;
    }

    /**
     * 返回语音播放器
     */
    public VoicePlayer getVoicePlayer() {
        return voicePlayer;
    }

    /**
     * 返回测试环境助手
     */
    public TestHelper getTestHelper() {
        return testHelper;
    }

    /**
     * 返回游戏对象管理器
     */
    public EntityManager getEntityManager() {
        return entityManager;
    }

    /**
     * 返回物品信息
     */
    public JadeItem getItems() {
        return this.items;
    }

    public IsometricProjector getIsometricView() {
        return isometricView;
    }

    public void setTargetBlock(ObjectMathJumpBlockEntity entity) {
        targetBlock = entity;
    }

    public void applyBlockPath(String path) {
        // The path is recorded only while a target block is set, and a repeated path is stored
        // once.
        if (targetBlock != null) {
            if (!paths.contains(path)) {
                paths.add(path);
            }
            targetBlock.applyPath(path);
        }
    }

    /**
     * Returns the live list, so a caller that changes it changes this world's record.
     */
    public List<String> getPaths() {
        return paths;
    }

    private void resetVoicePlayer() {
        // This is null on the first enter, so nothing is stopped then.
        if (voicePlayer != null) {
            voicePlayer.stop();
            voicePlayer.dispose();
        }
    }

    /**
     * 创建小游戏组件
     */
    private void createComponents() {
        // Each enter replaces every component, which drops any state from an earlier session.
        jumpState = new JumpState();
        questionBank = new QuestionBank();
        blockStack = new BlockStack();
        voicePlayer = new VoicePlayer();
        testHelper = new TestHelper();
        entityManager = new EntityManager();
        items = new JadeItem(this.game);
    }

    /**
     * 加载物品信息
     */
    private void loadItemAttributes() {
        // The Grades sets are static and shared, so they are emptied first; without this,
        // re-entering would add duplicate entries.
        Grades.BLOCK_BOXES.clear();
        Grades.THIN_BLOCK_BOXES.clear();
        Grades.INCLUDED_BOXES.clear();
        Grades.TAGGED_BOXES.clear();
        Grades.REGION_BOXES.clear();

        // Each item must carry at least seven attributes, or the indexing below throws. Index 0 is
        // the box value, 3 marks a block box, 5 marks an included box and 6 holds a tag.
        for (int i = 0; i < items.getItems().size(); i++) {
            JadeItemInfo item = items.getItems().get(i);
            String itemName = item.Attributes[0];

            // An item whose Name contains "thin" goes to the thin set; the test uses Name, while
            // the value stored is Attributes[0]. For example, Attributes[0] = "12" with
            // Attributes[3] = "IN" adds 12. A value that is not numeric makes parseInt throw.
            if (item.Attributes[3].equals("IN")) {
                if (item.Name.contains("thin")) {
                    Grades.THIN_BLOCK_BOXES.add(Integer.parseInt(itemName));
                } else {
                    Grades.BLOCK_BOXES.add(Integer.parseInt(itemName));
                }
            }
            if (item.Attributes[5].equals("IN")) {
                Grades.INCLUDED_BOXES.add(itemName);
            }
            // Any non-empty tag puts the box in TAGGED_BOXES; the tag "region" also puts it in
            // REGION_BOXES.
            if (!item.Attributes[6].equals("")) {
                Grades.TAGGED_BOXES.add(itemName);

                if (item.Attributes[6].equals("region")) {
                    Grades.REGION_BOXES.add(itemName);
                }
            }
        }
    }

    /**
     * 生成关卡
     */
    private void setupLevel() {
        // 设置等角视图
        isometricView = new IsometricProjector(
                getWidth() / 2,
                getHeight() / 2,
                (float) Math.toRadians(30),
                (float) Math.toRadians(150));

        // 创建题板
        String grade = game.getArgs()[0];
        String subject = game.getArgs()[1];
        // The game args must hold the grade at index 0 and the subject at index 1.
        getQuestionBank().load(grade, subject);
        if (AppConfig.REFRESH_QUESTIONS) {
            getQuestionBank().prepare();
        }

        // 重置当前关卡信息
        getJumpState().reset();

        // 重新组织积木
        getBlockStack().init();
        // The layout comes from the JumpState that was just reset, so the reset has to come first,
        // and layout() positions the blocks only after build has created them.
        getBlockStack().build(getJumpState().getLayout());
        getBlockStack().layout();

        // 重置测试信息
        getTestHelper().reset();
    }

    /**
     * Runs when the blocks have moved in: touch is turned back on, then the caller's callback
     * runs, then the test helper starts.
     */
    private void moveBlocksThen(final TweenCallback tweenCallback) {
        // 积木移入
        getBlockStack().moveIn(0f, new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                enableTouch();

                tweenCallback.onEvent(type, source);

                getTestHelper().start();

                blockStack.getActor();
            }
        });
    }

    /**
     * 进入新的一轮
     */
    public void startNewRound() {
        // Touch stays off until the result handling or the block rebuild turns it back on.
        disableTouch();
        // 更新当前信息
        getJumpState().advance();
        // 刷新测试信息
        getTestHelper().refresh(null);

        // 当前资源并未加载完成
        assetsLoaded = false;
        readyToPlay = false;
        // Only a result of 1 after advance resets the state and queues the three questions' assets
        // for an async preload; other results skip loading.
        if (getJumpState().getResult() == 1) {
            getJumpState().reset();
            // 加载题库资源
            loadQuestionAssets(questionBank.getFirstQuestion());
            loadQuestionAssets(questionBank.getSecondQuestion());
            loadQuestionAssets(questionBank.getThirdQuestion());

            // 异步预加载所有题目资源
            GameLauncher.getInstance().preloadGameAsync(game, new AssetListener() {
                @Override
                public void onLoadFinished() {
                    // 所有资源加载完成
                    assetsLoaded = true;
                    // If the actor is still busy, readyToPlay is left for handleActorResult to set
                    // once it sees assetsLoaded.
                    if (!readyToPlay && !getBlockStack().getActor().isBusy()) {
                        readyToPlay = true;
                    }
                }

                @Override
                public void onLoadProgress(int loaded, int total) {

                }
            });
        }
        // Result handling waits until the actor has finished its current action.
        getBlockStack().getActor().whenIdle(new Runnable() {
            @Override
            public void run() {
                handleActorResult();
            }
        });
    }

    /**
     * 处理result并做相应反馈
     */
    public void handleActorResult() {
        final ObjectMathJumpActorEntity actor = getBlockStack().getActor();
        final int result = getJumpState().getResult();
        switch (result) {
            // Results 1 and 2 are handled the same way, and the stored result is set to 1
            // afterwards.
            case 1:
            case 2:
                if (!readyToPlay && assetsLoaded) {
                    readyToPlay = true;
                }
                getJumpState().setResult(1);
                // 确保可以点击
                getBlockStack().enableInput();
                // 播放语音
                String soundPath = "";
                // Test mode takes the voice and caption from the test question; otherwise they
                // come from the current question.
                if (AppConfig.TEST_MODE) {
                    soundPath = getQuestionBank().getTestQuestion().voiceName;
                } else {
                    soundPath = getQuestionBank().getCurrentQuestion().voiceName;
                }
                String caption = "";
                if (AppConfig.TEST_MODE) {
                    caption = getQuestionBank().getTestQuestion().caption;
                } else {
                    caption = getQuestionBank().getCurrentQuestion().caption;
                }
                // When the voice finishes, the round ends after a further 0.4 seconds.
                getVoicePlayer().play(soundPath, caption, new PlaybackListener() {
                    @Override
                    public void onComplete(final AudioTrack music) {
                        runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishRound();
                            }
                        }, 0.4f);
                    }
                });
                break;
            case 3:
            case 4:
            case 5:
                // The actor plays the animation for this result, and the restart dialog opens when
                // it completes.
                actor.playResult(result, new AnimationListener() {
                    @Override
                    public void onComplete(AnimationEntity animationEntity) {
                        showRestartDialog();
                    }
                });
                getTestHelper().finish(null);
                break;
            // The blocks are hidden first, and the actor's animation plays only after the hide
            // tween completes.
            case 6:
                // 停止语音
                getVoicePlayer().stopCurrent();
                // 隐藏方块
                getBlockStack().hide(0f, new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        getBlockStack().getActor().playResult(result, new AnimationListener() {
                            @Override
                            public void onComplete(AnimationEntity animationEntity) {
                                showRestartDialog();
                            }
                        });
                    }
                });
                getTestHelper().finish(null);
                break;
            // Result 7 only turns touch back on; result 0 and any value not listed do nothing.
            case 7:
                enableTouch();
                break;
            default:
                break;

        }
    }

    /**
     * 结束当前轮次
     */
    private void finishRound() {
        // The marker is hidden and every attachment deactivated before the blocks are reset and
        // rebuilt.
        getBlockStack().getMarker().hide(null);

        for (int i = 0; i < getBlockStack().getBlocks().size(); i++) {
            getBlockStack().getBlocks().get(i).getAttachment().deactivate();
        }

        getBlockStack().resetBlocks();
        // 组织新的积木
        rebuildBlocks();
    }

    /**
     * 组织新题目的积木
     */
    private void rebuildBlocks() {
        // In test mode the state is reset every round, so each test question starts from a fresh
        // layout.
        if (AppConfig.TEST_MODE) {
            getJumpState().reset();
        }
        // The standing block is read before the block list is cleared, because its position is
        // needed later.
        ObjectMathJumpBlockEntity standingBlock = getBlockStack().getStandingBlock();
        // 获取当前题目中的所有积木
        List<ObjectMathJumpBlockEntity> blocks = getBlockStack().getBlocks();
        // 回收不在待用列表中的积木
        for (ObjectMathJumpBlockEntity block : blocks) {
            // Blocks in the idle list are not recycled; restoreIdleBlocks returns them after the
            // new blocks are created.
            if (!getBlockStack().getIdleBlocks().contains(block)) {
                block.recycle();
            }
        }
        blocks.clear();
        // 更新积木信息
        blocks.add(getBlockStack().createBlock(getJumpState().getBlockInfo(0)));
        blocks.add(getBlockStack().createBlock(getJumpState().getBlockInfo(1)));
        blocks.add(getBlockStack().createBlock(getJumpState().getBlockInfo(2)));

        // 将已经准备好还未隐藏的积木放回
        getBlockStack().restoreIdleBlocks();
        // 同步当前高度
        if (getBlockStack().getTopDepth() < blocks.get(0).getDepth()) {
            getBlockStack().setTopDepth(blocks.get(0).getDepth() + 10);
        }

        // The second and third blocks start invisible and are brought in later by moveInBlocks.
        blocks.get(1).setAlpha(0);
        blocks.get(2).setAlpha(0);

        // The base block's current iso point and elevation are the destination. The block is first
        // moved to where the standing block is, and shiftBlocks then tweens it back to the
        // destination.
        ObjectMathJumpBlockEntity standbyBlock = getBlockStack().getBaseBlock();
        Vector2 targetPosition = standbyBlock.getIsoPoint();
        float targetHeight = standbyBlock.getElevation();

        // Update targets for standby blocks
        standbyBlock.setIsoPosition(standingBlock.getIsoPosition());
        standbyBlock.setElevation(standingBlock.getElevation());

        // 同步移动所有积木
        float duration = shiftBlocks(targetPosition, targetHeight);

        // The move-in of the next blocks starts 0.2 seconds before the shift ends.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                getBlockStack().hideExtraBlocks();
                // 开启新的积木Action
                TweenCallback tweenCallback = new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        if (AppConfig.TEST_MODE) {
                            getTestHelper().next();
                        }
                        getBlockStack().activate();
                        enableTouch();
                    }
                };
                getBlockStack().moveInBlocks(0f, tweenCallback, getBlockStack().getBlocks().get(1), getBlockStack().getBlocks().get(2));
            }
        }, duration - 0.2f);

        if (GameConfig.DEBUG) {
            getTestHelper().attach(this);
        }
    }

    private float shiftBlocks(Vector2 targetPosition, float targetHeight) {
        ObjectMathJumpActorEntity actor = getBlockStack().getActor();
        ObjectMathJumpBlockEntity block = getBlockStack().getBaseBlock();

        // The actor keeps its ground offset from the base block, so it ends at the same spot
        // relative to the block at the target.
        Vector2 relativePosition = actor.getGroundPoint().sub(block.getIsoPoint());
        Vector3 actorTarget = new Vector3(
                targetPosition.x + relativePosition.x,
                targetPosition.y + relativePosition.y,
                targetHeight
        );
        // Screen positions are set right away from the projected targets, while the tweens below
        // move the iso values.
        block.setPosition(getIsometricView().project(new Vector3(targetPosition.x, targetPosition.y, 0)));
        actor.setPosition(getIsometricView().project(actorTarget));
        // 更新方块中的当前高度
        if (block.getDepth() <= getBlockStack().getTopDepth()) {
            getBlockStack().setTopDepth(block.getDepth() + 10);
        }

        // 移动时长与距离成正比
        float duration = targetPosition.cpy().sub(getBlockStack().getBaseBlock().getIsoPoint()).len() / 800f;

        // The same offset is added to each idle block, so the idle blocks move together with the
        // base block.
        Vector2 direction = targetPosition.cpy().sub(block.getIsoPosition().x, block.getIsoPosition().y);
        // The actor, the base block's iso position and its elevation are tweened in parallel, with
        // the same duration and linear easing.
        Timeline shiftAction = Timeline.createParallel()
                .push(Tween.to(actor.getWorldPosition(), 5, duration).target(actorTarget.x, actorTarget.y, actorTarget.z).ease(Linear.INOUT))
                .push(Tween.to(block.getIsoPosition(), 4, duration).target(targetPosition.x, targetPosition.y).ease(Linear.INOUT))
                .push(Tween.to(block.getElevationValue(), 1, duration).target(targetHeight).ease(Linear.INOUT));

        for (ObjectMathJumpBlockEntity blockEntity : getBlockStack().getIdleBlocks()) {
            Vector3 offset = blockEntity.getIsoPosition().cpy().add(direction.x, direction.y, 0);
            shiftAction.push(Tween.to(blockEntity.getIsoPosition(), 4, duration).target(offset.x, offset.y).ease(Linear.INOUT));
        }

        // onShifted on the base block is called once the whole parallel timeline has finished.
        shiftAction.start(getTweenManager()).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                getBlockStack().getBaseBlock().onShifted();
            }
        });

        return duration;
    }

    public void showRestartDialog() {
        // The voice is stopped and the jump state finished before the dialog opens.
        getVoicePlayer().stop();
        getJumpState().finish();
        UiDialogRestartGame.getInstance().launch();
    }

    private void loadQuestionAssets(GameQuestionInfo questionInfo) {
        List<JadeAssetInfo> infos = new ArrayList<JadeAssetInfo>();
        // Question types not listed here queue an empty array.
        switch (questionInfo.attachedEntityType) {
            case "MIX":
                // MIX names containing "*" queue nothing. A name with ":" maps to a clock image,
                // and one with "number" to a number image. A name with "/" and no "!" or "#", such
                // as "3/4", also maps to the number image.
                if (!questionInfo.name.contains("*")) {
                    if (questionInfo.name.contains(":")) {
                        infos.add(new JadeAssetInfo(questionInfo.name, "IMAGE", "math.txt/eclocknumber0", "", ""));
                    } else if (questionInfo.name.contains("number")) {
                        infos.add(new JadeAssetInfo(questionInfo.name, "IMAGE", "math_up.txt/number_left0", "", ""));
                    } else if (!questionInfo.name.contains("!") && !questionInfo.name.contains("#")
                            && questionInfo.name.contains("/")) {
                        infos.add(new JadeAssetInfo(questionInfo.name, "IMAGE", "math_up.txt/number_left0", "", ""));
                    }
                }
                break;
            case "SPINE":
                infos.addAll(createBlockAssetInfos(questionInfo));
                infos.add(createImageAssetInfo(questionInfo));
                break;
            case "IMAGE":
            case "LIGHT":
                infos.add(createImageAssetInfo(questionInfo));
                break;
            case "ANIMATION":
                infos.addAll(createBlockAssetInfos(questionInfo));
                infos.add(createSpineAssetInfo(questionInfo));
                break;
        }

        // The assets are only queued here; the preloadGameAsync call in startNewRound loads them.
        asset.queueAssets(infos.toArray(new JadeAssetInfo[infos.size()]));
    }

    private JadeAssetInfo createImageAssetInfo(GameQuestionInfo questionInfo) {
        JadeAssetInfo info;
        String section = questionInfo.subject;
        String source = questionInfo.name;
        String direction = questionInfo.attachedEntityDirection;
        String name = section + "_" + direction;
        // Chinese questions use source + ".png". Other subjects use an atlas path: for example,
        // subject "math", direction "left" and name "apple" give "math_left.txt/apple".
        if (section.equals("chinese")) {
            info = new JadeAssetInfo(source, "IMAGE", source + ".png", "", "");
        } else {
            info = new JadeAssetInfo(source, "IMAGE", name + ".txt/" + source, "", "");
        }
        return info;
    }

    private JadeAssetInfo createSpineAssetInfo(GameQuestionInfo questionInfo) {
        String source = questionInfo.name;
        return new JadeAssetInfo(source, "SPINE", source + ".skel", "", "");
    }

    private List<JadeAssetInfo> createBlockAssetInfos(GameQuestionInfo questionInfo) {
        List<JadeAssetInfo> infos = new ArrayList<JadeAssetInfo>();
        String name = questionInfo.boxType;
        // Thin box types get no skeletons. Other types look up three numbered series (plain,
        // "right_" and "up_"), each starting at 1 and stopping at the first number not loaded.
        if (!name.contains("thin")) {
            String prefix = asset.getAssetPath() + "/";
            String shapeName = "1a_english_isometric_";
            String variantName = "block";
            int i = 1;
            String path = shapeName + variantName + name + "_" + i + ".skel";
            // The check uses the asset path as a prefix, but the entry is registered under the
            // path without that prefix.
            while (asset.isSkeletonLoaded(prefix + path)) {
                infos.add(new JadeAssetInfo(path, "SPINE", path, "", ""));
                i++;
                path = shapeName + variantName + name + "_" + i + ".skel";
            }
            String direction = "right_";
            i = 1;
            path = shapeName + variantName + name + "_" + direction + i + ".skel";
            while (asset.isSkeletonLoaded(prefix + path)) {
                infos.add(new JadeAssetInfo(path, "SPINE", path, "", ""));
                i++;
                path = shapeName + variantName + name + "_" + direction + i + ".skel";
            }
            direction = "up_";
            i = 1;
            path = shapeName + variantName + name + "_" + direction + i + ".skel";
            while (asset.isSkeletonLoaded(prefix + path)) {
                infos.add(new JadeAssetInfo(path, "SPINE", path, "", ""));
                i++;
                path = shapeName + variantName + name + "_" + direction + i + ".skel";
            }
        }
        return infos;
    }

    // Simulate tap touch event
    public void simulateTap() {
        // Taps at three quarters of the width and half the height, so in test mode it always
        // selects side false.
        onTouch(TouchInputHandler.TOUCH_DOWN, getWidth() * 0.75f, getHeight() / 2);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (AppConfig.TEST_MODE && AppConfig.AUTO_TAP) {
            // The frame that fires the tap adds no delta, so at 0.016 per frame a tap comes on
            // every eighth frame, after 0.112 has built up.
            if (autoTapTimer >= 0.1f) {
                autoTapTimer = 0f;
                simulateTap();
            } else {
                autoTapTimer += delta;
            }
        }
    }

}
