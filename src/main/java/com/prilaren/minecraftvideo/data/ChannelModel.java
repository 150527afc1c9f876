/*
 * List item model for one YouTube channel. YoutubeTransfer builds it from an API Channel, taking
 * the id, the medium thumbnail URL, the title and the video and view counts. getView binds the
 * model into a recycled list row. A click on the row opens ChannelActivity. The model object goes
 * through a static field on that activity, and the title, position and id go as intent extras.
 */
package com.prilaren.minecraftvideo.data;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelSnippet;
import com.google.api.services.youtube.model.ChannelStatistics;
import com.prilaren.common.init.UtilsInitiator;
import com.prilaren.common.res.InflateUtil;
import com.prilaren.common.utils.NumUtil;
import com.prilaren.minecraftvideo.ChannelActivity;
import com.prilaren.minecraftvideo.analysis.GAManager;
import com.prilaren.minecraftvideo.config.IntentConfig;
import com.prilaren.minecraftvideo.imageload.ImageLoaderManager;
import com.prilaren.minecraftvideo.youtube.search.ai.IYoutube2Model;
import com.prilaren.minecraftvideo.youtube.search.param.ExtraSettingManager;

import java.math.BigInteger;

import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.youtube.R;

public class ChannelModel extends BaseModel{
	private volatile String channelId;
	private volatile String thumbnail;
	private volatile String title;
	private volatile BigInteger videoCount;
	private volatile BigInteger viewCount;

	public ChannelModel() {

	}

	public ChannelModel(String channelId, String thumbnail, String title,
						BigInteger videoCount, BigInteger viewCount) {
		this.channelId = channelId;
		this.thumbnail = thumbnail;
		// The title must not be null, because trim() is called on it directly.
		this.title = title.trim(); // remove white space
		this.videoCount = videoCount;
		this.viewCount = viewCount;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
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

	public BigInteger getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(BigInteger videoCount) {
		this.videoCount = videoCount;
	}

	public BigInteger getViewCount() {
		return viewCount;
	}

	public void setViewCount(BigInteger viewCount) {
		this.viewCount = viewCount;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is given. Its child lookups are cached in a
		// ViewHolder stored as the view's tag, so reused rows skip findViewById.
		if(convertView==null){
			convertView = InflateUtil.instance.getLayoutInflater().inflate(R.layout.fragment_inner_listview_item_channel, parent, false);

			holder = new ViewHolder();
			holder.thumbnailV = (NetworkImageView)convertView.findViewById(R.id.thumbnail);
			holder.titleV = (TextView)convertView.findViewById(R.id.title);
			holder.videoCountV = (TextView)convertView.findViewById(R.id.videocount);
			holder.viewCountV = (TextView)convertView.findViewById(R.id.viewcount);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		ImageLoaderManager.instance.loadImage(holder.thumbnailV, thumbnail);
		holder.titleV.setText(title);
		// videoCount and viewCount must be non-null here. BigInteger.longValue keeps only the low
		// 64 bits for values beyond the long range.
		holder.videoCountV.setText(NumUtil.numberWithDelimiter(videoCount.longValue()) + " videos");
		holder.viewCountV.setText(NumUtil.numberWithDelimiter(viewCount.longValue()) + " views");

		// A new listener is set on every bind. This replaces the one from the model that used this
		// recycled view before, so a click always opens the model bound last.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = UtilsInitiator.instance.getApplicationContext();
				// The model object itself is not placed in the intent. It is handed over through
				// this static field, set before startActivity so the new activity can read it.
				ChannelActivity.channelModel=ChannelModel.this; // 传递对象
				Intent intent = new Intent(context, ChannelActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(IntentConfig.ChannelTitleKey, title);
				// position is the final parameter captured from this bind, so it is the row index
				// at bind time.
				intent.putExtra(IntentConfig.ChannelIndexKey, position);
				intent.putExtra(IntentConfig.ChannelIdKey, channelId);

				context.startActivity(intent);

				// The category analytics event is sent only while the tab index is 1.
				if (ExtraSettingManager.instance.tab.getIndex() == 1) {
					GAManager.instance.sendCategoryEvent();
				}
			}
		});

		return convertView;
	}

	public static final IYoutube2Model<ChannelModel, Channel> YoutubeTransfer = new IYoutube2Model<ChannelModel, Channel>() {
		@Override
		public ChannelModel toModel(Channel youtubeObject) {
			String channelId = youtubeObject.getId();

			ChannelSnippet snippet = youtubeObject.getSnippet();
			ChannelStatistics statistics = youtubeObject.getStatistics();
			// The snippet, thumbnails, medium thumbnail and statistics must all be present, or
			// this conversion throws a NullPointerException.
			String thumbnail = snippet.getThumbnails().getMedium().getUrl();
			String channelTitle = snippet.getTitle();
			BigInteger videoCount = statistics.getVideoCount();
			BigInteger viewCount = statistics.getViewCount();

			return new ChannelModel(channelId, thumbnail, channelTitle, videoCount, viewCount);
		}
	};

	/**
	 * Caches the four child views of an inflated row so rebinding does not search the layout
	 * again.
	 */
	class ViewHolder{
		NetworkImageView thumbnailV;
		TextView titleV;
		TextView videoCountV;
		TextView viewCountV;
	}
}
