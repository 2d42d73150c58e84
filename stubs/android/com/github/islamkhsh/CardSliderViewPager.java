// Stand-in for com.github.islamkhsh:CardSlider 1.0.x (not served by any registry here): the ViewPager that shows a
// CardSliderAdapter's cards.
package com.github.islamkhsh;

import android.content.Context;
import android.util.AttributeSet;
import androidx.viewpager.widget.ViewPager;

public class CardSliderViewPager extends ViewPager {
    public CardSliderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
