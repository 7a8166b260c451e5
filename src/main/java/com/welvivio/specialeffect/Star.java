package com.welvivio.specialeffect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * One particle: a bitmap drawn at a size, centred on a point moving at a constant velocity.
 */
public class Star {

	int size;
	PointF start, pos, vel;
	Bitmap bitmap;
	private final RectF rect = new RectF();

	public Star(int size, PointF pos, PointF vel, Bitmap bitmap) {
		this.size = size;
		this.start = new PointF(pos.x, pos.y);
		this.pos = new PointF(pos.x, pos.y);
		this.vel = vel;
		this.bitmap = bitmap;
	}

	public void draw(Canvas canvas) {
		if (bitmap == null)
			return;
		rect.set(pos.x - size / 2f, pos.y - size / 2f, pos.x + size / 2f, pos.y + size / 2f);
		canvas.drawBitmap(bitmap, null, rect, null);
	}

	/** t: time since the start (ms); the star is then at start + vel * t. */
	public void moving(int t) {
		pos.set(start.x + vel.x * t, start.y + vel.y * t);
	}
}
