/*
 * Builds a row of three equal dot images when the view is constructed, each with the point_normal
 * background, spaced evenly from the left.
 */
package com.torvetra.privacy.guidepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CustomeDotGroup extends LinearLayout {
    private Context  context;
    public CustomeDotGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context is stored before initRes runs because initRes reads this field to create
        // views and compute sizes.
        this.context=context;
        initRes();
    }

    public CustomeDotGroup(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomeDotGroup(Context context) {
        this(context,null);
    }

    private void initRes() {
        // One value from DisplayUtil.dip2px(context, 8) serves as both the dot size and the gap
        // between dots.
        int dotWidthOrHeight= DisplayUtil.dip2px(context,8);//点的宽和高
        for (int i = 0; i < 3; i++) {
            ImageView dotImageView=new ImageView(context);
            dotImageView.setBackgroundResource(R.drawable.point_normal);
            LinearLayout.LayoutParams dotImageViewParams=new LinearLayout.LayoutParams(dotWidthOrHeight,dotWidthOrHeight);
            // Only dots after the first get a left margin. If the size is s, the three dots span
            // 5s in total.
            if(i!=0)dotImageViewParams.leftMargin=dotWidthOrHeight;
            dotImageView.setLayoutParams(dotImageViewParams);
            addView(dotImageView);
        }
    }
}
