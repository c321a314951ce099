/*
 * FrameLayout that can draw its whole content only inside a circle centred on a reveal point.
 * While clipping is off, it draws as usual. Callers set the centre, turn clipping on and then
 * change the radius over time. Each radius change invalidates the view, which grows or shrinks the
 * visible circle. The centre and the flag take effect only on the next draw.
 */
package com.briritec.livelocationtracker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ClipRevealFrame extends FrameLayout {
    private Path clipPath;
    float revealX, revealY;
    boolean clipOutLines;
    float clipRadius;

    public ClipRevealFrame(Context context) {
        super(context);
        init();
    }



    public ClipRevealFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }



    public ClipRevealFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){
        clipPath = new Path();
        clipOutLines = false;
    }



    /**
     * Coordinates are in the view's own pixel space. This method does not invalidate the view.
     */
    public void setRevealCenter(int cx, int cy){
        this.revealX = cx;
        this.revealY = cy;
    }



    @Override
    public void draw(Canvas canvas) {
        if(!clipOutLines){
            super.draw(canvas);
        } else {
            // Saving before clipping and restoring to the same count afterwards keeps the circle
            // clip from affecting anything drawn later on this canvas.
            int count = canvas.save();
            // One Path is reused and reset on every frame, so drawing allocates nothing.
            clipPath.reset();
            clipPath.addCircle(revealX, revealY, clipRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);

            super.draw(canvas);
            canvas.restoreToCount(count);

        }
    }



    /**
     * Does not redraw by itself. A change shows on the next draw, for example after setClipRadius.
     */
    public void setClipOutLines(boolean clip){
        this.clipOutLines = clip;
    }



    public void setClipRadius(float value) {
        clipRadius = value;
        // Invalidating makes draw run again with the new radius. A radius of 0 hides all content
        // while clipping is on.
        invalidate();
    }
}
