/*
 * Turns an EditText into a field that reports a finger lifted over its left or right compound
 * drawable to a registered DrawableListener. Every touch is still passed on to normal EditText
 * handling.
 */
package com.sylato.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class EditTextDrawable extends EditText {

    DrawableListener listener; // 自定义接口对象      
    public EditTextDrawable(Context context) {  
        super(context);  
    }  
  
    public EditTextDrawable(Context context, AttributeSet attrs, int defStyleAttr) {  
        super(context, attrs, defStyleAttr);  
    }  
  
    public EditTextDrawable(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        // 先判断是否设置了监听
        if (listener != null) {
            // getCompoundDrawables returns the drawables in left, top, right, bottom order, so
            // index 0 is the left one and index 2 the right one.
            Drawable[] dr = this.getCompoundDrawables();
            boolean leftflag = false;
            Drawable leftButtonDrawable = dr[0];
            boolean rightflag = false;
            // 右边的图片
            Drawable rightButtonDrawable = dr[2];

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // The left drawable lies between the plain left padding and the total left
                    // padding, which adds the drawable and its padding. The right side mirrors
                    // this from the width: with width 300, total right padding 60 and padding 10,
                    // x must fall in (240,290).
                    if (x > getPaddingLeft() && x < getTotalPaddingLeft()) {
                        leftflag = true;
                    }
                    if (x > getWidth() - getTotalPaddingRight() && x < getWidth() - getPaddingRight()) {
                        rightflag = true;
                    }
                    // The left drawable wins if both match, at most one callback fires per
                    // release, and a missing drawable never fires.
                    if (leftButtonDrawable != null && leftflag) {
                        listener.onLeft();
                    } else if (rightButtonDrawable != null && rightflag) {
                        listener.onRight();
                    }
                    break;
            }
        }

        // super is always called, so focus and cursor handling still work after a callback.
        return super.onTouchEvent(event);

    }
    // 对设置操作的接口给个方法
    public void setDrawableListener(DrawableListener listener) {  
        // Passing null turns off the hit testing in onTouchEvent.
        this.listener = listener;  
    }  

    /**
     * 点击事件接口
     */
    public interface DrawableListener {
        /** You can identify which drawable been clicked */
        public void onLeft();
        public void onRight();

    }
}
