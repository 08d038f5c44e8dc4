// Stand-in for the guide-mask library (not served): dims the anchor except the target view and
// shows a tip view beside it; a tap anywhere calls back and takes the mask away.
package com.jock.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class HighLight {
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface OnClickCallback {
        void onClick();
    }

    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    private final Activity activity;
    private ViewGroup anchor;
    private int viewId;
    private int layoutId;
    private OnPosCallback posCallback;
    private OnClickCallback clickCallback;
    private FrameLayout overlay;

    public HighLight(Activity activity) {
        this.activity = activity;
    }

    public HighLight anchor(View anchor) {
        this.anchor = (ViewGroup) anchor;
        return this;
    }

    public HighLight addHighLight(int viewId, int layoutId, OnPosCallback posCallback) {
        this.viewId = viewId;
        this.layoutId = layoutId;
        this.posCallback = posCallback;
        return this;
    }

    public HighLight setClickCallback(OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    public void show() {
        View target = anchor.findViewById(viewId);
        Rect rect = new Rect(0, 0, target.getWidth(), target.getHeight());
        anchor.offsetDescendantRectToMyCoords(target, rect);
        RectF rectF = new RectF(rect);
        MarginInfo info = new MarginInfo();
        posCallback.getPos(anchor.getWidth() - rectF.right, anchor.getHeight() - rectF.bottom, rectF, info);

        overlay = new FrameLayout(activity);
        overlay.addView(new MaskView(activity, rectF), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View tip = LayoutInflater.from(activity).inflate(layoutId, overlay, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) info.leftMargin;
        lp.topMargin = (int) info.topMargin;
        overlay.addView(tip, lp);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCallback.onClick();
                remove();
            }
        });
        anchor.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (overlay != null) {
            anchor.removeView(overlay);
            overlay = null;
        }
    }

    /** Translucent dark colour over everything except the hole. */
    private static class MaskView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF hole;

        MaskView(Context context, RectF hole) {
            super(context);
            this.hole = hole;
            paint.setColor(0xCC000000);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRect(hole, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }
}
