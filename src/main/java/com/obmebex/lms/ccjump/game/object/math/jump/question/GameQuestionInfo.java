package com.obmebex.lms.ccjump.game.object.math.jump.question;

/**
 * One question: its voice and caption ask it, the right answer (name) and a wrong one (wrongName)
 * stand on the two answer blocks. Read from questions.json; fields left out keep these defaults.
 */
public class GameQuestionInfo {

    public String voiceName;
    public String caption;
    /** How the answer is shown: IMAGE (a picture) or LIGHT (a picture with a glow). */
    public String attachedEntityType = "IMAGE";
    public String name;
    public String wrongName;
    /** Set by QuestionBank from the subject loaded. */
    public String subject;
    /** The atlas variant of the answer pictures: <subject>_<direction>.txt. */
    public String attachedEntityDirection = "up";
    /** The box id of the answer blocks; QuestionBank picks one of Grades.BLOCK_BOXES if not given. */
    public String boxType;
}
