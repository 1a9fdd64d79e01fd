/*
 * Supplies a ListView with up to three kinds of rows: an optional single banner row at position 0,
 * then one row per topic, then one row per web app. mBannerCount is 0 or 1 and shifts every topic
 * and app index, so all position lookups subtract it first. getView picks the row kind with
 * getItemViewType, then inflates a view with a holder tag or reuses one, and fills it through the
 * matching config method. Clicks become calls on StoreAdapterListener carrying the adapter
 * position and, for topics and banners, the child slot. For this to work, setStoreListener must be
 * called before any click and setListView before a whole-row click on an app. App icons load
 * through Universal Image Loader, and banner covers load through Picasso with a scaling
 * transformation.
 */
package com.lantevia.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.R;
import com.lantevia.android.bean.Topic;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic and WebApp adapter
 */
public class WebAppAdapter extends BaseAdapter {

    /**
     * This must match the number of distinct values getItemViewType returns (0, 1 and 2), because
     * ListView keeps a separate recycle pool for each type.
     */
    private static final int TYPE_COUNT = 3;
    private static final int TOPIC_TYPE = 0;
    private static final int WEB_APP_TYPE = 1;
    private static final int TOPIC_BANNER_TYPE = 2;
    private static String EXTRAS_TOPIC = "extras_topic";
    /**
     * Click kinds choose the listener call in onClick. Topic rows use the skip-more, detail, add
     * and open kinds, while app rows use add, open and the whole-row item click.
     */
    private static final int CLICK_SKIP_MORE = 0;
    private static final int CLICK_APP_DETAIL = 1;
    private static final int CLICK_APP_ADD = 2;
    private static final int CLICK_APP_OPEN = 3;
    private static final int ITEM_CLICK = 4;

    private StoreAdapterListener mStoreAdapterListener;
    private DisplayImageOptions mOptions;
    private Context mContext;
    /**
     * This is 1 when topicBanners is non-empty after addTopicBanners and 0 otherwise. All banners
     * share one row, so it never exceeds 1.
     */
    private int mBannerCount = 0;
    private LanteViaApplication application;
    private String title;
    private List<WebApp> webApps;
    private List<Topic> topics;
    private List<Topic> topicBanners;
    /**
     * Read only by the whole-row item click, and null until setListView is called.
     */
    private ListView mListView;

    /**
     * All three lists start empty, so getCount is 0 until data is added. The icon options show the
     * placeholder while loading, for an empty URI and on failure, cache in memory and on disk, and
     * round the corners with radius 25.
     */
    public WebAppAdapter(Context context) {
        this.application = LanteViaApplication.getApplication();
        this.title = "";
        this.webApps = new ArrayList<WebApp>();
        this.topics = new ArrayList<Topic>();
        this.topicBanners = new ArrayList<Topic>();
        this.mContext = context;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_placeholder) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_placeholder) // resource or drawable
                .showImageOnFail(R.drawable.ic_placeholder) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(25))
                .build();

    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setListView(ListView listView){
        this.mListView = listView;
    }

    public void setStoreListener(StoreAdapterListener StoreAdapterListener){
        this.mStoreAdapterListener = StoreAdapterListener;
    }

    public int getTopicCount() {
        return topics.size();
    }

    @Override
    public int getCount() {
        // For example, 1 banner row, 2 topics and 5 apps give 8 rows.
        return webApps.size() + topics.size() + mBannerCount;
    }

    @Override
    public Object getItem(int position) {
        // When there is a banner row, position 0 returns the whole banner list rather than a
        // single Topic.
        if(mBannerCount != 0 && position == 0) {
            return topicBanners;
        }
        // With 1 banner and 2 topics, positions 1 and 2 map to topics 0 and 1, and position 3 maps
        // to webApps index 0.
        return position < mBannerCount + topics.size() ? topics.get(position - mBannerCount) : webApps.get(position - mBannerCount - topics.size());
    }

    /**
     * There is no bounds check: the position must already lie inside the topic range, or the list
     * get throws.
     */
    public Topic getItemOfTopics(int position) {
        return topics.get(position - mBannerCount);
    }

    public WebApp getItemOfWebApps(int position) {
        return webApps.get(position - mBannerCount - topics.size());
    }

    /**
     * Duplicates are detected with WebApp.equals. A duplicate is skipped without a redraw.
     */
    public void addItem(WebApp webApp) {
        if (!webApps.contains(webApp)) {
            webApps.add(webApp);
            notifyDataSetChanged();
        }
    }

    /**
     * The whole argument is appended as soon as any of its elements is missing, so elements
     * already held are appended again alongside the new ones. An empty argument changes nothing.
     */
    public void addItems(List<WebApp> webApps) {
        if (!this.webApps.containsAll(webApps)) {
            this.webApps.addAll(webApps);
            notifyDataSetChanged();
        }
    }

    public List<WebApp> getAllWebApps() {
        return this.webApps;
    }

    public List<Topic> getAllTopics() {
        return this.topics;
    }

    /**
     * Uses the same containsAll rule as addItems, but does not call notifyDataSetChanged, so the
     * new topic rows appear only after a later notify.
     */
    public void addTopics(List<Topic> topics) {
        if (!this.topics.containsAll(topics)) {
            this.topics.addAll(topics);
        }
    }

    /**
     * Uses the same merge rule as addTopics. mBannerCount is then recomputed from the merged size,
     * so a non-empty list always yields exactly one banner row.
     */
    public void addTopicBanners(List<Topic> topicBanners) {
        if (!this.topicBanners.containsAll(topicBanners)) {
            this.topicBanners.addAll(topicBanners);
        }
        if(this.topicBanners.size() == 0) {
            mBannerCount = 0;
        } else {
            mBannerCount = 1;
        }
    }

    /**
     * Returns the number types of its items.
     *
     * @return    int   A value of 3, indicating the number types of its items.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Returns the type of an item in the list.
     *
     * @return    int   Returns the type of an item in the list,represented as either the name of the
     * layout used to display the item or the data type.
     */
    @Override
    public int getItemViewType(int position) {
        //判断头布局，0-有无头布局
        int type = TOPIC_TYPE;
        // Without a banner, positions 0 to topics.size()-1 are topics. With a banner, topics
        // occupy 1 to topics.size(), hence the strict > below; for example, 2 topics give banner
        // 0, topics 1 and 2, and apps from 3 on.
        if(mBannerCount == 0) {
            type = position >= topics.size() ? WEB_APP_TYPE : TOPIC_TYPE;
        } else {
            if(position == 0) {
                //头布局
                type = TOPIC_BANNER_TYPE;
            } else {
                //判断主题还是app
                if(position > topics.size()) {
                    type = WEB_APP_TYPE;
                } else {
                    type = TOPIC_TYPE;
                }
            }
        }
        return type;
    }

    /**
     * The list is replaced rather than cleared, so a list obtained earlier from getAllWebApps
     * keeps its old entries.
     */
    public void clearWebApps(){
        if (webApps != null) {
            webApps = new ArrayList<WebApp>();
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getTopicSize() {
        return topics.size();
    }

    public int getBannersCount(){
        return mBannerCount;
    }

    public int getWebAppsSize() {
        return webApps.size();
    }

    public WebApp getWebAppByPosition(int position){
        // Returns null instead of throwing outside the app range. For example, with 1 banner, 2
        // topics and 3 apps, positions 3 to 5 are valid and position 6 gives null.
        return position < topics.size()+mBannerCount || position >= webApps.size()+topics.size()+mBannerCount ? null : webApps.get(position-topics.size()-mBannerCount);
    }

    public Topic getTopicByPosition(int position) {
        return topics.get(position-mBannerCount);
    }

    public Topic getTopicBannerByPosition(int position) {
        // Indexes topicBanners directly, with no offset; the index is a banner slot, not an
        // adapter position.
        return topicBanners.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder that matches this row's type gets assigned; the other two stay null.
        ViewHolderOfTopic viewHolderOfTopic = null;
        ViewHolderOfWebApp viewHolderOfWebApp = null;
        ViewHolderOfTopicBanner viewHolderOfTopicBanner = null;

        // A fresh view is inflated without a parent and tagged with its holder, so a recycled view
        // can recover the holder from its tag.
        if(convertView == null) {
            switch (getItemViewType(position)){
                case TOPIC_TYPE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.topic_item,null);
                    viewHolderOfTopic = new ViewHolderOfTopic(convertView);
                    convertView.setTag(viewHolderOfTopic);
                    break;
                case WEB_APP_TYPE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_web_app_adapter,null);
                    viewHolderOfWebApp = new ViewHolderOfWebApp(convertView);
                    convertView.setTag(viewHolderOfWebApp);
                    break;
                case TOPIC_BANNER_TYPE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.topic_banner_item,null);
                    viewHolderOfTopicBanner = new ViewHolderOfTopicBanner(convertView);
                    convertView.setTag(viewHolderOfTopicBanner);
                    break;
                default:
                    break;
            }
        } else {
            // The tag cast relies on ListView handing back a convertView from the same type pool,
            // which is why getViewTypeCount has to be correct.
            switch (getItemViewType(position)){
                case TOPIC_TYPE:
                    viewHolderOfTopic = (ViewHolderOfTopic) convertView.getTag();
                    break;
                case WEB_APP_TYPE:
                    viewHolderOfWebApp = (ViewHolderOfWebApp) convertView.getTag();
                    break;
                case TOPIC_BANNER_TYPE:
                    viewHolderOfTopicBanner = (ViewHolderOfTopicBanner) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        switch (getItemViewType(position)){
            case TOPIC_TYPE:
                configViewHolderOfTopic(getItemOfTopics(position),viewHolderOfTopic,position);
                break;
            case WEB_APP_TYPE:
                configViewHolderOfWebApp(getItemOfWebApps(position),viewHolderOfWebApp,position);
                break;
            case TOPIC_BANNER_TYPE:
                // The banner row receives the whole banner list, because all covers are drawn into
                // one row.
                configViewHolderOfTopicBanner(topicBanners,viewHolderOfTopicBanner,position);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Reads the first app without a size check, so every topic must hold at least one app. Row one
     * is never hidden. The listeners receive the adapter position, which includes the banner
     * offset, not a topic index.
     */
    private void configViewHolderOfTopic(Topic topic, ViewHolderOfTopic viewHolderOfTopic, int position) {
        List<WebApp> webAppList =  topic.getApps();
        viewHolderOfTopic.tv_title.setText(topic.getName());
        viewHolderOfTopic.btn_skipMore.setOnClickListener(new TopicOnClickListener(topic,position,0,CLICK_SKIP_MORE));
        // An icon source that does not start with "http" gets the built-in launcher icon.
        // Otherwise the trimmed URL is loaded with mOptions.
        if(!webAppList.get(0).getIcon_src().startsWith("http")) {
            viewHolderOfTopic.iv_icon_one.setImageResource(R.drawable.ic_launcher);
        } else {
            ImageLoader.getInstance().displayImage(webAppList.get(0).getIcon_src().trim(), viewHolderOfTopic.iv_icon_one, mOptions);
        }
        viewHolderOfTopic.tv_name_one.setText(webAppList.get(0).getName());
        if (webAppList.get(0).isAdded()) {
            viewHolderOfTopic.btn_add_one.setText(Utils.getStringById(R.string.open));
        } else {
            viewHolderOfTopic.btn_add_one.setText(Utils.getStringById(R.string.add));
        }
        ButtonRectangle btn_add = viewHolderOfTopic.btn_add_one;
        // The listener kind is chosen by comparing the label just set, so add or open follows
        // isAdded.
        String s = btn_add.getText();
        if (s.equals(Utils.getStringById(R.string.add))) {
            viewHolderOfTopic.btn_add_one.setOnClickListener(new TopicOnClickListener(topic,position,0,CLICK_APP_ADD));
        } else {
            viewHolderOfTopic.btn_add_one.setOnClickListener(new TopicOnClickListener(topic,position,0, CLICK_APP_OPEN));
        }
        // The rating is passed as the bar's raw progress value.
        viewHolderOfTopic.rb_one.setProgress(webAppList.get(0).getRating());
        viewHolderOfTopic.l_one.setOnClickListener(new TopicOnClickListener(topic,position,0,CLICK_APP_DETAIL));

        // Rows two and three are shown only for a topic that has that many apps, so a recycled
        // view does not keep another topic's apps.
        if(webAppList.size()>1) {
            if(!webAppList.get(1).getIcon_src().startsWith("http")) {
                viewHolderOfTopic.iv_icon_two.setImageResource(R.drawable.ic_launcher);
            } else {
                ImageLoader.getInstance().displayImage(webAppList.get(1).getIcon_src().trim(), viewHolderOfTopic.iv_icon_two, mOptions);
            }
            viewHolderOfTopic.tv_name_two.setText(webAppList.get(1).getName());
            if (webAppList.get(1).isAdded()) {
                viewHolderOfTopic.btn_add_two.setText(Utils.getStringById(R.string.open));
            } else {
                viewHolderOfTopic.btn_add_two.setText(Utils.getStringById(R.string.add));
            }
            btn_add = viewHolderOfTopic.btn_add_two;
            s = btn_add.getText();
            if (s.equals(Utils.getStringById(R.string.add))) {
                viewHolderOfTopic.btn_add_two.setOnClickListener(new TopicOnClickListener(topic,position,1,CLICK_APP_ADD));
            } else {
                viewHolderOfTopic.btn_add_two.setOnClickListener(new TopicOnClickListener(topic,position,1, CLICK_APP_OPEN));
            }
            viewHolderOfTopic.rb_two.setProgress(webAppList.get(1).getRating());
            viewHolderOfTopic.l_two.setOnClickListener(new TopicOnClickListener(topic,position,1,CLICK_APP_DETAIL));
            viewHolderOfTopic.l_two.setVisibility(View.VISIBLE);
        } else {
            viewHolderOfTopic.l_two.setVisibility(View.GONE);
        }

        if(webAppList.size()>2) {
            if(!webAppList.get(2).getIcon_src().startsWith("http")) {
                viewHolderOfTopic.iv_icon_three.setImageResource(R.drawable.ic_launcher);
            } else {
                ImageLoader.getInstance().displayImage(webAppList.get(2).getIcon_src().trim(), viewHolderOfTopic.iv_icon_three, mOptions);
            }
            viewHolderOfTopic.tv_name_three.setText(webAppList.get(2).getName());
            if (webAppList.get(2).isAdded()) {
                viewHolderOfTopic.btn_add_three.setText(Utils.getStringById(R.string.open));
            } else {
                viewHolderOfTopic.btn_add_three.setText(Utils.getStringById(R.string.add));
            }
            btn_add = viewHolderOfTopic.btn_add_three;
            s = btn_add.getText();
            if (s.equals(Utils.getStringById(R.string.add))) {
                viewHolderOfTopic.btn_add_three.setOnClickListener(new TopicOnClickListener(topic,position,2,CLICK_APP_ADD));
            } else {
                viewHolderOfTopic.btn_add_three.setOnClickListener(new TopicOnClickListener(topic,position,2, CLICK_APP_OPEN));
            }
            viewHolderOfTopic.rb_three.setProgress(webAppList.get(2).getRating());
            viewHolderOfTopic.l_three.setOnClickListener(new TopicOnClickListener(topic,position,2,CLICK_APP_DETAIL));
            viewHolderOfTopic.l_three.setVisibility(View.VISIBLE);
        } else {
            viewHolderOfTopic.l_three.setVisibility(View.GONE);
        }
    }

    /**
     * An empty list leaves the row untouched. Each of the four slots is shown and loaded only if
     * the list has that many entries, otherwise it is hidden, and entries past the fourth are not
     * drawn.
     */
    private void configViewHolderOfTopicBanner(List<Topic> banner, ViewHolderOfTopicBanner viewHolderOfTopicBanner, int position){
        if(banner.size() > 0) {
            if (banner.size() > 0) {
                viewHolderOfTopicBanner.bannerIv0.setVisibility(View.VISIBLE);
                // default_topic serves both as placeholder and on error. StoreTransformation
                // stretches the cover to the screen width.
                Picasso.with(mContext)
                        .load(banner.get(0).getCover_src())
                        .transform(new StoreTransformation())
                        .error(R.drawable.default_topic)
                        .placeholder(R.drawable.default_topic)
                        .into(viewHolderOfTopicBanner.bannerIv0);
                // The listener gets the row's adapter position, which is 0 for the banner row, and
                // the slot index.
                viewHolderOfTopicBanner.bannerIv0.setOnClickListener(new TopicBannerClickListener(banner.get(0),position,0));
            }else{
                viewHolderOfTopicBanner.bannerIv0.setVisibility(View.GONE);
            }

            if(banner.size()>1){
                viewHolderOfTopicBanner.bannerIv1.setVisibility(View.VISIBLE);
                Picasso.with(mContext)
                        .load(banner.get(1).getCover_src())
                        .transform(new StoreTransformation())
                        .error(R.drawable.default_topic)
                        .placeholder(R.drawable.default_topic)
                        .into(viewHolderOfTopicBanner.bannerIv1);
                viewHolderOfTopicBanner.bannerIv1.setOnClickListener(new TopicBannerClickListener(banner.get(1),position,1));
            }else{
                viewHolderOfTopicBanner.bannerIv1.setVisibility(View.GONE);
            }

            if(banner.size()>2){
                viewHolderOfTopicBanner.bannerIv2.setVisibility(View.VISIBLE);
                Picasso.with(mContext)
                        .load(banner.get(2).getCover_src())
                        .transform(new StoreTransformation())
                        .error(R.drawable.default_topic)
                        .placeholder(R.drawable.default_topic)
                        .into(viewHolderOfTopicBanner.bannerIv2);
                viewHolderOfTopicBanner.bannerIv2.setOnClickListener(new TopicBannerClickListener(banner.get(2),position,2));
            }else{
                viewHolderOfTopicBanner.bannerIv2.setVisibility(View.GONE);
            }

            if(banner.size()>3){
                viewHolderOfTopicBanner.bannerIv3.setVisibility(View.VISIBLE);
                Picasso.with(mContext)
                        .load(banner.get(3).getCover_src())
                        .transform(new StoreTransformation())
                        .error(R.drawable.default_topic)
                        .placeholder(R.drawable.default_topic)
                        .into(viewHolderOfTopicBanner.bannerIv3);
                viewHolderOfTopicBanner.bannerIv3.setOnClickListener(new TopicBannerClickListener(banner.get(3),position,3));
            }else{
                viewHolderOfTopicBanner.bannerIv3.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Carries the topic row's adapter position, the child slot (0 to 2) and the click kind, which
     * are fixed when the row is configured.
     */
    private class TopicOnClickListener implements View.OnClickListener {

        private Topic mTopic;
        private int mTopicPosition;
        private int mChildPosition;
        private int mType;

        public TopicOnClickListener(Topic topic, int topicIndex, int childPosition, int type){
            this.mTopic = topic;
            this.mTopicPosition = topicIndex;
            this.mChildPosition = childPosition;
            this.mType = type;
        }

        @Override
        public void onClick(View v) {
            switch (mType){
                case CLICK_SKIP_MORE:
                    mStoreAdapterListener.topicSkipMore(mTopicPosition);
                    break;
                case CLICK_APP_ADD:
                    mStoreAdapterListener.addAppInTopic(mTopicPosition,mChildPosition);
                    // After an add, the redraw recomputes each button label from isAdded.
                    notifyDataSetChanged();
                    break;
                case CLICK_APP_DETAIL:
                    mStoreAdapterListener.detailAppInTopic(mTopicPosition,mChildPosition);
                    break;
                case CLICK_APP_OPEN:
                    mStoreAdapterListener.openAppInTopic(mTopicPosition,mChildPosition);
                    break;
                default:
                    break;
            }
        }
    }

    private class TopicBannerClickListener implements View.OnClickListener{

        private Topic mTopic;
        private int mIndex;
        private int mChildPosition;

        public TopicBannerClickListener(Topic topic,int index,int childPosition){
            this.mTopic = topic;
            this.mIndex = index;
            this.mChildPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            // Passes the banner row position and the slot that was tapped.
            mStoreAdapterListener.detailTopicInTopicBanner(mIndex,mChildPosition);
        }
    }

    /**
     * Carries only the app row's adapter position and a click kind. For add and open, the listener
     * maps the position to an app itself.
     */
    private class WebAppOnClickListener implements View.OnClickListener{

        private int mPosition;
        private int mType;

        public WebAppOnClickListener(int position,int type){
            this.mPosition = position;
            this.mType = type;
        }

        @Override
        public void onClick(View v) {
            switch (mType){
                case CLICK_APP_ADD:
                    mStoreAdapterListener.addApp(mPosition);
                    notifyDataSetChanged();
                    break;
                case CLICK_APP_OPEN:
                    mStoreAdapterListener.openApp(mPosition);
                    break;
                case ITEM_CLICK:
                    // ListView positions count header views, so the adapter position is shifted by
                    // one when any header is present. For example, with a header, adapter position
                    // 3 is clicked as list position 4; the shift is always 1 whatever the header
                    // count.
                    if(mListView.getHeaderViewsCount() != 0) {
                        mListView.performItemClick(v,mPosition+1,mPosition+1);
                    } else {
                        mListView.performItemClick(v,mPosition,mPosition);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses the same icon, label and listener rules as a topic's first app. The position stays the
     * adapter position, which includes banner and topic rows.
     */
    private void configViewHolderOfWebApp(WebApp webApp, ViewHolderOfWebApp viewHolderOfWebApp, final int position) {
        if(!webApp.getIcon_src().startsWith("http")) {
            viewHolderOfWebApp.iv_icon.setImageResource(R.drawable.ic_launcher);
        } else {
            ImageLoader.getInstance().displayImage(webApp.getIcon_src().trim(), viewHolderOfWebApp.iv_icon, mOptions);
        }
        viewHolderOfWebApp.rb_rating.setProgress(webApp.getRating());
        viewHolderOfWebApp.tv_title.setText(webApp.getName());
        // The section heading is formatted from title, which is empty until setTitle is called.
        viewHolderOfWebApp.tv_web_apps_title.setText(String.format(Utils.getStringById(R.string.other_placeholder), title));
        // The heading's visibility changes only when the context class is named
        // WebAppStoreActivity. In other contexts it keeps whatever the layout or recycled view
        // had.
        if (mContext.getClass().getSimpleName().equals("WebAppStoreActivity")) {
            // The heading shows only on the first app row and only when title differs from the
            // rank string. For example, with 1 banner and 2 topics, it shows at position 3.
            if ((position - topics.size() - mBannerCount == 0) && !(title.equals(Utils.getStringById(R.string.rank_app)))) {
                viewHolderOfWebApp.tv_web_apps_title.setVisibility(View.VISIBLE);
            } else {
                viewHolderOfWebApp.tv_web_apps_title.setVisibility(View.GONE);
            }
        }
        if (webApp.isAdded()) {
            viewHolderOfWebApp.btn_add.setText(Utils.getStringById(R.string.open));
        } else {
            viewHolderOfWebApp.btn_add.setText(Utils.getStringById(R.string.add));
        }
        ButtonRectangle btn_add = viewHolderOfWebApp.btn_add;
        String s = btn_add.getText();
        if (s.equals(Utils.getStringById(R.string.add))) {
            viewHolderOfWebApp.btn_add.setOnClickListener(new WebAppOnClickListener(position, CLICK_APP_ADD));
        } else {
            viewHolderOfWebApp.btn_add.setOnClickListener(new WebAppOnClickListener(position, CLICK_APP_OPEN));
        }

        // Tapping anywhere else in the row is forwarded to the ListView as an item click.
        viewHolderOfWebApp.webAppItemRippleView.setOnClickListener(new WebAppOnClickListener(position, ITEM_CLICK));
    }
    /**
     * The fields are package-private, so the injector class in the same package can assign them.
     * The constructor fills them all from the row view.
     */
    public static class ViewHolderOfWebApp{

        @InjectView(R.id.icon)
        ImageView iv_icon;
        @InjectView(R.id.title)
        TextView tv_title;
        @InjectView(R.id.ratingBar)
        RatingBar rb_rating;
        @InjectView(R.id.add)
        ButtonRectangle btn_add;
        @InjectView(R.id.web_apps_title)
        TextView tv_web_apps_title;
        @InjectView(R.id.webAppItemRippleView)
        LayoutRipple webAppItemRippleView;

        public ViewHolderOfWebApp(View view){
            ButterKnife.inject(this,view);
        }
    }

    /**
     * Holds the title, the skip button and three app slots, each with an icon, name, add button,
     * rating bar and container.
     */
    public static class ViewHolderOfTopic{
        @InjectView(R.id.topicTitle)
        TextView tv_title;
        @InjectView(R.id.topicSkipMoreButton)
        ButtonRectangle btn_skipMore;

        @InjectView(R.id.imageOfTopicItem_one)
        ImageView iv_icon_one;
        @InjectView(R.id.nameOfTopicItem_one)
        TextView tv_name_one;
        @InjectView(R.id.addOfTopicItem_one)
        ButtonRectangle btn_add_one;
        @InjectView(R.id.ratingOfTopicItem_one)
        RatingBar rb_one;

        @InjectView(R.id.imageOfTopicItem_two)
        ImageView iv_icon_two;
        @InjectView(R.id.nameOfTopicItem_two)
        TextView tv_name_two;
        @InjectView(R.id.addOfTopicItem_two)
        ButtonRectangle btn_add_two;
        @InjectView(R.id.ratingOfTopicItem_two)
        RatingBar rb_two;

        @InjectView(R.id.imageOfTopicItem_three)
        ImageView iv_icon_three;
        @InjectView(R.id.nameOfTopicItem_three)
        TextView tv_name_three;
        @InjectView(R.id.addOfTopicItem_three)
        ButtonRectangle btn_add_three;
        @InjectView(R.id.ratingOfTopicItem_three)
        RatingBar rb_three;

        @InjectView(R.id.l_one)
        LinearLayout l_one;
        @InjectView(R.id.l_two)
        LinearLayout l_two;
        @InjectView(R.id.l_three)
        LinearLayout l_three;

        public ViewHolderOfTopic(View view){
            ButterKnife.inject(this,view);
        }
    }

    /**
     * Holds four banner image slots, filled in order by configViewHolderOfTopicBanner.
     */
    public static class ViewHolderOfTopicBanner {
        @InjectView(R.id.top_banner_item_0)
        ImageView bannerIv0;
        @InjectView(R.id.top_banner_item_1)
        ImageView bannerIv1;
        @InjectView(R.id.top_banner_item_2)
        ImageView bannerIv2;
        @InjectView(R.id.top_banner_item_3)
        ImageView bannerIv3;

        public ViewHolderOfTopicBanner(View view){
            ButterKnife.inject(this,view);
        }
    }

    /**
     * Stretches each cover to the screen width and to the pixel height that Utils.dpToPx gives for
     * 100 dp, without keeping the aspect ratio. For example, if that height is 200 px on a 720 px
     * wide screen, a 360 by 100 source is scaled by 2.0 on each axis to 720 by 200.
     */
    private class StoreTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap newBitmap = null;

            try {
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

                float wScreen = dm.widthPixels;
                float hScreen = Utils.dpToPx(100.0F, mContext.getResources());

                float sWidth = source.getWidth();
                float sHeight = source.getHeight();

                Matrix matrix = new Matrix();
                float rateX = wScreen / sWidth;
                float rateY = hScreen / sHeight;
                matrix.postScale(rateX, rateY);

                newBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                        source.getHeight(), matrix,
                        true);
                // Bitmap.createBitmap may return the source itself. The source is recycled only
                // when a new bitmap was made, as Picasso expects from a transformation that
                // replaces its input.
                if (newBitmap != source) {
                    source.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
                newBitmap = null;
            }
            return newBitmap;
        }

        @Override
        public String key() {
            // The key is constant, so Picasso's cache treats every use as the same transformation
            // regardless of screen size.
            return "store()";
        }
    }
}
