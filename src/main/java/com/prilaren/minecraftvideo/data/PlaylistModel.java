/*
 * List item model for one YouTube playlist, or for a native ad slot when isAd is set.
 * YoutubeTransfer builds it from an API Playlist. getView reuses one row layout for both kinds. It
 * switches between the playlist cell and the ad container, so a recycled row shows only the part
 * that matches its current model. A click on a playlist row opens PlaylistActivity, with the
 * title, position and id as extras.
 */
package com.prilaren.minecraftvideo.data;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistContentDetails;
import com.google.api.services.youtube.model.PlaylistSnippet;
import com.prilaren.common.init.UtilsInitiator;
import com.prilaren.common.res.InflateUtil;
import com.prilaren.common.utils.NumUtil;
import com.prilaren.fbnativead.FBNativeAdViewGenerator;
import com.prilaren.minecraftvideo.PlaylistActivity;
import com.prilaren.minecraftvideo.analysis.GAManager;
import com.prilaren.minecraftvideo.config.IntentConfig;
import com.prilaren.minecraftvideo.imageload.ImageLoaderManager;
import com.prilaren.minecraftvideo.youtube.search.ai.IYoutube2Model;
import com.prilaren.minecraftvideo.youtube.search.param.ExtraSettingManager;

import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.youtube.R;

public class PlaylistModel extends BaseModel {
	private volatile String playlistId;
	private volatile String thumbnail;
	private volatile String title;
	private volatile long itemCount;

	/**
	 * When true, getView fills the row with a Facebook native ad view instead of playlist data.
	 */
	public volatile boolean isAd;

	public PlaylistModel() {

	}

	/**
	 * itemCount is unboxed into the long field, so a null Long throws a NullPointerException. The
	 * title must also be non-null for trim().
	 */
	public PlaylistModel(String playlistId, String thumbnail, String title, Long itemCount) {
		this.playlistId = playlistId;
		this.thumbnail = thumbnail;
		this.title = title.trim(); // remove white space
		this.itemCount = itemCount;
	}

	public String getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getItemCount() {
		return itemCount;
	}

	public void setItemCount(long itemCount) {
		this.itemCount = itemCount;
	}

	public boolean isAd() {
		return isAd;
	}

	public void setAd(boolean isAd) {
		this.isAd = isAd;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = InflateUtil.instance.getLayoutInflater().inflate(R.layout.fragment_inner_listview_item_playlist, parent, false);

			holder = new ViewHolder();
			holder.thumbnailV = (NetworkImageView) convertView.findViewById(R.id.thumbnail);
			holder.titleV = (TextView) convertView.findViewById(R.id.title);
			holder.videoCountV = (TextView) convertView.findViewById(R.id.videocount);
			holder.adContainer = (LinearLayout) convertView.findViewById(R.id.layout_ad_container);
			holder.cellLayout = (LinearLayout) convertView.findViewById(R.id.layout_cell);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The recycled row may still carry a playlist click listener from an earlier bind. It is
		// cleared, so ad rows do not open a playlist.
		if (isAd) {
			Log.e("PlaylistModel", "isAd");
			holder.cellLayout.setVisibility(View.GONE);
			holder.adContainer.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(null);

			// createNextAdView is called on every bind of an ad row, including rebinds of the same
			// row while scrolling.
			View adView = FBNativeAdViewGenerator.getInstance().createNextAdView();
			// The ad of the row's last bind goes; with no ad ready the container then stays empty
			// but keeps its height.
			holder.adContainer.removeAllViews();
			if (adView != null) {
				holder.adContainer.addView(adView, 0);
			}
			holder.adContainer.setVisibility(View.VISIBLE);
			// 95 dp is converted to pixels with the display density and truncated to an int. A
			// density of 2.0 gives 190 px.
			int viewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, FBNativeAdViewGenerator.getInstance().context.getResources().getDisplayMetrics());
			holder.adContainer.getLayoutParams().height = viewHeight;
		} else if (!isAd) {
			Log.e("PlaylistModel", "not ad");
			// The ad container is hidden in case this recycled row was last bound as an ad.
			holder.adContainer.setVisibility(View.GONE);
			holder.cellLayout.setVisibility(View.VISIBLE);
			ImageLoaderManager.instance.loadImage(holder.thumbnailV, thumbnail);
			holder.titleV.setText(title);
			holder.videoCountV.setText(NumUtil.numberWithDelimiter(itemCount) + " videos");

			// Each playlist bind sets a fresh listener, replacing the null or earlier listener
			// left on the recycled view.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Context context = UtilsInitiator.instance.getApplicationContext();
					Intent intent = new Intent(context, PlaylistActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(IntentConfig.PlaylistTitleKey, title);
					intent.putExtra(IntentConfig.PlaylistIndexKey, position);
					intent.putExtra(IntentConfig.PlaylistIdKey, playlistId);

					context.startActivity(intent);

					// As with channels, the category analytics event is sent only when the tab
					// index is 1.
					if (ExtraSettingManager.instance.tab.getIndex() == 1) {
						GAManager.instance.sendCategoryEvent();
					}
				}
			});
		}

		return convertView;
	}

	public static final IYoutube2Model<PlaylistModel, Playlist> YoutubeTransfer = new IYoutube2Model<PlaylistModel, Playlist>() {
		@Override
		public PlaylistModel toModel(Playlist youtubeObject) {
			String playlistId = youtubeObject.getId();

			PlaylistSnippet snippet = youtubeObject.getSnippet();
			PlaylistContentDetails contentDetails = youtubeObject.getContentDetails();
			String thumbnail = snippet.getThumbnails().getMedium().getUrl();
			String playlistTitle = snippet.getTitle();
			// The API may return a null Long. The constructor's unboxing would then throw.
			Long itemCount = contentDetails.getItemCount();

			return new PlaylistModel(playlistId, thumbnail, playlistTitle, itemCount);
		}
	};

	/**
	 * Holds both halves of the row layout: the playlist cell and the ad container. getView shows
	 * exactly one of them.
	 */
	class ViewHolder {
		NetworkImageView thumbnailV;
		TextView titleV;
		TextView videoCountV;

		LinearLayout adContainer;
		LinearLayout cellLayout;
	}
}
