/*
 * Screen that shows one game platform's cheat lists as icon tabs, one QueryFragment page per HTML
 * file name of the chosen platform. onCreate runs initData, then initViews, because the pager
 * adapter reads both the fragment list and the platform data that initData builds. One QueryHelper
 * is shared by every fragment so that scrolling or searching in any page can hide or show the
 * title bar and tab strip together. Full-screen ads are paced by two daily counters in
 * AppPreferences: one counts entries to this screen and one counts returns after the Home key.
 */
package com.prilaren.gta5cheats.query;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilaren.cheatsforgta5.R;
import com.prilaren.fbnativead.FBNativeAdFragmentActivity;
import com.prilaren.gta5cheats.common.AdController;
import com.prilaren.gta5cheats.common.GoogleAnalyseManager;
import com.prilaren.gta5cheats.homekey.HomeWatcher;
import com.prilaren.gta5cheats.ui.PagerSlidingTabStrip;
import com.prilaren.gta5cheats.util.AppPreferences;
import com.prilaren.gta5cheats.util.DataInitializer;
import com.prilaren.gta5cheats.util.GamePlatformData;

import java.util.ArrayList;

public class QueryActivity extends FBNativeAdFragmentActivity {
  private static final int DEFAULT_GTA_INDEX = 0;
  /**
   * Passed to setOffscreenPageLimit, so up to this many pages on each side of the current one keep
   * their fragments and loaded WebViews.
   */
  private static final int VIEW_PAGER_CASH_NUM = 5;
  private static final int VIEW_PAGER_BEGIN_INDEX = 0;
  private static final int DETECH_TIME = 100; //ms

  private RelativeLayout titleBar;
  private PagerSlidingTabStrip tabs;
  private RelativeLayout mainLayout;
  private ImageView backBtn;
  private ImageView titleImg;
  private ViewPager viewPager;
  private MyPagerAdapter pagerAdapter;

  private ArrayList<QueryFragment> queryFragments;
  private QueryHelper queryHelper;
  private GamePlatformData gamePlatformData;
  /**
   * Shared state behind QueryHelper; it starts true because the title bar and tabs begin visible.
   */
  private boolean isTopBarVisible = true;
  private int gtaIndex = DEFAULT_GTA_INDEX;
  private Handler mHandler = new Handler();
  private HomeWatcher mHomeWatcher;
  /**
   * Set by the HomeWatcher callbacks and consumed, then cleared, in the next onResume.
   */
  private boolean isHomeBtnClicked = false;

  private OnClickListener backListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      finish();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_query);
    initData();
    initViews();
    detechAndShowAds();
    addHomeKeyListener();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mHomeWatcher != null) {
      // Null check covers a destroy that happens before addHomeKeyListener ran.
      mHomeWatcher.stopWatch();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Only a resume that follows a Home press counts as a return, so normal resumes after onCreate
    // or other screens show nothing here.
    if (isHomeBtnClicked) {
      isHomeBtnClicked = false;
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          int num = AppPreferences.getInstance().getQueryActivityInByHomeKeyNum(DataInitializer.todayDate);
          AppPreferences.getInstance().saveQueryActivityByHomeKeyInNum(DataInitializer.todayDate, ++num);
          // The counter is incremented before the test, so ads show on odd returns of the day: the
          // first return stores 1 and shows, the second stores 2 and skips, the third shows again.
          if (num % 2 == 1) {
            // 给一次show的机会
            AdController.showNextScreenAd(backBtn);
          }
          GoogleAnalyseManager.getInstance().sendEvent(GoogleAnalyseManager.EVENT_CLICK_HOME_AND_BACK, null);
          Log.d("HomeKey", "home back num:" + num);
        }
      }, 500);
    }
  }

  private void initData() {
    // A missing "index" extra falls back to platform 0; the value also picks the title icon in
    // initViews.
    gtaIndex = getIntent().getIntExtra("index", DEFAULT_GTA_INDEX);
    gamePlatformData = DataInitializer.gamePlatformDatas.get(gtaIndex);
    queryFragments = new ArrayList<>();
    //init QueryHelper
    if (queryHelper == null) {
      queryHelper = new QueryHelper();
    }
    //init fragment
    for (String htmlName : gamePlatformData.htmlFileNames) {
      QueryFragment queryFragment = new QueryFragment();
      // Params must be set here, before the pager creates the fragment's view, because
      // QueryFragment.init reads the file name, context and helper.
      queryFragment.setInitParams(getApplicationContext(), htmlName, queryHelper);
      queryFragments.add(queryFragment);
    }
  }

  @SuppressLint("NewApi")
  private void initViews() {
    tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    viewPager = (ViewPager) findViewById(R.id.pager);

    pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), gamePlatformData);
    viewPager.setAdapter(pagerAdapter);
    tabs.setViewPager(viewPager);
    // Page 0 is selected and its tab icon marked selected together so the strip and pager start in
    // step.
    viewPager.setCurrentItem(VIEW_PAGER_BEGIN_INDEX);
    tabs.setTabIconSelected(VIEW_PAGER_BEGIN_INDEX);
    viewPager.setOffscreenPageLimit(VIEW_PAGER_CASH_NUM);

    titleBar = (RelativeLayout) findViewById(R.id.title_bar);
    backBtn = (ImageView) findViewById(R.id.btn_back);
    backBtn.setOnClickListener(backListener);
    mainLayout = (RelativeLayout) findViewById(R.id.main);
    // LayoutTransition exists only from API 11, so older devices get instant visibility changes.
    if(Build.VERSION.SDK_INT>10){
      LayoutTransition layoutTransition = new LayoutTransition();
      mainLayout.setLayoutTransition(layoutTransition);
    }
    titleImg = (ImageView) findViewById(R.id.img_title);
    titleImg.setImageResource(DataInitializer.gtaTitleIconResIds.get(gtaIndex));
  }

  private void detechAndShowAds() {
    try {
      // Local handler shadows the field; the polling below uses this one.
      final Handler mHandler = new Handler();
      final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
          // The decor view has no window token until the window is attached, so the check is
          // retried every DETECH_TIME (100 ms) until it is, and only then are ads shown.
          if (getWindow().getDecorView().getWindowToken() == null) {
            mHandler.postDelayed(this, DETECH_TIME);
          } else {
            showAds();
            // Clears any further queued run of this poller once the ad step has happened.
            mHandler.removeCallbacks(this);
          }
        }
      };
      mHandler.post(showRunnable);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void showAds() {
    int num = AppPreferences.getInstance().getQueryActivityInNum(DataInitializer.todayDate);
    // Entry count for today is incremented before the test, so ads appear on even entries: the
    // first visit stores 1 and skips, the second stores 2 and shows.
    AppPreferences.getInstance().saveQueryActivityInNum(DataInitializer.todayDate, ++num);
    if (num != 0) {
      if (num % 2 == 0) {
        AdController.showNextScreenAd(backBtn);
      }
    }
  }

  private void addHomeKeyListener() {
    mHomeWatcher = new HomeWatcher(this);
    // Short and long Home presses are treated the same; both only mark that the next resume is a
    // return.
    mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
      @Override
      public void onHomePressed() {
        Log.d("HomeKey", "onHomePressed");
        isHomeBtnClicked = true;
      }
      @Override
      public void onHomeLongPressed() {
        Log.d("HomeKey", "onHomeLongPressed");
        isHomeBtnClicked = true;
      }
    });
    mHomeWatcher.startWatch();
  }

  /**
   * Serves the shared fragment list and the platform's two icon arrays to the pager and tab strip.
   */
  public class MyPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
    private int[] icons_not_selected;
    private int[] icons_selected;

    public MyPagerAdapter(FragmentManager fm, GamePlatformData gamePlatformData) {
      super(fm);
      icons_not_selected = gamePlatformData.iconsNotSelectedResId;
      icons_selected = gamePlatformData.iconsSelectedResId;
    }

    @Override
    public int getPageIconNotSelectedResId(int position) {
      // Position must be within the icon arrays; no bounds check is done.
      return icons_not_selected[position];
    }

    @Override
    public Fragment getItem(int position) {
      // Returns the fragments built in initData, so the fragment list must hold at least as many
      // entries as the icon array, which sets the page count.
      return queryFragments.get(position);
    }

    @Override
    public int getCount() {
      return icons_not_selected.length;
    }

    @Override
    public int getPageIconSelectedResId(int position) {
      return icons_selected[position];
    }

    @Override
    public int[] getIconsNotSelectedResIds() {
      return icons_not_selected;
    }

    @Override
    public int[] getIconsSelectedResIds() {
      return icons_selected;
    }

  }

  public class QueryHelper {

    /**
     * Hides title bar and tabs together; the flag makes repeated calls from scroll events do
     * nothing after the first. Needs initViews to have run.
     */
    public void setTopBarInvisible() {
      if (isTopBarVisible) {
        titleBar.setVisibility(View.GONE);
        tabs.setVisibility(View.GONE);
        isTopBarVisible = false;
      }
    }

    /**
     * Counterpart of setTopBarInvisible, guarded by the same flag so both views always change
     * together.
     */
    public void setTopBarVisible() {
      if (!isTopBarVisible) {
        titleBar.setVisibility(View.VISIBLE);
        tabs.setVisibility(View.VISIBLE);
        isTopBarVisible = true;
      }
    }

  }

}
