/*
 * A Gallery that asks for a static transformation on every child. For the child whose Integer tag
 * equals the selected position, it replaces the child's matrix with a Camera matrix that pushes
 * the child back 100 units on the z axis and rotates it about the Y axis around its own center.
 * centerX is set from the padded width in onSizeChanged and is the reference point for the angle
 * worked out for the other children, which is scaled by maxOffset and clamped to plus or minus
 * maxOffset.
 */
package com.velbevo.showdevice;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class GalleryFlow extends Gallery {
    private Camera camera = new Camera();
    private int maxOffset = 0;
    private int depthOffset = -250;
    public GalleryFlow(Context context) {
        super(context);
        this.setStaticTransformationsEnabled(true);//设置启用子视图改变
    }
    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this flag Gallery never calls getChildStaticTransformation, so every constructor
        // sets it.
        this.setStaticTransformationsEnabled(true);
    }
    public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setStaticTransformationsEnabled(true);
    }
     private void transformItem(ImageView child, Transformation t, int rotate) {
        // save and restore leave the one Camera, shared by all children, unchanged from one child
        // to the next.
        camera.save();
        Matrix imageMatrix = t.getMatrix();
        Math.abs(rotate);
        int itemWidth = child.getWidth();
        int itemHeight = child.getHeight();

        camera.translate(0, 0, -100.0f);
        camera.rotateY(rotate);
        camera.getMatrix(imageMatrix);
        // Shifting by half the size before and after the rotation moves its pivot to the item's
        // center: a 200×100 item is moved by (-100,-50), rotated, then moved back by (100,50).
        imageMatrix.preTranslate(-(itemWidth/2), -(itemHeight/2));
        imageMatrix.postTranslate((itemWidth/2), (itemHeight/2));
        camera.restore();
    }
    private int centerX = 0;
    /**
     * 重写getChildStaticTransformation（）修改item
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // Each child must carry an Integer tag holding its adapter position, as
        // ImageGalleryAdapter sets, or this cast fails.
        final int chilID = (Integer) child.getTag();   //获取Item ID
        final int width = child.getLayoutParams().width;
        final int height = child.getLayoutParams().height;
        int id = this.getSelectedItemPosition();  //获取中心View的索引
        int r = 0;  //中心位置旋转角度为0度
        // The transformation is cleared first so no matrix from an earlier frame stays on the
        // child; returning true makes Gallery apply t.
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        Log.d("", "..........中心位置......:" + chilID + "   width:" + width + "  height:" + height + "   ids:" + id);
        if (chilID == id) {
            transformItem((ImageView) child, t, r);  //对中心View旋转
            Log.d("", "..........中心位置......");
        } else {//对于不是中心对称的两边的View
            Log.d("", "..........不是中心位置中心位置......");
            r = (int) ((float)(centerX -chilID)/width * maxOffset);
            if(Math.abs(r)>maxOffset) {
                r=r<0?-maxOffset:maxOffset;
            }
        }
        return true;
    }
    public int getCurrentOfGallery(){  //获取画廊中心的x坐标
        // Example: a width of 1080 with paddings of 20 and 40 gives (1080-60)/2+20 = 530.
        return (this.getWidth()- getPaddingLeft() -getPaddingRight())/2 + getPaddingLeft();
    }
     @Override
     protected void onSizeChanged(int w, int h, int oldw, int oldh) {
         centerX = getCurrentOfGallery();
         super.onSizeChanged(w, h, oldw, oldh);
     }
}
