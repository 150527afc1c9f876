/*
 * Decides when to show interstitial ads, the app's own ad screen and the like/feedback prompt, and
 * shows them. Each pop method waits on HandlerUtil until the given activity is created, then acts
 * inside the callback. rateUsPop uses stored rate data and a daily-entry check to set the popAd
 * and popLike fields. The deferred callback reads those fields when it runs. init must be called
 * once with the ad IDs from CodeConfig before AdManager can pop ads.
 */
package com.prilaren.minecraftvideo.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weltetec.feedback.init.FeedBackListener;
import com.weltetec.feedback.init.FeedbackParams;
import com.weltetec.feedback.likepop.LikePop;
import com.prilaren.common.handler.HandlerUtil;
import com.prilaren.common.init.UtilsInitiator;
import com.prilaren.minecraftvideo.config.CodeConfig;
import com.prilaren.minecraftvideo.config.SpConfig;
import com.prilaren.minecraftvideo.data.sp.DailyEnterSp;
import com.prilaren.minecraftvideo.data.sp.RateDataManager;

import org.weltetec.adproject.AdActivity;
import org.weltetec.adproject.AdManager;
import org.weltetec.adproject.cache.AdConfig;

public class AdHandler {
	/**
	 * This is captured once, at class load. UtilsInitiator must already be initialised, or the
	 * field keeps whatever it returned at that moment.
	 */
	private final static Context context = UtilsInitiator.instance.getApplicationContext();

	public final static AdHandler instance = new AdHandler();

	private final static String admobBannerId = CodeConfig.admobBannerId;
	private final static String admobScreenId = CodeConfig.admobScreenId;
	private final static String versionFileName = CodeConfig.versionFileName;
	private final static String imageArray[] = CodeConfig.imageArray;

	private boolean popAd;
	private boolean popLike;

	private AdHandler() {

	}

	public void init(Context context) {
		AdConfig adconfig = new AdConfig(admobBannerId, admobScreenId, versionFileName);
		AdManager.getInstance().init(context, adconfig);
	}

	public void popInsertedAd(final Activity activity) {
		// An interstitial is shown only when the value returned by playVideo() is a multiple of 3,
		// for example 3, 6 or 9.
		if (RateDataManager.getInstance().playVideo() % 3 == 0) {
			HandlerUtil.instance.tryWaitActivityCreated(activity, new HandlerUtil.ActivityCreatedListener() {
				@Override
				public void onActivityCreated() {
					// 插屏推送
					AdManager.getInstance().popupNextAd(activity.getWindow().getDecorView());
				}
			});
		}
	}

	public void popSelfAd(final Activity activity) {
		HandlerUtil.instance.tryWaitActivityCreated(activity, new HandlerUtil.ActivityCreatedListener() {
			@Override
			public void onActivityCreated() {
				// The application context is used here, not the activity. Android requires
				// FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity context.
				context.startActivity(new Intent(context, AdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
	}

	public void rateUsPop(final Activity activity) {
		final long oneDayTimeMillis = 24 * 3600 * 1000L;
		long lastAppRateTime = RateDataManager.getInstance().getRateusTime();
		final long systemTime = System.currentTimeMillis();
		// This floors the time to a whole multiple of 24 hours since the epoch, which is midnight
		// UTC, not local midnight. For example, 90,000,000 ms minus (90,000,000 % 86,400,000 =
		// 3,600,000) gives 86,400,000.
		final long todayTime = systemTime - systemTime % oneDayTimeMillis; // 今天零点
		// A stored value of 0 means no day is recorded yet. Today is saved, so the two-day wait
		// for the like prompt starts from this first call.
		if (lastAppRateTime == 0) {
			lastAppRateTime = todayTime;
			RateDataManager.getInstance().setRateusTime(todayTime);
		}

		popAd = DailyEnterSp.instance.enter(SpConfig.DailyEnterSp_Ad) == 1;
		// This is true once at least two whole days separate the stored day and today. A stored
		// day D and today D+2 give true; D+1 gives false.
		popLike = todayTime - lastAppRateTime >= 2 * oneDayTimeMillis;
		if (popLike) {
			// Resetting the stored day to today means the next like prompt waits another two days.
			RateDataManager.getInstance().setRateusTime(todayTime);
		}

		HandlerUtil.instance.tryWaitActivityCreated(activity, new HandlerUtil.ActivityCreatedListener() {
			@Override
			public void onActivityCreated() {
				// popAd and popLike are instance fields. The callback sees their values when it
				// runs, not when rateUsPop was called.
				if (popAd) {
					// 插屏推送
					AdManager.getInstance().popupNextAd(activity.getWindow().getDecorView());
				}

				// 喜欢或反馈
				FeedbackParams.instance.buildFeedbackListener(new FeedBackListener() {
					@Override
					public void unlikeSuc() {

					}

					@Override
					public void likeSuc() {
						RateDataManager.getInstance().setRateusBool(true);
					}

					@Override
					public void feedSuc() {

					}
				});

				// 弹like
				if (!RateDataManager.getInstance().getRateusBool() && popLike) {
					// This shows only when the user has not liked yet and the two-day gap has
					// passed.
					new LikePop(activity).show(activity.getWindow().getDecorView());
				}
			}
		});
	}
}
