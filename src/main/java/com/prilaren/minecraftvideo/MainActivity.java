/*
 * Hosts the app's four bottom tabs in a TabFragmentHost and turns the back key into a two-press
 * exit. onCreate registers the setting listeners and builds the tabs from three parallel tables,
 * which must keep the same length and order. It then asks AdHandler for the rate-us prompt. Each
 * tab change stores the new tab index in ExtraSettingManager, and a tap outside the focused view
 * hides the keyboard.
 */
package com.prilaren.minecraftvideo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.prilaren.common.input.InputUtil;
import com.prilaren.minecraftvideo.ad.AdHandler;
import com.prilaren.minecraftvideo.data.setting.SettingListenerCollection;
import com.prilaren.minecraftvideo.ui.custom.TabFragmentHost;
import com.prilaren.minecraftvideo.ui.fragment.FragmentCategory;
import com.prilaren.minecraftvideo.ui.fragment.FragmentSearch;
import com.prilaren.minecraftvideo.ui.fragment.FragmentSetting;
import com.prilaren.minecraftvideo.ui.fragment.FragmentTopCharts;
import com.prilaren.minecraftvideo.youtube.search.param.ExtraSettingManager;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.weltetec.youtube.R;

public class MainActivity extends FragmentActivity {
    public TabFragmentHost mTabHost;
    /**
     * Static, so all instances share it. It is true only during the 2-second window after a first
     * back press.
     */
    private static Boolean isExit = false;
    /**
     * Entry i of TabIds, ImgTab and ClassTab together make tab i; for example, "tab3" uses
     * tab_bottom_search and FragmentSearch.
     */
    private List<String> TabIds = Arrays.asList("tab1", "tab2", "tab3", "tab4");
    private Integer[] ImgTab = new Integer[]{R.layout.tab_bottom_topcharts,
            R.layout.tab_bottom_category, R.layout.tab_bottom_search, R.layout.tab_bottom_setting};
    private Class[] ClassTab = new Class[]{
            FragmentTopCharts.class, FragmentCategory.class, FragmentSearch.class, FragmentSetting.class};

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_lib);
        this.initSettingListeners();
        this.initView();
        AdHandler.instance.rateUsPop(this);
    }

    private void initSettingListeners() {
        SettingListenerCollection.init(this);
    }

    private void initView() {
        mTabHost = (TabFragmentHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, this.getSupportFragmentManager(), android.R.id.tabcontent);
        this.initTabView();
    }

    private void initTabView() {
        // This same empty bundle is passed as the arguments to every tab fragment.
        Bundle b = new Bundle();
        View indicator;
        for (int i = 0; i < TabIds.size(); i++) {
            indicator = this.getIndicatorView(i);
            mTabHost.addTab(mTabHost.newTabSpec(TabIds.get(i)).setIndicator(indicator), ClassTab[i], b);
        }
        mTabHost.getTabWidget().setDividerDrawable(R.color.red);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // indexOf maps the tab id back to its position, e.g. "tab3" gives 2; an id not in
                // the list would give -1.
                ExtraSettingManager.instance.tab.setIndex(TabIds.indexOf(tabId));
            }
        });
    }

    private View getIndicatorView(int i) {
        return getLayoutInflater().inflate(ImgTab[i], null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acting only on ACTION_DOWN checks once per gesture; the event still goes on to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            InputUtil.instance.hideInputOnBlank(getCurrentFocus(), ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * super is not called and false is returned for every key, so back acts only through
     * exitBy2Click.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * The first press sets isExit, shows a toast and starts a Timer thread that clears the flag
     * after 2000 ms. A second press inside that window finishes the activity and ends the process.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(MainActivity.this, R.string.back2click,
                    Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

}
