// Stand-in for the P2P SDK's Monitor: a View that draws the latest video Bitmap it is given,
// scaled to fit its bounds.
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class Monitor extends View {
    public boolean mEnableDither;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();
    private Bitmap bitmap;
    private Handler handler;
    private boolean horizontal;
    private float maxZoom = 1f;
    private String uid;
    private int channel;

    public Monitor(Context context) {
        super(context);
    }

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows b (a snapshot or the first frame) until frames arrive; null shows black. */
    public void attachCamera(Bitmap b) {
        bitmap = b;
        postInvalidate();
    }

    public void deattachCamera() {
        bitmap = null;
        postInvalidate();
    }

    /** Shows a new frame; may be called from any thread. */
    public void receiveFrameData(Bitmap b) {
        bitmap = b;
        postInvalidate();
    }

    public Bitmap getLastPlayingView() {
        return bitmap;
    }

    public void setHandle(Handler h) {
        handler = h;
    }

    public void setIsHorizontal(boolean h) {
        horizontal = h;
    }

    public void setMaxZoom(float z) {
        maxZoom = z;
    }

    public void setmUid(String uid) {
        this.uid = uid;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        Bitmap b = bitmap;
        if (b == null || b.isRecycled()) {
            return;
        }
        paint.setDither(mEnableDither);
        int w = getWidth(), h = getHeight();
        // keep the picture's aspect ratio, centred
        float scale = Math.min((float) w / b.getWidth(), (float) h / b.getHeight());
        int bw = (int) (b.getWidth() * scale), bh = (int) (b.getHeight() * scale);
        dst.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
        canvas.drawBitmap(b, null, dst, paint);
    }
}
