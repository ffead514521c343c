package com.obmebex.lms.ccjump.game.object.math.jump.question;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.obmebex.gdx.jade.JadeAsset;
import com.obmebex.gdx.util.RandomUtils;
import com.obmebex.lms.ccjump.data.Grades;
import com.obmebex.lms.ccjump.game.object.math.jump.ObjectMathJumpGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The questions of one grade and subject, from questions.json in the game folder
 * ({grade: {subject: [question, ...]}}). Played in turn, starting over after the last.
 */
public class QuestionBank {

    private final List<GameQuestionInfo> questions = new ArrayList<GameQuestionInfo>();
    private int index;
    private int testIndex;

    public void load(String grade, String subject) {
        questions.clear();
        index = 0;
        testIndex = 0;
        JadeAsset asset = ObjectMathJumpGame.getInstance().getWorld().getAsset();
        JsonValue list = new JsonReader().parse(asset.getFileHandle(asset.getAssetPath() + "/questions.json"))
                .get(grade).get(subject);
        Json json = new Json();
        for (JsonValue item = list.child; item != null; item = item.next) {
            GameQuestionInfo question = json.readValue(GameQuestionInfo.class, item);
            question.subject = subject;
            if (question.boxType == null) {
                question.boxType = String.valueOf(Grades.BLOCK_BOXES.get(RandomUtils.nextInt(Grades.BLOCK_BOXES.size())));
            }
            questions.add(question);
        }
    }

    /** Shuffles the questions and starts from the first. */
    public void prepare() {
        Collections.shuffle(questions);
        index = 0;
    }

    /** The question of the round being played (its blocks are built from it). */
    public GameQuestionInfo getCurrentQuestion() {
        return get(index);
    }

    /** The next three questions from the current one on, for preloading. */
    public GameQuestionInfo getFirstQuestion() {
        return get(index);
    }

    public GameQuestionInfo getSecondQuestion() {
        return get(index + 1);
    }

    public GameQuestionInfo getThirdQuestion() {
        return get(index + 2);
    }

    /** Moves on after a right answer. */
    public void next() {
        index++;
    }

    /** Test mode walks through the questions in file order. */
    public GameQuestionInfo getTestQuestion() {
        return get(testIndex);
    }

    public void nextTestQuestion() {
        testIndex++;
    }

    private GameQuestionInfo get(int i) {
        return questions.get(i % questions.size());
    }
}
