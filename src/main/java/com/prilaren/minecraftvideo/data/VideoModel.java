/*
 * Holds the display data of one YouTube video and binds it, or a native ad in its place, into a
 * list row. YoutubeTransfer turns an API Video into a model. getView then picks the ad layout or
 * the video layout from isAd. Clicking a video row plays it and sends an analytics event. Both the
 * top-3 badge and that event depend on the index of ExtraSettingManager.instance.tab.
 */
package com.prilaren.minecraftvideo.data;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoContentDetails;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatistics;
import com.prilaren.common.res.InflateUtil;
import com.prilaren.common.utils.NumUtil;
import com.prilaren.fbnativead.FBNativeAdViewGenerator;
import com.prilaren.minecraftvideo.analysis.GAManager;
import com.prilaren.minecraftvideo.helper.ISODateHelper;
import com.prilaren.minecraftvideo.imageload.ImageLoaderManager;
import com.prilaren.minecraftvideo.youtube.play.PlayerExecutor;
import com.prilaren.minecraftvideo.youtube.search.ai.IYoutube2Model;
import com.prilaren.minecraftvideo.youtube.search.param.ExtraSettingManager;

import java.math.BigInteger;

import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.youtube.R;

public class VideoModel extends BaseModel {
    /**
     * Converts an API Video into a model. The Video must carry snippet, contentDetails and
     * statistics, and the snippet must have a medium thumbnail, or a chained getter throws
     * NullPointerException. The ISO duration is turned into display text by ISODateHelper.
     */
    public static final IYoutube2Model<VideoModel, Video> YoutubeTransfer = new IYoutube2Model<VideoModel, Video>() {
        @Override
        public VideoModel toModel(Video youtubeObject) {
            String videoId = youtubeObject.getId();
            VideoSnippet snippet = youtubeObject.getSnippet();
            VideoContentDetails contentDetails = youtubeObject.getContentDetails();
            VideoStatistics statistics = youtubeObject.getStatistics();
            String thumbnail = snippet.getThumbnails().getMedium().getUrl();
            String videoTime = ISODateHelper.iso2String(contentDetails.getDuration());
            String videotitle = snippet.getTitle();
            String channelTitle = snippet.getChannelTitle();
            BigInteger viewCount = statistics.getViewCount();
            return new VideoModel(videoId, thumbnail, videoTime, videotitle, channelTitle, viewCount);
        }
    };

    /**
     * Volatile so that a write made on another thread is seen by the UI thread when getView reads
     * these fields.
     */
    private volatile String videoId;
    private volatile String thumbnail;
    private volatile String videoTime;
    private volatile String videoTitle;
    private volatile String channelTitle;
    private volatile BigInteger viewCount;
    /**
     * Chooses the row type in getView. The ad branch reads none of the video fields, so an ad
     * model may leave them null.
     */
    public volatile boolean isAd;
    
    /**
     * Reads videoId when the click happens, so a later setVideoId changes what plays. Tab index 0
     * sends "Click_Topcharts", index 1 sends a category event, and any other index sends nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayerExecutor.instance.play(videoId);
            if (ExtraSettingManager.instance.tab.getIndex() == 0) {
                GAManager.instance.sendEvent("Click_Topcharts");
            }else if (ExtraSettingManager.instance.tab.getIndex() == 1){
                GAManager.instance.sendCategoryEvent();
            }
        }
    };
    
    public VideoModel() {
    }
    
    /**
     * The titles are trimmed here, so both must be non-null.
     */
    public VideoModel(String videoId, String thumbnail, String videoTime, String videoTitle, String channelTitle, BigInteger viewCount) {
        this.videoId = videoId;
        this.thumbnail = thumbnail;
        this.videoTime = videoTime;
        this.videoTitle = videoTitle.trim();
        this.channelTitle = channelTitle.trim();
        this.viewCount = viewCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is built only when a row is first inflated and is kept as the view's tag.
        // Recycled rows then skip findViewById.
        if (convertView == null) {
            convertView = InflateUtil.instance.getLayoutInflater()
                    .inflate(R.layout.fragment_inner_listview_item_video, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.thumbnailV = (NetworkImageView) convertView.findViewById(R.id.thumbnail);
            viewHolder.top3V = (TextView) convertView.findViewById(R.id.top3);
            viewHolder.videoTimeV = (TextView) convertView.findViewById(R.id.videotime);
            viewHolder.titleV = (TextView) convertView.findViewById(R.id.title);
            viewHolder.publisherV = (TextView) convertView.findViewById(R.id.publisher);
            viewHolder.viewCountV = (TextView) convertView.findViewById(R.id.viewcount);
            
//            广告
            viewHolder.adContainer = convertView.findViewById(R.id.layout_ad_container);
            viewHolder.cellLayout = convertView.findViewById(R.id.layout_cell);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //广告
        if (isAd){
            Log.e("VideoModel", "isAd" );
            viewHolder.cellLayout.setVisibility(View.GONE);
            viewHolder.adContainer.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(null);
            
            View adView = FBNativeAdViewGenerator.getInstance().createNextAdView();
            // A recycled row still holds the ad of its last bind.
            viewHolder.adContainer.removeAllViews();
            if (adView != null) {
                viewHolder.adContainer.addView(adView, 0);
            }
            viewHolder.adContainer.setVisibility(View.VISIBLE);

            // 95 dp converted to pixels and truncated to int. At a density of 2.0 this gives 190
            // px. The container keeps this height even when createNextAdView returned null.
            int viewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95,
                    FBNativeAdViewGenerator.getInstance().context.getResources().getDisplayMetrics());
            viewHolder.adContainer.getLayoutParams().height = viewHeight;

        }else if (!isAd){
            Log.e("VideoModel", "not ad" );
            viewHolder.adContainer.setVisibility(View.GONE);
            viewHolder.cellLayout.setVisibility(View.VISIBLE);

            ImageLoaderManager.instance.loadImage(viewHolder.thumbnailV, thumbnail);

            // On tab 0 the first three rows show their rank as position + 1: position 0 shows "1".
            // Every other row hides the badge so that a recycled row drops an old rank.
            if (position < 3 && ExtraSettingManager.instance.tab.getIndex() == 0)
            {
                viewHolder.top3V.setVisibility(View.VISIBLE);
                viewHolder.top3V.setText(String.valueOf(position + 1));

            } else {
                viewHolder.top3V.setVisibility(View.GONE);
            }

            viewHolder.videoTimeV.setText(videoTime);
            viewHolder.titleV.setText(videoTitle);
            viewHolder.publisherV.setText(channelTitle);
            // viewCount must be non-null here. longValue keeps only the low 64 bits of a larger
            // value.
            viewHolder.viewCountV.setText(NumUtil.numberWithDelimiter(viewCount.longValue()) +  " views");

            convertView.setOnClickListener(listener);
        }
        
        return convertView;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public BigInteger getViewCount() {
        return viewCount;
    }

    public void setViewCount(BigInteger viewCount) {
        this.viewCount = viewCount;
    }
    
    public void setAd(boolean ad) {
        isAd = ad;
    }
    
    public boolean isAd() {return isAd;}
    
    /**
     * Caches the child views of one inflated row. Exactly one of adContainer and cellLayout is
     * visible after each bind.
     */
    class ViewHolder{
        TextView top3V;
        NetworkImageView thumbnailV;
        TextView videoTimeV;
        TextView titleV;
        TextView publisherV;
        TextView viewCountV;

//        广告
        
        LinearLayout adContainer;
        LinearLayout cellLayout;
    }
}
