/*
 * Builds the teacher's resource screen: a pull-to-refresh article list whose first header holds an
 * auto-turning banner and a grid of article categories, and whose second header is a list heading.
 * initViews inflates the shared header, wires banner, grid and list in that order, requests the
 * categories, then warns by toast if no network is available. Articles are paged through one
 * MessageListInput whose page field is set before each request; every resume and pull-down asks
 * for page 1 with clearList true, and a pull-up asks for the next page with clearList false.
 * Network calls run on an I/O thread and deliver on the main thread; tapping an article opens
 * ArticleDetailActivity with it.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.library.util.NetworkUtil;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ArticleClassifyInfo;
import edu.evbetra.teacher.model.ArticleClassifyInput;
import edu.evbetra.teacher.model.MessageListInfo;
import edu.evbetra.teacher.model.MessageListInput;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Paper library for teacher
 */
public class TeacherPaperLibraryActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    PullToRefreshListView listView;
    ConvenientBanner banner;
    /**
     * One input object reused for every article request; only its page field changes between
     * calls.
     */
    private MessageListInput listInput;
    ArticleListAdapter articleAdapter;
    ArticleClassifyAdapter classifyAdapter;
    /**
     * Starts with one placeholder item; the banner turns automatically only when there is more
     * than one.
     */
    List<MessageListInfo.DataMessageItem> bannerItems;
    private View headerView;
    /**
     * Current article page, starting at 1; a pull-up increments it and a pull-down or resume
     * resets it to 1.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paper_library;
    }

    @Override
    protected void initData() {
        bannerItems = new ArrayList<>();
        MessageListInfo.DataMessageItem dataMessageItem = new MessageListInfo.DataMessageItem();
        dataMessageItem.abstract_img = "res://" + getPackageName() + "/2130837921";
        dataMessageItem.comments_count = 0;
        dataMessageItem.view_count = 0;
        dataMessageItem.title = "";
        bannerItems.add(dataMessageItem);

        listInput = new MessageListInput();
        listInput.page = page;
    }

    @Override
    protected void initListeners() {
        setStatusBarHeight(ActivityUtils.getStatusBarHeight((Context) this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.resource);
        // The back arrow is hidden, so the title bar offers no back control here.
        findViewById(R.id.teacher_title_back_img).setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        // The shared header must be inflated before initBanner and initClassify, which look up
        // their views inside it, and before initArticleList adds it to the list.
        headerView = LayoutInflater.from(this).inflate(R.layout.head_article_library, null);
        initBanner();
        initClassify();
        initArticleList();
        // Categories are requested only here; addClassifyItems appends, so a further call would
        // add them again.
        loadClassify();
        // Only shows a toast; the requests already issued are not cancelled.
        checkNetwork();
    }

    private void initBanner() {
        banner = (ConvenientBanner) headerView.findViewById(R.id.article_banner);
        // Pages come from bannerItems through holders made by the factory, with unfocused and
        // focused drawables for the indicator.
        banner.setPages(new BannerHolderFactory(this) ,bannerItems)
                .setPageIndicator(new int[]{R.drawable.icon_article_banner_unfocused, R.drawable.icon_article_banner_focused}, 5)
                .setOnItemClickListener(new PaperLibraryBannerItemClickListener(this));
    }

    private void initClassify() {
        GridView gridView = (GridView) headerView.findViewById(R.id.gv_article_classify);
        classifyAdapter = new ArticleClassifyAdapter(this, new ArrayList<ArticleClassifyInfo.ClassifyItem>());
        gridView.setAdapter(classifyAdapter);
        // Category taps go to a separate listener, not to this activity's onItemClick.
        gridView.setOnItemClickListener(new ClassifyItemClickListener(this));
    }

    private void initArticleList() {
        articleAdapter = new ArticleListAdapter(this, new ArrayList<MessageListInfo.DataMessageItem>());
        listView = (PullToRefreshListView) findViewById(R.id.message_list_view);
        View headerView1 = LayoutInflater.from(this).inflate(R.layout.head_article_list, null);
        ListView realListView = listView.getRefreshableView();
        // Header order follows the addHeaderView calls, banner and grid first, then the list
        // heading; both are added before setAdapter.
        realListView.addHeaderView(this.headerView);
        realListView.addHeaderView(headerView1);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // This activity handles article taps itself in onItemClick.
        listView.setOnItemClickListener(this);
        listView.setAdapter(articleAdapter);
    }

    private void checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.network_error));
        }
    }

    private void loadClassify() {
        ArticleClassifyInput classifyInput = new ArticleClassifyInput();
        classifyInput.action = "get_categorys";
        ApiClient.getService().getArticleClassify(classifyInput.toMap())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ArticleClassifySubscriber(this));
    }

    /**
     * clearList goes to the subscriber, which decides whether the returned page replaces or
     * extends the list.
     */
    private void loadArticles(MessageListInput listInput, boolean clearList) {
        ApiClient.getService().getMessageList(listInput.toMap())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MessageListSubscriber(this, clearList));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        listInput.page = page;
        loadArticles(listInput, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Moves to the next page before the request, for example from 2 to 3.
        page++;
        listInput.page = page;
        loadArticles(listInput, false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //开始自动翻页
        if (bannerItems.size() > 1) {
            // Turns pages every 3000 ms; with only the placeholder item this is skipped.
            banner.startTurning(3000L);
        }
        // Runs on every resume, including the first. It restarts at page 1 and passes clearList
        // true, so paging continues consistently from the first page.
        page = 1;
        listInput.page = page;
        loadArticles(listInput, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止翻页
        banner.stopTurning();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With headers present, parent.getAdapter() is the wrapping adapter; header rows return
        // null from getItem, so the null check ignores taps on them.
        MessageListInfo.DataMessageItem dataMessageItem = (MessageListInfo.DataMessageItem) parent.getAdapter().getItem(position);
        if (dataMessageItem != null) {
            Intent intent = new Intent(this, ArticleDetailActivity.class);
            // The item goes in as an extra, which the putExtra overload in use requires to be
            // Serializable or Parcelable.
            intent.putExtra("content", dataMessageItem);
            startActivity(intent);
        }
    }

    /**
     * createView stores the page's child views in fields, and UpdateUI fills them, so createView
     * must run first.
     */
    class ArticleBannerHolder implements com.bigkoo.convenientbanner.holder.Holder<MessageListInfo.DataMessageItem> {
        private TextView viewCountView;
        private TextView commentCountView;
        private TextView titleView;
        private SimpleDraweeView coverView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_top_article_page, null);
            viewCountView = (TextView) view.findViewById(R.id.tv_view_count);
            commentCountView = (TextView) view.findViewById(R.id.tv_comment_count);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            coverView = (SimpleDraweeView) view.findViewById(R.id.sd_cover);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, MessageListInfo.DataMessageItem dataMessageItem) {
            coverView.setImageURI(Uri.parse(dataMessageItem.abstract_img));
            titleView.setText(dataMessageItem.title);
            viewCountView.setText(String.valueOf(dataMessageItem.view_count));
            commentCountView.setText(String.valueOf(dataMessageItem.comments_count));
        }
    }

    class ArticleClassifyAdapter extends BaseAdapter {
        private Context context;
        private List<ArticleClassifyInfo.ClassifyItem> classifyItems;

        private ArticleClassifyAdapter(Context context, List<ArticleClassifyInfo.ClassifyItem> classifyItems) {
            this.context = context;
            this.classifyItems = classifyItems;
        }

        /**
         * Appends without clearing; a null list is ignored and causes no notify.
         */
        final void addClassifyItems(List<ArticleClassifyInfo.ClassifyItem> carts) {
            if (carts != null) {
                classifyItems.addAll(carts);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return classifyItems == null ? 0 : classifyItems.size();
        }

        @Override
        public Object getItem(int position) {
            // A null list or a negative position returns a new empty ClassifyItem instead of
            // throwing.
            return (classifyItems == null || position > classifyItems.size() || position < 0) ?
                            new ArticleClassifyInfo.ClassifyItem() :
                            classifyItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassifyViewHolder classifyViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_article_classify, null);
                classifyViewHolder = new ClassifyViewHolder(convertView);
                convertView.setTag(classifyViewHolder);
            } else {
                classifyViewHolder = (ClassifyViewHolder) convertView.getTag();
            }

            ArticleClassifyInfo.ClassifyItem classifyItem = classifyItems.get(position);
            if (classifyItem != null) {
                // A null icon URL or name is not applied to the row.
                if (classifyItem.icon_url != null) {
                    classifyViewHolder.iconView.setImageURI(Uri.parse(classifyItem.icon_url));
                }
                if (classifyItem.name != null) {
                    classifyViewHolder.nameView.setText(classifyItem.name);
                }
            }

            return convertView;
        }

        private class ClassifyViewHolder {
            private SimpleDraweeView iconView;
            private TextView nameView;

            private ClassifyViewHolder(View view) {
                iconView = (SimpleDraweeView) view.findViewById(R.id.imageView8);
                nameView = (TextView) view.findViewById(R.id.tv_classify_name);
            }
        }
    }

    class ArticleListAdapter extends BaseAdapter {
        private Context context;
        private List<MessageListInfo.DataMessageItem> articles;

        private ArticleListAdapter(Context context, List<MessageListInfo.DataMessageItem> articles) {
            this.context = context;
            this.articles = articles;
        }

        /**
         * Clears only when the new batch is non-empty, but always notifies. With 10 rows, an empty
         * refresh keeps the 10, a refresh of 5 leaves 5, and a load-more of 5 gives 15.
         */
        final void updateArticles(List<MessageListInfo.DataMessageItem> updatedArticles, boolean clearOld) {
            if (updatedArticles != null && updatedArticles.size() > 0) {
                if (clearOld) {
                    this.articles.clear();
                }
                this.articles.addAll(updatedArticles);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return articles == null ? 0 : articles.size();
        }

        @Override
        public Object getItem(int position) {
            // A null list or a negative position returns a new empty DataMessageItem.
            return (articles == null || position > articles.size() || position < 0) ?
                            new MessageListInfo.DataMessageItem() :
                            articles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArticleViewHolder articleViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_message_article, null);
                articleViewHolder = new ArticleViewHolder(convertView);
                convertView.setTag(articleViewHolder);
            } else {
                articleViewHolder = (ArticleViewHolder) convertView.getTag();
            }
            MessageListInfo.DataMessageItem article = articles.get(position);
            if (article != null) {
                articleViewHolder.titleView.setText(article.title);
                // A null cover URL is skipped rather than parsed.
                if (article.abstract_img != null) {
                    articleViewHolder.coverView.setImageURI(Uri.parse(article.abstract_img));
                }
                articleViewHolder.contentView.setText(article.content);
                // Concatenating with "" makes the count text, so it is not taken as a string
                // resource id.
                articleViewHolder.seenCountView.setText("" + article.view_count);
                articleViewHolder.commentCountView.setText("" + article.comments_count);
            }
            return convertView;
        }

        public class ArticleViewHolder {
            private TextView titleView;
            private TextView contentView;
            private TextView seenCountView;
            private TextView commentCountView;
            private SimpleDraweeView coverView;

            public ArticleViewHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.tv_article_title);
                contentView = (TextView) view.findViewById(R.id.tv_article_content);
                seenCountView = (TextView) view.findViewById(R.id.tv_seen_count);
                commentCountView = (TextView) view.findViewById(R.id.tv_comment_count);
                coverView = (SimpleDraweeView) view.findViewById(R.id.sdv_article_icon);
            }
        }
    }

}
