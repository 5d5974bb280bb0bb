/*
 * Damped spring advanced in semi-implicit Euler steps: velocity is updated first, and position
 * then moves with the new velocity. Callers set position and target, then call step with the
 * current time until isSettled reports both speed and distance below 1. Stiffness is 150 and
 * damping is its square root, about 12.25.
 */
package com.jalvanex.abeauto.view;

import android.util.FloatMath;

public final class SpringAnimator {
    private float damping;
    private long lastTime;
    public float position;
    private float stiffness;
    private float target;
    private float velocity;

    public SpringAnimator() {
        this.stiffness = 150.0F;
        this.damping = (1.0F * FloatMath.sqrt(this.stiffness));
    }

    /**
     * Also resets lastTime, so the next step measures elapsed time from this call.
     */
    public final void setPosition(float pNewPosition, long pCurrentTimeMillis) {
        this.position = pNewPosition;
        this.lastTime = pCurrentTimeMillis;
    }

    public final void setTarget(float pNewTarget, long pCurrentTimeMillis) {
        this.target = pNewTarget;
        this.lastTime = pCurrentTimeMillis;
    }

    public final void step(long pCurrentTimeMillis) {
        // Elapsed time in seconds, capped at 50 ms
        float dt = Math.min(pCurrentTimeMillis - this.lastTime, 50L) / 1000.0F;
        // Acceleration is -stiffness times displacement minus damping times velocity; for example
        // position 100, target 0, velocity 0 and 25 ms give velocity -375 and position 90.625.
        this.velocity = (dt * (-this.stiffness * (this.position - this.target) - this.damping
                * this.velocity) + this.velocity);
        this.position = (this.position + dt * this.velocity);
        this.lastTime = pCurrentTimeMillis;
    }

    public final boolean isSettled() {
        boolean slow = Math.abs(this.velocity) < 1.0F;
        boolean nearTarget = Math.abs(this.target - this.position) < 1.0F;

        if ((slow != false) && (nearTarget == true))
            return true;
        return false;
    }
}
