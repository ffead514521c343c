/*
 * On init, builds one subject tile for each entry of Grades.SUBJECTS. On start, enables input and,
 * 0.75 later, animates the tiles in one after another with a sound for each. leave blocks input
 * and finishes the game 0.5 later.
 */
package com.obmebex.lms.ccjump.game.ui.grade;

import com.badlogic.gdx.utils.Timer;
import com.obmebex.gdx.jade.JadeAsset;
import com.obmebex.lib.gdx.core.iap.IapController;
import com.obmebex.lms.ccjump.BaseCcjumpWorld;
import com.obmebex.lms.ccjump.bundle.BundleManager;
import com.obmebex.lms.ccjump.data.Grades;
import com.obmebex.lms.ccjump.game.ui.grade.entity.UiGradeEntity;

public class UiGradeWorld extends BaseCcjumpWorld {

    private IapController iapController;

    private UiGradeEntity[] gradeEntities = new UiGradeEntity[Grades.SUBJECTS.length];

    public UiGradeWorld(JadeAsset asset) {
        super(asset);
    }

    @Override
    public void init() {
        super.init();

        iapController = new IapController(BundleManager.getInstance());

        createSubjectEntities();
    }

    @Override
    public void start() {
        enableInput();
        runDelayed(new Runnable() {
            @Override
            public void run() {
                animateSubjectEntities();
            }
        }, 0.75f);
    }

    @Override
    public void leave() {
        disableInput();
        runDelayed(new Timer.Task() {
            @Override
            public void run() {
                game.finish();
            }
        }, 0.5f);
    }

    public String getIapProductId() {
        // Requires the game to have been given at least one argument; the first one is returned as
        // the product id.
        return game.getArgs()[0];
    }

    private void createSubjectEntities() {
        for (int i = 0; i < gradeEntities.length; i++) {
            gradeEntities[i] = new UiGradeEntity(findEntity("select", i), Grades.SUBJECTS[i], iapController);
            gradeEntities[i].setVisibility(1);
        }
    }

    private void animateSubjectEntities() {
        for (int i = 0; i < gradeEntities.length; i++) {
            gradeEntities[i].setVisibility(0);
            // Tile i gets i times 0.3 for animateIn, and its sound is scheduled the same amount
            // later. For i = 2 the sound plays 0.6 after this pass begins, which is 1.35 after
            // start.
            gradeEntities[i].animateIn(i * 0.3f);
            runDelayed(new Timer.Task() {
                @Override
                public void run() {
                    playSound("showsubject");
                }
            }, (i * 0.3f));
        }
    }
}
