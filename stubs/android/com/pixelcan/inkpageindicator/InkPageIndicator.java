// Stand-in for com.pixelcan:inkpageindicator (not served by any registry here): one dot per page of a ViewPager,
// the current page's dot filled, redrawn as the pager turns.
package com.pixelcan.inkpageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import androidx.viewpager.widget.ViewPager;

public class InkPageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 4 * getResources().getDisplayMetrics().density;
    private ViewPager viewPager;

    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (radius * 4 * Math.max(pageCount(), 1)), widthMeasureSpec),
                resolveSize((int) (radius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        float x = (getWidth() - radius * 4 * count) / 2 + radius * 2;
        for (int i = 0; i < count; i++, x += radius * 4) {
            // Dot colours and size are fixed here and the XML attributes are ignored; the
            // library's view reads them from its attributes and animates ink between dots.
            paint.setColor(i == viewPager.getCurrentItem() ? Color.WHITE : 0x88FFFFFF);
            canvas.drawCircle(x, getHeight() / 2f, radius, paint);
        }
    }
}
