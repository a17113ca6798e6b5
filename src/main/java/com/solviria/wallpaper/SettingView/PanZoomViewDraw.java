package com.solviria.wallpaper.SettingView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows the user's photo through a mask: the photo is drawn only where the mask is opaque. One
 * finger pans the photo and two fingers zoom it.
 */
public class PanZoomViewDraw extends View {

    private Bitmap photoBitmap;
    private Bitmap maskBitmap;
    private final Matrix photoMatrix = new Matrix();
    private final Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect viewRect = new Rect();
    private final ScaleGestureDetector scaleDetector;
    /**
     * The last place of the panning finger.
     */
    private float lastX, lastY;

    public PanZoomViewDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps what is already drawn (the photo) only where the mask is opaque.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms about the point between the two fingers.
                photoMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void setMask(Bitmap mask) {
        maskBitmap = mask;
        invalidate();
    }

    /**
     * A new photo starts centred, scaled to cover the view.
     */
    public void setImageBitmap(Bitmap bitmap) {
        photoBitmap = bitmap;
        fitPhoto();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitPhoto();
    }

    private void fitPhoto() {
        photoMatrix.reset();
        if (photoBitmap == null || getWidth() == 0 || getHeight() == 0)
            return;
        float scale = Math.max(getWidth() / (float) photoBitmap.getWidth(), getHeight() / (float) photoBitmap.getHeight());
        photoMatrix.setScale(scale, scale);
        photoMatrix.postTranslate((getWidth() - photoBitmap.getWidth() * scale) / 2,
                (getHeight() - photoBitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (photoBitmap == null)
            return;
        // The photo and the mask meet in a layer of their own, so the mask cuts only the photo.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawBitmap(photoBitmap, photoMatrix, photoPaint);
        if (maskBitmap != null) {
            viewRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(maskBitmap, null, viewRect, maskPaint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only one finger pans; two fingers zoom through the scale detector.
                if (event.getPointerCount() == 1) {
                    photoMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on panning from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
        }
        return true;
    }
}
