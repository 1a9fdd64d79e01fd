/*
 * Draws an animated folded page corner into an off-screen bitmap, then copies it to the view,
 * mirrored horizontally for the bottom-left position. A fixed fold line runs from the top-right
 * corner to the bottom edge at 35 degrees, with two back triangles painted beside it. A flap
 * triangle swings around the fold by 5 degrees per onDraw call. animatePagerOpen resets state and
 * must run before drawing, since it creates the paint and path. Animated frames invalidate until
 * the angle reaches 30 degrees opening or −35 closing; afterwards the open pose is redrawn
 * statically or the view is made invisible.
 */
package com.lantevia.android.widget.paperFlipEffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lantevia.android.R;

public class DrawPagerEffectView extends View {

    private Paint paint;
    private Path path;
    private int pagerShadowColor;
    private int whiteColor;
    private int greyColor;
    private int pagerColor_one;
    private int pagerColor_two;
    private int pagerColor_three;
    private int pagerColor_four;
    private int pagerShadowLineColor;
    /**
     * LEFT_BOTTOM, the default, mirrors the drawing; any other value is drawn as is.
     */
    private int mPosition=LEFT_BOTTOM;
    // 35 degrees in radians
    private double angleRight=0.6108652381980153;
    /**
     * Every shape is drawn here so the finished frame can be mirrored as a whole.
     */
    private Bitmap mTempBitmap;
    private Canvas mTempCanvas;
    /**
     * Flap angle relative to the fold, in radians; −35 degrees is closed, and opening stops at or
     * past 30.
     */
    private double angleAnimate=-0.6108652381980153;
    private float hypotenuse;
    private int mDrawWidth;
    private int mDrawHeight;
    /**
     * Together with isOpened and actionUp this picks the onDraw path: while animating, not opened
     * and not closing means open, otherwise close; false draws the resting pose.
     */
    private boolean canAnimate=true;
    private int blurColor;
    /**
     * Switches the back triangles to the third and fourth colours.
     */
    public boolean isToScreen=false;
    private boolean isOpened=false;
    public static int RIGHT_BOTTOM=3;
    public static int LEFT_BOTTOM=2;
    private boolean actionUp=false;

    public void setToScreen(Boolean flag){
        this.isToScreen=flag;
        invalidate(new Rect(0,0,getWidth(),getHeight()));

    }
    /**
     * Restarts opening from −35 degrees and creates the paint and path that every draw helper
     * resets and reuses.
     */
    public void animatePagerOpen(){
        canAnimate=true;
        this.isToScreen=false;
        isOpened=false;
        angleAnimate=-0.6108652381980153;
        actionUp=false;
        paint=new Paint();
        path=new Path();
        invalidate(new Rect(0,0,getWidth(),getHeight()));
    }
    /**
     * Keeps the current angle, so closing runs backward from wherever the flap is: 30 degrees
     * after a full opening.
     */
    public void animatePagerClose(){
        canAnimate=true;
        actionUp=true;

        this.isToScreen=false;
        invalidate(new Rect(0, 0, getWidth(), getHeight()));
    }
    /**
     * Loads no colours, so every colour field stays 0, which is transparent; only the AttributeSet
     * constructor loads them.
     */
    public DrawPagerEffectView(Context context) {
        super(context);
    }

    public DrawPagerEffectView(Context context,AttributeSet attrs) {
        super(context,attrs);
        initColor(context);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        mDrawWidth=getWidth();
        mDrawHeight=getHeight();

        // Length of the fold edge from the top-right corner to the bottom edge; for a 300 px tall
        // view it is about 366 px.
        hypotenuse=(float) (mDrawHeight/Math.cos(angleRight));

        prepareDraw();

        // Back triangles go first so the flap layers cover them.
        drawBackTriangle(mTempCanvas,isToScreen);
        if(canAnimate)
        {

            // An animatePagerClose call during opening sets actionUp, so the next frame switches
            // to closing from the current angle.
            if(!isOpened&&!actionUp) {
                animateOpen(mTempCanvas);

            }else {

                animateClose(mTempCanvas);
            }

            if(mPosition==LEFT_BOTTOM){
                Matrix mirrorMatrix = new Matrix();
                // Scaling x by −1 flips the frame, and createBitmap returns a new bitmap of the
                // same size each frame, so the corner drawn at the right edge lands on the left.
                mirrorMatrix.postScale(-1,1);
                Bitmap mirror=Bitmap.createBitmap(mTempBitmap,0,0,mDrawWidth,mDrawHeight,mirrorMatrix,true);
                canvas.drawBitmap((mirror), 0, 0, null);
            }else {
                canvas.drawBitmap(mTempBitmap, 0, 0, null);
            }
            // Requests the next frame; the loop ends when a step clears canAnimate.
            invalidate(new Rect(0,0,getWidth(),getHeight()));
        }else {

            // Resting pose: shadow flap 5 degrees behind, white flap, then the edge shadow and
            // blur line on top.
            drawTriangleAnimate(angleAnimate - 0.08726646259971647, mTempCanvas, pagerShadowColor);
            drawTriangleAnimate(angleAnimate, mTempCanvas, whiteColor);
            drawShadowLine(mTempCanvas);
            drawBlurLine(mTempCanvas);
            if(mPosition==LEFT_BOTTOM){
            Matrix mirrorMatrix = new Matrix();
             mirrorMatrix.postScale(-1,1);
             Bitmap mirror=Bitmap.createBitmap(mTempBitmap,0,0,mDrawWidth,mDrawHeight,mirrorMatrix,true);
             canvas.drawBitmap((mirror),0,0,null);}else {
                canvas.drawBitmap(mTempBitmap, 0, 0, null);
            }

        }

    }
    // steps of 5 degrees until 30 degrees
    private void animateOpen(Canvas canvas) {

        drawTriangleAnimate(angleAnimate - 0.08726646259971647, canvas, pagerShadowColor);
        // At or below zero the flap lies on the back side of the fold and is grey; above zero it
        // is white, with the shadow line under it and the blur line over it.
        if (angleAnimate > 0) {
            drawShadowLine(canvas);
            drawTriangleAnimate(angleAnimate, canvas, whiteColor);
            drawBlurLine(canvas);
        }else{drawTriangleAnimate(angleAnimate, canvas, greyColor);}
        // From −35 degrees, about 13 steps of 5 degrees reach 30.
        angleAnimate += 0.08726646259971647;
        if (angleAnimate >= 0.5235987755982988) {
            canAnimate = false;
            isOpened=true;
        }
    }
    private void animateClose(Canvas canvas){
        drawTriangleAnimate(angleAnimate - 0.08726646259971647,canvas,pagerShadowColor);
        if(angleAnimate>0){
            drawShadowLine(canvas);
            drawTriangleAnimate(angleAnimate,canvas,whiteColor);
            drawBlurLine(canvas);
        }else {drawTriangleAnimate(angleAnimate, canvas, greyColor);
        }
        // From 30 degrees, about 13 steps down to −35; then the flags are cleared and the view
        // hidden.
        angleAnimate-=0.08726646259971647;
        if(angleAnimate<=-0.6108652381980153){
            canAnimate=false;
            isOpened=false;
            actionUp=false;
            setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Two vertices are the fold's ends. The third lies hypotenuse·cos(angle) from the top-right
     * corner, on a ray turned by angle away from the fold, which puts it on the circle whose
     * diameter is the fold, with a right angle there. At angle 0 it meets the fold's bottom end,
     * and the flap has no area.
     */
    private void drawTriangleAnimate(double angle, Canvas canvas,int color) {
        paint.reset();
        path.reset();

        paint.setColor(color);
        float y_ani=(float) ((float) hypotenuse*Math.cos(angle)*Math.cos(angleRight+angle));
        float x_ani= (float) mDrawWidth-(float)(hypotenuse*Math.cos(angle)*Math.sin(angleRight+angle));
        path.moveTo(mDrawWidth,0);
        path.lineTo(mDrawWidth-(float) mDrawHeight*(float)Math.tan(angleRight),mDrawHeight);
        path.lineTo(x_ani,y_ani);

        path.close();
        canvas.drawPath(path,paint);


    }
    /**
     * The first triangle fills the area right of the fold down to the bottom-right corner. The
     * second is right-angled at the foot of the perpendicular dropped from a point on the right
     * edge onto the fold; both use the same fraction of the height, since the two constants add to
     * one.
     */
    private void drawBackTriangle (Canvas canvas,boolean isToScreen){
        paint.reset();
        path.reset();

        if(isToScreen){
            paint.setColor(pagerColor_four);
        }else {paint.setColor(pagerColor_one);}
        path.moveTo(mDrawWidth, 0);
        path.lineTo(mDrawWidth - (float) mDrawHeight * (float) Math.tan(angleRight), mDrawHeight);
        path.lineTo(mDrawWidth, mDrawHeight);
        path.close();
        canvas.drawPath(path,paint);
        if(isToScreen){
            paint.setColor(pagerColor_three);
        }else {  paint.setColor(pagerColor_two);}
        path.reset();
        path.moveTo(mDrawWidth,0);
        path.lineTo(mDrawWidth,mDrawHeight-(float) (mDrawHeight*0.42857142857f));
        float y=(float) (mDrawHeight*0.5714286f*Math.cos(angleRight)*Math.cos(angleRight));
        float x=(float) (mDrawWidth-mDrawHeight*0.5714286f*Math.cos(angleRight)*Math.sin(angleRight));
        path.lineTo(x,y);
        path.close();
        canvas.drawPath(path,paint);

    }
    /**
     * A thin sliver between the fold and the right edge, ending hypotenuse·sin(5°) below the
     * corner: about 32 px for a 300 px tall view.
     */
    private void drawShadowLine(Canvas canvas){

        paint.reset();
        path.reset();
        paint.setColor(pagerShadowLineColor);
        path.moveTo(mDrawWidth,0);
        path.lineTo(mDrawWidth-(float) mDrawHeight*(float)Math.tan(angleRight),mDrawHeight);
        float y= (float) (hypotenuse*Math.sin(0.08726646259971647));
        path.lineTo(mDrawWidth,y);
        path.close();
        canvas.drawPath(path, paint);
    }
    /**
     * A 2 px stroke along the fold, widened by a SOLID blur of radius 10.
     */
    private void drawBlurLine(Canvas canvas){
        paint.reset();
        paint.setStrokeWidth(2);
        paint.setColor(blurColor);
        paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.SOLID));
        canvas.drawLine(mDrawWidth,0,mDrawWidth-(float) mDrawHeight*(float)Math.tan(angleRight),mDrawHeight,paint);
    }
    private void initColor(Context context){
        pagerShadowColor=context.getResources().getColor(R.color.pagerShadow);
        whiteColor =context.getResources().getColor(R.color.day_bg_color_white);
        greyColor=context.getResources().getColor(R.color.menuselector);
        pagerColor_one=context.getResources().getColor(R.color.pagerColor_one);
        pagerColor_two=context.getResources().getColor(R.color.pagerColor_two);
        pagerColor_three=context.getResources().getColor(R.color.pagerColor_three);
        pagerColor_four=context.getResources().getColor(R.color.pagerColor_four);
        pagerShadowLineColor=context.getResources().getColor(R.color.pagerShadowLine);
        blurColor=context.getResources().getColor(R.color.TRANSPARRENT);



    }


    /**
     * Reuses the bitmap while the size is unchanged and clears it to transparent every frame, so
     * no earlier shapes remain. A zero width or height makes Bitmap.createBitmap throw, so the
     * view must be laid out first.
     */
    private void prepareDraw(){
        int width = mDrawWidth;
        int height = mDrawHeight;
        // The bitmap is created from the measured size and recreated whenever that size changes.
        if (mTempBitmap == null || mTempBitmap.getWidth() != width || mTempBitmap.getHeight() != height) {
            mTempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mTempCanvas = new Canvas(mTempBitmap);
        }
        if (mTempCanvas == null) {
            mTempCanvas = new Canvas(mTempBitmap);
        }
        mTempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }
    /**
     * Requires FrameLayout.LayoutParams to be already set. RIGHT_BOTTOM anchors bottom-right and
     * any other value bottom-left, but only LEFT_BOTTOM is mirrored when drawn.
     */
    public void setLayoutPosition(int position){
        if(position==RIGHT_BOTTOM) {
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.RIGHT;
            requestLayout();
            mPosition = position;
        }else{
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.LEFT;
            requestLayout();
            mPosition=position;
        }


    }




}
