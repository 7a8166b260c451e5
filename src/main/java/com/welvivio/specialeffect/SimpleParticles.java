/*
 * Draws a burst of star bitmaps spreading out from the view's centre. onSizeChanged records the
 * centre and builds the particles. onDraw draws and advances every star, then invalidates again,
 * so frames keep coming. restartAnimate rebuilds the stars and resets the clock, and
 * setDelayedTime holds drawing back by that many milliseconds after the start.
 */
package com.welvivio.specialeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import java.util.Random;

import liengonline.game.com.R;

/**
 * View animating a burst of star particles spreading out from its centre.
 */
public class SimpleParticles extends View {

    private final int OBJECT_SIZE = 50;
    int deltaTime;
    long startTime;
    int centerx;
    int centery;
    private int delayedTime;
    Star[] stars;
    private int screenHeight;

    /**
     * Creates the particle view.
     *
     * @param c The context this view exists in.
     */
    public SimpleParticles(Context c) {
        super(c);
        screenHeight = (c.getResources().getDisplayMetrics().heightPixels);
    }

    private void initialize() {
        stars = new Star[OBJECT_SIZE];
        // Size and speed scale with screen height. For example, 1200 px gives physic_size 100, so
        // each velocity component lies in -0.5..0.5 and each jitter offset in 0..0.25.
        int physic_size = screenHeight / 12;
        Random rand = new Random();
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.star);

        for (int i = 0; i < OBJECT_SIZE; ++i) {
            float vy = (rand.nextFloat() * 2.0f - 1.0f) * physic_size / 200;
            float vx = (rand.nextFloat() * 2.0f - 1.0f) * physic_size / 200;
            float dx = rand.nextFloat() * physic_size / 400;
            float dy = rand.nextFloat() * physic_size / 400;

            PointF vel = new PointF(vx, vy);
            // Each star starts 200 steps of its own velocity away from the centre, so a vx of 0.5
            // puts it 100 px to the right.
            PointF pos = new PointF(centerx + vel.x * 200 - dx, centery + vel.y * 200 - dy);
            // Indices 0, 3, 6 and so on get full size, and the other two of every three get two
            // thirds.
            if (i % 3 > 0) {
                stars[i] = new Star(physic_size * 2 / 3, pos, vel, bm);
            } else {
                stars[i] = new Star(physic_size, pos, vel, bm);
            }
        }
        startTime = System.currentTimeMillis();
    }

    public void restartAnimate() {
        initialize();
        invalidate();
    }

    public void setDelayedTime(int dtime) {
        delayedTime = dtime;
    }

    /**
     * Draws the particles once the delay has passed and requests the next frame.
     *
     * @param canvas The canvas on which the particles are drawn
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // This is the number of milliseconds since initialize, minus the delay. Nothing is drawn
        // while it is zero or negative, but invalidate still runs so the clock keeps being
        // checked.
        deltaTime = (int) (System.currentTimeMillis() - startTime) - delayedTime;
        if (deltaTime > 0) {
            for (Star star : stars) {
                star.draw(canvas);
                star.moving(deltaTime);
            }
        }
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        centerx = w/2;
        centery = h/2;
        // The stars are rebuilt around the new centre on every size change.
        initialize();
    }
}
