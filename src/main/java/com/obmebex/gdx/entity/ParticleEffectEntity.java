/*
 * Wraps a particle effect, moves it to the entity's absolute position and advances it on each
 * update, then draws it as is.
 */
package com.obmebex.gdx.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

/**
 * 粒子特效实体
 */
public class ParticleEffectEntity extends Entity {

    private final ParticleEffect effect;

    public ParticleEffectEntity(float x, float y, ParticleEffect effect) {
        super(x, y);
        // Copies the given effect so each entity runs its own particles, and starts it at once.
        this.effect = new ParticleEffect(effect);
        this.effect.start();
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        effect.setPosition(getAbsoluteX(), getAbsoluteY());
        effect.update(delta);
    }

    @Override
    public void draw(Batch batch) {
        effect.draw(batch);
    }

    @Override
    public void dispose() {
        effect.dispose();
    }
}
