package com.obmebex.lms.ccjump.game.object.math.jump.block;

import com.obmebex.lms.ccjump.game.object.math.jump.question.GameQuestionInfo;

/**
 * Where a block stands (iso units), its box id and the answer it carries (none on the base block).
 */
public class BlockInfo {

    public final float isoX;
    public final float isoY;
    public final int boxType;
    public final GameQuestionInfo question;
    public final String answer;
    public final boolean correct;

    public BlockInfo(float isoX, float isoY, int boxType, GameQuestionInfo question, String answer, boolean correct) {
        this.isoX = isoX;
        this.isoY = isoY;
        this.boxType = boxType;
        this.question = question;
        this.answer = answer;
        this.correct = correct;
    }
}
