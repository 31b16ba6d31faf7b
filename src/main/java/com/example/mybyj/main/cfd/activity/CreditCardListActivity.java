/*
 * Shows a pull-to-refresh list of hot banks and hot credit cards. requestData posts one request,
 * and BanklistHandler takes the reply, replaces the single DataBean in groupList and notifies
 * SectionAdapter. That adapter has either zero or two rows: a bank grid built from the bean's ad
 * entries and a card list built from its list entries. Each row holds its own inner RecyclerView
 * whose adapter is rebuilt on every bind. Tapping a bank or an eligible card opens its link in
 * WebViewActivity2.
 */
package com.example.mybyj.main.cfd.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.mybyj.BaseActivity;
import com.example.mybyj.MyApplication;
import com.example.mybyj.R;
import com.example.mybyj.addfunction.WebViewActivity2;
import com.example.mybyj.main.cfd.bean.BanklistBean;
import com.example.mybyj.main.cfd.fragment.Home4Fragment;
import com.example.mybyj.net.CallUrls;
import com.example.mybyj.net.Http;
import com.example.mybyj.util.GlideCircleTransform;
import com.example.mybyj.util.GridSpacingItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.home_credit_card_list)
public class CreditCardListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.home_credit_card_list_back)
    private ImageView back;
    @ViewInject(R.id.home_credit_card_list_recycler)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Http replies are handled here; the handler reaches the activity only through a weak
     * reference.
     */
    private Handler mHandler = new BanklistHandler(this);
    /**
     * Stays 1 in this class, so every successful reply clears groupList before adding.
     */
    private int pageNum = 1;
    /**
     * Shared by reference with SectionAdapter, so the handler's changes are what the adapter
     * reads; it holds at most one DataBean.
     */
    private List<BanklistBean.DataBean> groupList = new ArrayList<>();
    private SectionAdapter sectionAdapter;

    @Override
    public void onRefresh() {
        // Called on a pull; the spinner stays on until BanklistHandler receives any reply.
        swipeRefreshLayout.setRefreshing(true);
        requestData();
    }

    @Override
    protected void initView() {
        // Moves the spinner 48 dp down, converted to pixels, and cycles four holo colors while
        // loading.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setProgressViewOffset(false, 0, Home4Fragment.dip2px(this, 48));
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        back.setOnClickListener(this);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given groupList itself, not a copy, so later changes show after
        // notifyDataSetChanged.
        sectionAdapter = new SectionAdapter(groupList);
        recyclerView.setAdapter(sectionAdapter);
        // The first load runs without the spinner, since setRefreshing(true) is only called in
        // onRefresh.
        requestData();
    }

    private void requestData() {
        Map<String, Object> map = new HashMap<>();
        map.put("product_id", MyApplication.getAppPackageID());
        // The same fixed sign value is sent by the splash screen's init request.
        map.put("sign", "asd");
        Http.post(this, CallUrls.BANKLIST, map, mHandler, BanklistBean.class, 1);
    }

    private static class BanklistHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public BanklistHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CreditCardListActivity activity = (CreditCardListActivity) weakReference.get();
            // A null referent means the activity is gone, so the reply is dropped.
            if (activity == null) {
                return;
            }
            // Every reply ends a refresh; a failed one keeps the list as it was.
            activity.swipeRefreshLayout.setRefreshing(false);
            if (msg == null || msg.obj == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    BanklistBean groupData = (BanklistBean) msg.obj;
                    // Only ret 200 with non-null data changes the list; any other reply leaves the
                    // rows as shown.
                    if (groupData.getRet() == 200) {
                        if (groupData.getData() != null) {

                            if (activity.pageNum == 1) {
                                activity.groupList.clear();
                            }
                            // The whole response becomes one DataBean, and both sections read it
                            // from index 0.
                            activity.groupList.add(groupData.getData());
                            activity.sectionAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.home_credit_card_list_back:
                finish();
                break;
        }
    }

    /**
     * Outer adapter: row 0 is the bank grid and row 1 the card list. getItemViewType returns the
     * position, and onCreateViewHolder maps 0 to BankSectionHolder and any other type to
     * CardSectionHolder.
     */
    class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<BanklistBean.DataBean> groupList;

        public SectionAdapter(List<BanklistBean.DataBean> groupList) {
            this.groupList = groupList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 0:
                    // Both sections inflate the same layout; they differ in title, inner layout
                    // manager and which of View1 and View2 stay visible.
                    holder = new BankSectionHolder(0, LayoutInflater.from(CreditCardListActivity.this).inflate(R.layout.home_credit_caid_list_item1, parent, false));
                    break;
                // Any type other than 0, which with two rows can only be 1.
                default:
                    holder = new CardSectionHolder(1, LayoutInflater.from(CreditCardListActivity.this).inflate(R.layout.home_credit_caid_list_item1, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both rows read the first DataBean, not groupList.get(position), so groupList must
            // not be empty whenever getItemCount is non-zero, which the 0-or-2 rule keeps.
            BanklistBean.DataBean bean = groupList.get(0);
            if (holder instanceof BankSectionHolder) {
                ((BankSectionHolder) holder).setDatas(bean);
            } else if (holder instanceof CardSectionHolder) {
                ((CardSectionHolder) holder).setDatas(bean);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Using the position as the view type keeps the two rows in separate recycling pools.
            return position;
        }

        @Override
        public int getItemCount() {
            // Two rows once any data has arrived, none before; an empty list gives 0, and no
            // section holder is built.
            return groupList.size() == 0 ? 0 : 2;
        }

        class BankSectionHolder extends RecyclerView.ViewHolder {
            private int viewType;
            private TextView home_credit_caid_list_item1_title;
            private RecyclerView home_credit_caid_list_item1_recycler;
            private View view1;
            private View view2;

            /**
             * viewType is 0 here and is passed on to BankAdapter.
             */
            public BankSectionHolder(int viewType, View itemView) {
                super(itemView);
                this.viewType = viewType;
                home_credit_caid_list_item1_title = itemView.findViewById(R.id.home_credit_caid_list_item1_title);
                home_credit_caid_list_item1_recycler = itemView.findViewById(R.id.home_credit_caid_list_item1_recycler);
                view1 = itemView.findViewById(R.id.View1);
                view2 = itemView.findViewById(R.id.View2);
                // Added once in the constructor rather than in setDatas, so rebinding this holder
                // does not add another decoration. The animator change below applies to the
                // activity's outer recyclerView, not this inner grid.
                home_credit_caid_list_item1_recycler.addItemDecoration(new GridSpacingItemDecoration(2, 30, false));
                ((SimpleItemAnimator) recyclerView.getItemAnimator())
                        .setSupportsChangeAnimations(false); // 取消动画 防止闪烁
            }
            private void setDatas(BanklistBean.DataBean bean) {
                home_credit_caid_list_item1_title.setText("热门银行");
                // A new two-column GridLayoutManager and BankAdapter are made on each bind, so a
                // refresh replaces the whole grid.
                home_credit_caid_list_item1_recycler.setLayoutManager(new GridLayoutManager(CreditCardListActivity.this, 2));
                // bean.getAd() must not be null, since BankAdapter sizes itself from it.
                BankAdapter adapter = new BankAdapter(viewType, bean.getAd());
                home_credit_caid_list_item1_recycler.setAdapter(adapter);
            }

            class BankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
                private List<BanklistBean.DataBean.ListBean> list;

                private List<BanklistBean.DataBean.AdBean> ad;
                /**
                 * Kept from the section, but onCreateViewHolder ignores it and builds a BankHolder
                 * for every item.
                 */
                private int viewTypes = 0;

                public BankAdapter(int viewTypes , List<BanklistBean.DataBean.AdBean> ad) {
                    this.viewTypes = viewTypes;
                    this.ad = ad;
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new BankHolder(LayoutInflater.from(CreditCardListActivity.this).inflate(R.layout.home_credit_caid_list_item1_item,parent,false));
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    // Position indexes ad directly, one grid cell per ad entry.
                    if (holder instanceof BankHolder) {
                        ((BankHolder) holder).setDatas(ad.get(position));
                    }
                }

                @Override
                public int getItemCount() {
                    // An empty ad list leaves the grid empty under its heading.
                    return  ad.size() ;
                }

                class BankHolder extends RecyclerView.ViewHolder{
                    private ImageView image;
                    private TextView title;
                    private TextView subtitle;
                    public BankHolder(View itemView) {
                        super(itemView);
                        image = itemView.findViewById(R.id.image);
                        title = itemView.findViewById(R.id.title);
                        subtitle = itemView.findViewById(R.id.subtitle);
                    }
                    private void setDatas(BanklistBean.DataBean.AdBean ad){
                        // The image is cropped by GlideCircleTransform, and ic_launcher replaces a
                        // failed load.
                        Glide.with(CreditCardListActivity.this).load(ad.getImgUrl()).error(R.mipmap.ic_launcher).transform(new GlideCircleTransform(CreditCardListActivity.this)).into(image);
                        title.setText(ad.getTitle());
                        subtitle.setText(ad.getSubTitle());
                        // The listener is set on each bind, so a recycled cell opens the link of
                        // the ad it now shows, with that ad's title passed along.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(CreditCardListActivity.this, WebViewActivity2.class);
                                it.putExtra("url", ad.getLinkUrl());
                                it.putExtra("title", ad.getTitle());
                                startActivity(it);
                            }
                        });
                    }

                }
            }
        }

        class CardSectionHolder extends RecyclerView.ViewHolder {
            private int viewType;

            private TextView home_credit_caid_list_item1_title;
            private RecyclerView home_credit_caid_list_item1_recycler;
            private View view1;
            private View view2;

            /**
             * viewType is 1 for this section.
             */
            public CardSectionHolder(int viewType, View itemView) {
                super(itemView);
                this.viewType = viewType;
                home_credit_caid_list_item1_title = itemView.findViewById(R.id.home_credit_caid_list_item1_title);
                home_credit_caid_list_item1_recycler = itemView.findViewById(R.id.home_credit_caid_list_item1_recycler);
                view1 = itemView.findViewById(R.id.View1);
                view2 = itemView.findViewById(R.id.View2);
            }

            private void setDatas(BanklistBean.DataBean bean) {
                // Hiding View1 and View2 is what sets this section apart from the bank section in
                // the shared layout.
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                home_credit_caid_list_item1_title.setText("热门信用卡");
                // A vertical list this time; a new CardAdapter is set on every bind from
                // bean.getList(), which must not be null.
                home_credit_caid_list_item1_recycler.setLayoutManager(new LinearLayoutManager(CreditCardListActivity.this));
                CardAdapter adapter = new CardAdapter(bean.getList());
                home_credit_caid_list_item1_recycler.setAdapter(adapter);
            }

            class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


                /**
                 * Always 0, so every card uses the same CardHolder type.
                 */
                private int viewTypes = 0;
                private List<BanklistBean.DataBean.ListBean> list;

                public CardAdapter(List<BanklistBean.DataBean.ListBean> list) {
                    this.list = list;
                }

                @Override
                public int getItemViewType(int position) {
                    return viewTypes;
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new CardHolder(LayoutInflater.from(CreditCardListActivity.this).inflate(R.layout.home_credit_card, parent, false));
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    if (holder instanceof CardHolder) {
                        // The last position is marked as the footer: with 3 cards, position 2 gets
                        // true and hides its separator line.
                        if (list.size() - 1 == position){
                            ((CardHolder) holder).setDatas(list.get(position),true);
                        } else {
                            ((CardHolder) holder).setDatas(list.get(position),false);
                        }
                    }
                }

                @Override
                public int getItemCount() {
                    // An empty list leaves the card section empty under its title.
                    return list.size();
                }

                class CardHolder extends RecyclerView.ViewHolder {

                    private ImageView imageView;
                    private TextView home_credit_card_title1;
                    private TextView home_credit_card_title2;
                    private TextView home_credit_card_title3;
                    private LinearLayout home_credit_card_bq;
                    /**
                     * These four are all set to 20 on bind, but only right is used, as the gap
                     * after each tag.
                     */
                    private int top;
                    private int right;
                    private int bottom;
                    private int left;
                    private View linesview;

                    public CardHolder(View itemView) {
                        super(itemView);
                        imageView = itemView.findViewById(R.id.home_credit_card_image);
                        home_credit_card_title1 = itemView.findViewById(R.id.home_credit_card_title1);
                        home_credit_card_title2 = itemView.findViewById(R.id.home_credit_card_title2);
                        home_credit_card_title3 = itemView.findViewById(R.id.home_credit_card_title3);
                        home_credit_card_bq = itemView.findViewById(R.id.home_credit_card_bq);
                        linesview = itemView.findViewById(R.id.linesview);
                    }

                    private void setDatas(BanklistBean.DataBean.ListBean listBean, boolean isfoot) {
                        if (isfoot) {
                            // Visibility is set both ways because the holder may be recycled from
                            // a footer or a non-footer position.
                            linesview.setVisibility(View.GONE);
                        }else {
                            linesview.setVisibility(View.VISIBLE);
                        }
                        // R.mipmap.yhk is shown when the card image fails to load.
                        Glide.with(CreditCardListActivity.this).load(listBean.getImgUrl()).error(R.mipmap.yhk).into(imageView);
                        home_credit_card_title1.setText(listBean.getTitle());
                        home_credit_card_title2.setText(listBean.getSubTitle());
                        // getExtend_field() must be non-null; an apply count of 120 shows as
                        // "120人已申请".
                        home_credit_card_title3.setText(listBean.getExtend_field().getApply() + "人已申请");

                        bottom = 20;
                        right = 20;
                        top = 20;
                        left = 20;
                        // A recycled holder still holds its old tags, so they are cleared first.
                        home_credit_card_bq.removeAllViews();
                        // One TextView tag is made per type_class entry, with 10sp green text on
                        // the home_bq_bg background; two entries add two tags.
                        for (String string : listBean.getExtend_field().getType_class()) {
                            TextView textView = new TextView(CreditCardListActivity.this);
                            textView.setText(string);
                            textView.setTextSize(10);
                            textView.setTextColor(Color.parseColor("#13CA87"));
                            textView.setBackgroundResource(R.drawable.home_bq_bg);
                            textView.setPadding(10, 8, 10, 8);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Margin order is left, top, right, bottom, so only the right side
                            // gets the 20 px gap.
                            params.setMargins(0, 0, right, 0);
                            textView.setLayoutParams(params);
                            home_credit_card_bq.addView(textView);
                        }

                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only a card whose linkStart is "1" and whose linkUrl is
                                // non-empty opens, and others ignore the tap. linkStart must not
                                // be null, since equals is called on it.
                                if (listBean.getLinkStart().equals("1") && !TextUtils.isEmpty(listBean.getLinkUrl())) {
                                    Intent it = new Intent(CreditCardListActivity.this, WebViewActivity2.class);
                                    it.putExtra("url", listBean.getLinkUrl());
                                    it.putExtra("title", listBean.getTitle());
                                    startActivity(it);
                                }
                            }
                        });
                    }

                }
            }

        }
    }
}
