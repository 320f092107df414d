/*
 * Shows a three-page image guide in a ViewPager and picks one of two image sets depending on
 * whether the device reports a navigation bar. While the user drags, a listener slides the
 * red_point view by a fixed step per page, tracking the last offset in lastDis. The two buttons
 * finish the guide by starting either a login activity or a launcher activity. The adapter serves
 * pages straight from imageViewList, and onDestroy ends the whole process.
 */
package com.torvetra.privacy.guidepage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class PrivacyGuideActivity extends Activity implements View.OnClickListener {
    private String TAG = PrivacyGuideActivity.class.getSimpleName();

    /**
     * The result starts as the framework bool config_showNavigationBar, or false if that resource
     * id is not found. The qemu.hw.mainkeys system property can then override it: "1" forces
     * false, "0" forces true, and any other value keeps the resource result.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is reached through reflection. Any failure is caught and ignored,
            // which leaves the resource-based value in place.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    ViewPager mViewPager;
    Button mExperience;
    View mRedPoint;
    TextView mWelcomeBreak;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mWelcomeBreak = findViewById(R.id.welcome_break);
        mRedPoint = findViewById(R.id.red_point);
        mExperience = findViewById(R.id.experience);
        mViewPager = findViewById(R.id.mViewPager);
        mExperience.setOnClickListener(this);
        mWelcomeBreak.setOnClickListener(this);
        // The navigation-bar check only decides which set of three images fills the pages.
        boolean hasNavigationBar = checkDeviceHasNavigationBar(this);
        if (hasNavigationBar) {
            // Each ImageView becomes exactly one page. The adapter reads this list directly, so it
            // must be filled before setAdapter is called.
            imageViewList = new ArrayList<ImageView>();
            // 初始化页面
            int[] imagesInt = {R.mipmap.wel4, R.mipmap.wel5, R.mipmap.wel6};
            for (int i = 0; i < imagesInt.length; i++) {
                ImageView imageView = new ImageView(this);
                // 设置背景
                imageView.setBackgroundResource(imagesInt[i]);
                // 添加到集合中
                imageViewList.add(imageView);
            }
        } else {
            imageViewList = new ArrayList<ImageView>();
            // 初始化页面
            int[] imagesInt = {R.mipmap.welcome_1, R.mipmap.welcome_2, R.mipmap.welcome_3};
            for (int i = 0; i < imagesInt.length; i++) {
                ImageView imageView = new ImageView(this);
                // 设置背景
                imageView.setBackgroundResource(imagesInt[i]);
                // 添加到集合中
                imageViewList.add(imageView);
            }
        }
        // ViewPager设置适配器
        mAdapter = new MyAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Only the IDLE and DRAGGING states change this flag. SETTLING falls to the default
            // branch, so the flag stays true after release until the pager goes idle.
            private boolean isDragging;

            @Override
            public void onPageSelected(int position) {
            }

            /**
             * slide screen offset:the format ranges from 0 to 1
             */
            @Override
            public void onPageScrolled(int position, float screenOffSet, int positionOffsetPixels) {
                if (isDragging) {
                    int dp2px = DisplayUtil.dip2px(PrivacyGuideActivity.this, 16);
                    // The offset is measured in steps of 16 dp, which matches one dot of 8 dp plus
                    // its 8 dp left margin. For example, if the step is 32 px, position 1 with
                    // screenOffSet 0.5 gives 32 + 16 = 48 px.
                    int offSet = (int) (position * dp2px + dp2px * screenOffSet);
                    // Each animation starts where the previous one ended. setFillAfter keeps the
                    // dot at its end position, and lastDis remembers that position for the next
                    // call.
                    TranslateAnimation animation = new TranslateAnimation(lastDis, offSet, 0, 0);
                    animation.setDuration(200);
                    animation.setFillAfter(true);
                    mRedPoint.startAnimation(animation);
                    lastDis = offSet;
                }
            }

            /**
             * the method is called when the state of slide is changed
             */
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        isDragging = false;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isDragging = true;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The dot's last horizontal offset in pixels. It starts at 0, which is the first dot position.
     */
    private int lastDis;
    MyAdapter mAdapter;
    private ArrayList<ImageView> imageViewList;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.experience:
                // Opens LoginActivity in the settings package with the extra intentValue set to
                // guide_intent, then closes this guide.
                Intent intent = new Intent();
                ComponentName cn = new ComponentName("com.torvetra.settings", "com.torvetra.settings.ui.LoginActivity");

                intent.setComponent(cn);
                intent.putExtra("intentValue", "guide_intent");
                Log.i(TAG, "intentValue--guide_intent");
                startActivity(intent);
                finish();

                break;
            case R.id.welcome_break:
                // Starts the launcher activity as a new task without a transition animation, then
                // closes this guide.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setClassName("com.torvetra.launcher", "com.torvetra.privacy.launcher.LauncherActivity");
                home.addCategory(Intent.CATEGORY_LAUNCHER);
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(home);
                finish();
                break;

        }
    }

    /**
     * mViewPager的数据适配器
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // This is always 3 once onCreate has filled the list.
            return imageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, so an identity comparison is enough to
            // match them.
            return view == object;
        }

        // 销毁条目
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached here. instantiateItem re-adds the same instance later, so
            // pages are reused rather than rebuilt.
            container.removeView(imageViewList.get(position));
        }

        // 实例化条目
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViewList.get(position));
            return imageViewList.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.exit terminates the whole process, not just this activity, once the destroy has
        // been handled.
        System.exit(0);
    }
}
