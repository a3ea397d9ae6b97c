/*
 * Shows a product's reviews. On start, two POST requests fetch the shop's rating comparison and
 * the first page of reviews; the first successful review reply also fills the overall score, the
 * per-filter counts and the stars. Tapping the all, good, normal or bad filter resets the list
 * state and requests page 1 of the new type. Stopping a scroll with the footer in view asks for
 * the next page. Review pages are appended to one list behind the adapter, so a filter switch
 * clears it first. Paging is gated by ifncanloadmore, and replies from an abandoned filter are
 * dropped by comparing a captured filterno with the current one.
 */
package com.sylarix.nb25.ui;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.adapter.CommentListAdapter;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.CommentModel;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.SysExitUtil;
import com.sylarix.nb25.utils.WhichStars;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 基于org.kymjs.kjframe框架获取商品评价列表及评价的星级等信息
 */
public class CommentActivity extends KJActivity implements AbsListView.OnScrollListener {

    @BindView(id = R.id.comment_listview)
    private ListView comment_listview;
    @BindView(id = R.id.progress_bar)
    private ProgressBar ProgressBar;
    @BindView(id = R.id.txt_loading)
    private TextView txt_loading;
    @BindView(id = R.id.txt_score)
    private TextView txt_score;
    @BindView(id = R.id.txt_score1)
    private TextView txt_score1;
    @BindView(id = R.id.txt_score1_rate)
    private TextView txt_score1_rate;
    @BindView(id = R.id.txt_score2)
    private TextView txt_score2;
    @BindView(id = R.id.txt_score2_rate)
    private TextView txt_score2_rate;
    @BindView(id = R.id.txt_score3)
    private TextView txt_score3;
    @BindView(id = R.id.txt_score3_rate)
    private TextView txt_score3_rate;
    @BindView(id = R.id.txt_comment_all)
    private TextView txt_comment_all;
    @BindView(id = R.id.txt_comment_good)
    private TextView txt_comment_good;
    @BindView(id = R.id.txt_comment_middle)
    private TextView txt_comment_middle;
    @BindView(id = R.id.txt_comment_bad)
    private TextView txt_comment_bad;
    @BindView(id = R.id.txt_comment_photo)
    private TextView txt_comment_photo;
    @BindView(id = R.id.txt_comment_all_num)
    private TextView txt_comment_all_num;
    @BindView(id = R.id.txt_comment_good_num)
    private TextView txt_comment_good_num;
    @BindView(id = R.id.txt_comment_middle_num)
    private TextView txt_comment_middle_num;
    @BindView(id = R.id.txt_comment_bad_num)
    private TextView txt_comment_bad_num;
    @BindView(id = R.id.txt_comment_photo_num)
    private TextView txt_comment_photo_num;

    @BindView(id = R.id.img_star)
    private ImageView img_star;

    @BindView(id = R.id.index_left_arrow, click = true)
    private ImageButton index_left_arrow;
    @BindView(id = R.id.img_backtohome, click = true)
    private ImageButton img_backtohome;

    @BindView(id = R.id.LY_comment_all, click = true)
    private LinearLayout LY_comment_all;
    @BindView(id = R.id.LY_comment_good, click = true)
    private LinearLayout LY_comment_good;
    @BindView(id = R.id.LY_comment_middle, click = true)
    private LinearLayout LY_comment_middle;
    @BindView(id = R.id.LY_comment_bad, click = true)
    private LinearLayout LY_comment_bad;
    @BindView(id = R.id.LY_comment_photo, click = true)
    private LinearLayout LY_comment_photo;

    /**
     * pg and MD_TV belong to the footer view moreView, not to the activity layout, so initData
     * finds them through moreView.
     */
    private ProgressBar pg;// 正在加载图标
    private TextView MD_TV;// 正在加载更多！！！
    private int lastVisibleIndex;// 最后一个可见的Item，默认为0
    private View moreView;// 正在加载更多！！！View

    private CommentListAdapter CLA;

    KJHttp kjh = new KJHttp();
    /**
     * Shared by every review request: each call of GetGoodCommentInfoByPost writes the same keys
     * again with the current type and page, while the shop score request builds its own params.
     */
    HttpParams params = new HttpParams();

    PostBack pb = new PostBack();

    String gid = "";// 商品id

    String type = "all";// 当前页得类型

    private int MaxDateNum = 1000;// 默认最大的取值范围

    private String Nowpage = "1";// 评价列表当前页的值
    String pagesize = Constants.pagesize;// 列表每页显示的条数
    /**
     * Parsed once when the activity is created, so Constants.pagesize must hold a decimal integer;
     * loadMoreDate divides by it, so it must not be zero.
     */
    int intpagesize = Integer.valueOf(pagesize);// 列表每页显示的条数
    /**
     * Blocks paging until the first page of the current filter has arrived, so a scroll during a
     * reload cannot request page 2 of stale data, and while a next page is awaited, so that page
     * is not requested twice.
     */
    private boolean ifncanloadmore = false;

    private int filterno = 0;// 筛选切换的次数，旧筛选迟到的回复据此丢弃

    boolean ifneedload = true;// 是否需要加载评分汇总


    private ArrayList<CommentModel> CMModelList = new ArrayList<CommentModel>();// 商品评价信息ArrayList

    /**
     * Registers the activity in SysExitUtil.activityList, which onDestroy undoes, and reads the
     * product id that both requests send.
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_comment);
        SysExitUtil.activityList.add(this);

        // Both requests are skipped with a toast when this id is empty.
        gid = getIntent().getStringExtra("gid");// 传入的商品id
    }

    @Override
    public void initData() {
        // The list stays hidden behind the central spinner and text until JsonGoodComment has
        // parsed the first page.
        comment_listview.setVisibility(View.GONE);

        // Must be set before any reply arrives, because CompareRate and ChengeTxtColor look up
        // every colour through it.
        resource = getBaseContext().getResources();

        // ================正在加载动态显示样式==============================
        moreView = getLayoutInflater().inflate(R.layout.moredata, null);
        this.ProgressBar.setVisibility(View.VISIBLE);
        this.txt_loading.setVisibility(View.VISIBLE);

        pg = (ProgressBar) moreView.findViewById(R.id.pg);
        MD_TV = (TextView) moreView.findViewById(R.id.MD_TV);

        Function.IfLogin(this);// 判断是否已经登陆

        // Attaches the footer and adapter before the first request, so the reply always finds an
        // adapter to notify.
        BindList();// 绑定评价列表

        GetShopScoreByPost();// 动态获取商家评分信息

        GetGoodCommentInfoByPost();// 商品评价信息

    }

    /**
     * The four filter cases share one path: set type to the filter value the server expects, reset
     * the list and paging through CommonData, then request page 1. Taps on any other bound view,
     * LY_comment_photo included, reach default and change nothing.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.index_left_arrow:
                this.finish();
                break;
            case R.id.img_backtohome:
                showActivity(CommentActivity.this, HomeActivity.class);
                break;
            case R.id.LY_comment_all:// 全部评价
                type = "all";
                CommonData();
                GetGoodCommentInfoByPost();
                break;
            case R.id.LY_comment_good:// 全部好评
                type = "good";
                CommonData();
                GetGoodCommentInfoByPost();
                break;
            case R.id.LY_comment_middle:// 全部中评
                type = "normal";
                CommonData();
                GetGoodCommentInfoByPost();
                break;
            case R.id.LY_comment_bad:// 全部差评
                type = "bad";
                CommonData();
                GetGoodCommentInfoByPost();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in setRootView.
        SysExitUtil.activityList.remove(this);
    }

    /**
     * The footer is added before setAdapter, which older Android versions require for footers. The
     * list given to the adapter is the one JsonGoodComment appends to and CommonData clears.
     */
    protected void BindList() {
        comment_listview.addFooterView(moreView);
        CLA = new CommentListAdapter(CommentActivity.this, CMModelList);
        comment_listview.setAdapter(CLA);
        comment_listview.setOnScrollListener(this);
    }

    // 加载更多的评价数据
    private void loadMoreDate() {
        // Works out the next page from how many rows the adapter reports. A whole number of full
        // pages means more rows may exist, and a remainder means the last reply was short.
        if (!ifncanloadmore) {
            return;
        }
        int count = CLA.getCount();
        int nowpage = count / intpagesize;
        // With a page size of 10, a count of 20 gives page 2 and no remainder, so page 3 is
        // requested. A count of 25 or 0 stops here and hides the footer spinner and text.
        if (nowpage == 0 || count % intpagesize != 0) {
            pg.setVisibility(View.GONE);
            MD_TV.setVisibility(View.GONE);
            return;
        } else {
            nowpage = nowpage + 1;
            Nowpage = String.valueOf(nowpage);
            // Cleared before sending, so further idle scrolls at the bottom do nothing until the
            // reply, or a failure, sets it again.
            ifncanloadmore = false;
            GetGoodCommentInfoByPost();
        }

    }

    /**
     * 获取商家评分信息
     */
    private void GetShopScoreByPost() {
        // Builds its own HttpParams from the common parameters plus goodid. The review request
        // names the same id goods_id, so the two key names are not interchangeable.
        HttpParams params = new HttpParams();

        Hashtable<String, String> ht = Function.CommonPara_Noid();
        Iterator<?> ia = ht.keySet().iterator();
        while (ia.hasNext()) {
            String key_id = (String) ia.next();
            String key_value = ht.get(key_id);

            // 参数设置
            params.put(key_id, key_value);

        }
        params.put("goodid", gid);// 商品id参数

        // 商品ID不为空时才发起请求
        if (!gid.equals("")) {
            // A success passes the raw body to JsonShopScore. A failure only shows a toast with
            // the error number and message, so the score rows keep whatever they showed before.
            kjh.post(Constants.commonUrlFirst + Constants.shopcommentscore, params,
                    new HttpCallBack() {

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            JsonShopScore(t);
                        }

                        // 网站访问访问错误时执行该方法
                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            ViewInject.toast(Constants.weberrordes + Constants.weberrorcode + errorNo
                                    + Constants.weberrormsg + strMsg);

                        }
                    });
        } else {
            ViewInject.toast("商品列表ID传输错误");
        }

    }

    /**
     * 解析商家评分信息json
     */
    private void JsonShopScore(String response) {
        // Each of the three criteria reads a current value from data.new and a past one from
        // data.ago. The comprehensive reads are not used, but getString still throws if either key
        // is missing. Any exception, including a parse error inside CompareRate, ends in the
        // dialog in the catch below.
        try {
            JSONObject mainObject = new JSONObject(response);
            String state = mainObject.getString("state");
            if (state.equals("1")) {// 返回状态正常

                JSONObject JO = mainObject.getJSONObject("data");

                JSONObject JONowScore = JO.getJSONObject("new");// 当前数据
                JONowScore.getString("comprehensive");// 综合评分
                String now_fahuo = JONowScore.getString("deliverycredit");// 发货速度
                String now_fuwu = JONowScore.getString("servicecredit");// 服务态度
                String now_desccredit = JONowScore.getString("desccredit");// 描述相符

                JSONObject JOAgoScore = JO.getJSONObject("ago");// 过去的数据
                JOAgoScore.getString("comprehensive");// 过去的综合评分
                String ago_fahuo = JOAgoScore.getString("deliverycredit");// 发货速度
                String ago_fuwu = JOAgoScore.getString("servicecredit");// 服务态度
                String ago_desccredit = JOAgoScore.getString("desccredit");// 描述相符

                // txt_score1 to txt_score3 hold description match, service and delivery, in that
                // order, matching the miaoshu, fuwu and fahuo rows of CompareRate.
                txt_score1.setText(now_desccredit);
                txt_score2.setText(now_fuwu);
                txt_score3.setText(now_fahuo);

                // 比较当前数据与过去数据的变化率
                CompareRate("miaoshu", now_desccredit, ago_desccredit);
                CompareRate("fuwu", now_fuwu, ago_fuwu);
                CompareRate("fahuo", now_fahuo, ago_fahuo);

            } else {
                // Any state other than "1" goes to Function.DealStateNot1 with the whole response
                // and the dialog title and message.
                Function.DealStateNot1(CommentActivity.this, mainObject,
                        "查看评价页面出错", "商铺评分数据获取错误");
            }
        } catch (Exception e) {
            Function.AlertErrorDialog(CommentActivity.this, "查看评价页面出错",
                    "商铺评分数据获取错误：" + e.toString());
        }
    }

    /**
     * 获取动态商品评价的信息
     */
    private void GetGoodCommentInfoByPost() {

        // Re-adds the common parameters on every call, since params is the shared field.
        Hashtable<String, String> ht = Function.CommonPara_Noid();
        Iterator<?> ia = ht.keySet().iterator();
        while (ia.hasNext()) {
            String key_id = (String) ia.next();
            String key_value = ht.get(key_id);

            // 参数设置
            params.put(key_id, key_value);

        }
        params.put("goods_id", gid);// 商品id参数
        params.put("type", type);// 参数
        // page:当前页,pagesize:每页数据量
        params.put("page", Nowpage);// 参数
        params.put("pagesize", pagesize);// 参数
        // Copied at send time. CommonData increments the field, so a reply whose copy no longer
        // matches belongs to a filter the user has left.
        final int no = filterno;
        // 商品ID不为空时才发起请求
        if (!gid.equals("")) {
            kjh.post(Constants.commonUrlFirst + Constants.goodEvlPara, params,
                    new HttpCallBack() {

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            // A reply for a filter the user has since left is dropped; any reply
                            // for the current one lets paging go on, or try again.
                            if (no == filterno) {
                                ifncanloadmore = true;
                                JsonGoodComment(t);
                            }
                        }

                        // 网站访问访问错误时执行该方法
                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            // Re-enabled without the filterno check, so a later idle scroll at the
                            // bottom can try again. loadMoreDate recomputes the page from the row
                            // count, so the retry asks for the same page.
                            ifncanloadmore = true;
                            ViewInject.toast(Constants.weberrordes + Constants.weberrorcode + errorNo
                                    + Constants.weberrormsg + strMsg);
                        }
                    });
        } else {
            ViewInject.toast("商品列表ID传输错误");
        }

    }

    /**
     * 解析商品评价信息json
     */
    private void JsonGoodComment(String response) {
        // Parses one page for the current filter. The first successful reply also fills the
        // summary; then the page's rows are appended to CMModelList and the list is revealed.
        try {
            JSONObject mainObject = new JSONObject(response);
            String state = mainObject.getString("state");
            if (state.equals("1")) {// 返回状态正常

                if (ifneedload) {
                    // goods_score获取商品评分,total内含all:所有评价、good:好评、normal:中评、bad:差评数量
                    String score = mainObject.getString("goods_score");
                    JSONObject JOtotal = mainObject.getJSONObject("total");
                    String allnum = JOtotal.getString("all");
                    String goodnum = JOtotal.getString("good");
                    String normalnum = JOtotal.getString("normal");
                    String badnum = JOtotal.getString("bad");

                    // A non-numeric score throws into the catch. A score of 4.86 shows as "4.9",
                    // while exactly 0 keeps "0.0" without formatting.
                    float fscore = Float.parseFloat(score);
                    String strtoscore = "0.0";
                    if (fscore != (float) 0) {
                        DecimalFormat decimalFormat = new DecimalFormat("0.0");
                        strtoscore = decimalFormat.format(fscore);
                    }

                    txt_score.setText(strtoscore);

                    txt_comment_all_num.setText(allnum);
                    txt_comment_good_num.setText(goodnum);
                    txt_comment_middle_num.setText(normalnum);
                    txt_comment_bad_num.setText(badnum);
                    // 显示星星
                    WhichStars ws = new WhichStars(CommentActivity.this, score,
                            img_star);
                    ws.addStars();

                }

                // Cleared whether or not the summary ran, so filter switches and later pages skip
                // goods_score and total. The counts and overall score stay as first loaded for the
                // activity's lifetime.
                ifneedload = false;
                JSONArray jsonArray = mainObject.getJSONArray("data");
                // Rows are appended: pages build up under one filter, and within the shown code
                // only CommonData empties the list, when the filter changes.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // 评价人，评价时间，评价内容
                    CommentModel cm = new CommentModel();

                    String comment_username = jsonObject
                            .getString("frommembername");// 用户名
                    String comment_addtime = jsonObject.getString("addtime");// 评论时间
                    String comment_content = jsonObject.getString("content");// 评论内容

                    cm.setComment_username(comment_username);
                    cm.setComment_content(comment_content);
                    cm.setComment_addtime(comment_addtime);

                    // =========================赋值完毕==========================
                    CMModelList.add(cm);// 适配器赋值

                }
                // 下面是动态加载部分

                pg.setVisibility(View.GONE);
                MD_TV.setVisibility(View.GONE);

                // The adapter is told of the new rows only after the whole page has been added.
                CLA.notifyDataSetChanged();

                // Hiding the central loading views and showing the list ends the reload started in
                // initData or CommonData.
                ProgressBar.setVisibility(View.GONE);
                txt_loading.setVisibility(View.GONE);
                comment_listview.setVisibility(View.VISIBLE);

            } else {
                Function.DealStateNot1(CommentActivity.this, mainObject,
                        "查看评价页面出错", "商品评分数据获取错误");
            }
        } catch (Exception e) {
            Function.AlertErrorDialog(CommentActivity.this, "查看评价页面出错",
                    "商品评分数据获取错误：" + e.toString());
        }
    }

    /**
     * Scratch holder reused by CompareRate and ChengeTxtColor for whichever colour they apply
     * next; it carries nothing between calls.
     */
    ColorStateList csl;
    /**
     * Set in initData; neither colouring method may run before it.
     */
    Resources resource;

    /**
     * 比较当前评分与过去评分，显示变化率
     *
     * @param type 比较的项目：miaoshu、fuwu、fahuo
     * @param now  当前的数据
     * @param ago  过去的数据
     */
    private void CompareRate(String type, String now, String ago) {
        // 首先把string类型转成float类型
        float fnow = Float.parseFloat(now);
        // Both values are parsed first, and a non-number throws out to JsonShopScore's catch.
        float fago = Float.parseFloat(ago);

        // Rounding each value to one decimal and parsing it back makes the comparison use
        // one-decimal values, e.g. 4.84 and 4.56 become 4.8 and 4.6.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String s = decimalFormat.format(fnow);
        String s1 = decimalFormat.format(fago);

        fnow = Float.parseFloat(s);
        fago = Float.parseFloat(s1);
        // 其次求增长率；过去评分为0时无从比较，按持平显示
        float flrate = fago == 0 ? 0 : (fnow - fago) / fago;

        // Worked case: now 4.8 and ago 4.6 give 0.2 / 4.6 ≈ 0.0435, which rounds half up to 0.04.
        // A past score of 0 gives a rate of 0 and the label "持平".
        BigDecimal b = new BigDecimal(flrate);
        flrate = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        // 在转成百分比
        float num = flrate;
        if (num < (float) 0) {// 如果小于0，转成正数计算
            num = -num;
        }

        // The magnitude is shown and the sign becomes the 低 or 高 prefix. floatToInt turns the
        // two-decimal rate into whole percent, so 0.04 gives 4 and "高-4%".
        String strrate = String.valueOf(floatToInt(num * 100)) + "%";

        // A rate that rounds to 0.00, i.e. a relative change under about half a percent, counts as
        // flat.
        if (flrate < (float) 0) {
            strrate = "低-" + strrate;
        } else if (flrate > (float) 0) {
            strrate = "高-" + strrate;
        } else {
            strrate = "持平";
        }

        // 存放进相应的位置
        if (type.equals("miaoshu")) {
            // A fall colours the rate background and the score text with text_green, a rise with
            // text_qian_red and no change with text_hu_blue. The same scheme repeats for the other
            // two rows.
            txt_score1_rate.setText(strrate);

            if (flrate < (float) 0) {
                txt_score1_rate.setBackgroundResource(R.color.text_green);
                csl = resource.getColorStateList(R.color.text_green);
                txt_score1.setTextColor(csl);
            } else if (flrate > (float) 0) {
                txt_score1_rate.setBackgroundResource(R.color.text_qian_red);
                csl = resource.getColorStateList(R.color.text_qian_red);
                txt_score1.setTextColor(csl);

            } else {
                txt_score1_rate.setBackgroundResource(R.color.text_hu_blue);
                csl = resource.getColorStateList(R.color.text_hu_blue);
                txt_score1.setTextColor(csl);
            }
        } else if (type.equals("fuwu")) {
            txt_score2_rate.setText(strrate);
            if (flrate < (float) 0) {
                txt_score2_rate.setBackgroundResource(R.color.text_green);
                csl = resource.getColorStateList(R.color.text_green);
                txt_score2.setTextColor(csl);

            } else if (flrate > (float) 0) {
                txt_score2_rate.setBackgroundResource(R.color.text_qian_red);
                csl = resource.getColorStateList(R.color.text_qian_red);
                txt_score2.setTextColor(csl);

            } else {
                txt_score2_rate.setBackgroundResource(R.color.text_hu_blue);
                csl = resource.getColorStateList(R.color.text_hu_blue);
                txt_score2.setTextColor(csl);
            }

        } else {
            // Any type other than miaoshu or fuwu lands here; in the shown calls that is fahuo.
            txt_score3_rate.setText(strrate);
            if (flrate < (float) 0) {
                txt_score3_rate.setBackgroundResource(R.color.text_green);
                csl = resource.getColorStateList(R.color.text_green);
                txt_score3.setTextColor(csl);

            } else if (flrate > (float) 0) {
                txt_score3_rate.setBackgroundResource(R.color.text_qian_red);
                csl = resource.getColorStateList(R.color.text_qian_red);
                txt_score3.setTextColor(csl);

            } else {
                txt_score3_rate.setBackgroundResource(R.color.text_hu_blue);
                csl = resource.getColorStateList(R.color.text_hu_blue);
                txt_score3.setTextColor(csl);
            }
        }

    }

    /**
     * Resets the review state before a new filter's first page is requested. widgetClick calls it
     * right after changing type, so ChengeTxtColor already sees the new filter.
     */
    private void CommonData() {
        ifncanloadmore = false;
        // Incremented before the new request captures its copy, so every reply still in flight for
        // the old filter, page 1 or later, fails the match in onSuccess.
        filterno++;
        // Emptied at once, but the adapter is notified only when the new page is parsed, so the
        // list is hidden until then.
        CMModelList.clear();
        comment_listview.setVisibility(View.GONE);

        // Page numbering restarts. Later pages are derived from the row count in loadMoreDate, not
        // from this field.
        Nowpage = "1";

        this.ProgressBar.setVisibility(View.VISIBLE);
        this.txt_loading.setVisibility(View.VISIBLE);

        ChengeTxtColor();
    }

    /**
     * Highlights the chosen filter's label and count with text_qian_red and greys the other three
     * with text_hui. A type outside these four changes nothing, and the photo labels are not
     * recoloured here.
     */
    private void ChengeTxtColor() {
        if (type.equals("all")) {
            // 改动文字的颜色
            csl = resource.getColorStateList(R.color.text_qian_red);
            txt_comment_all_num.setTextColor(csl);
            txt_comment_all.setTextColor(csl);

            csl = resource.getColorStateList(R.color.text_hui);
            txt_comment_good_num.setTextColor(csl);
            txt_comment_good.setTextColor(csl);

            txt_comment_middle_num.setTextColor(csl);
            txt_comment_middle.setTextColor(csl);

            txt_comment_bad_num.setTextColor(csl);
            txt_comment_bad.setTextColor(csl);
        } else if (type.equals("good")) {
            // 改动文字的颜色
            csl = resource.getColorStateList(R.color.text_qian_red);
            txt_comment_good_num.setTextColor(csl);
            txt_comment_good.setTextColor(csl);

            csl = resource.getColorStateList(R.color.text_hui);
            txt_comment_all_num.setTextColor(csl);
            txt_comment_all.setTextColor(csl);

            txt_comment_middle_num.setTextColor(csl);
            txt_comment_middle.setTextColor(csl);

            txt_comment_bad_num.setTextColor(csl);
            txt_comment_bad.setTextColor(csl);
        } else if (type.equals("normal")) {
            // 改动文字的颜色
            csl = resource.getColorStateList(R.color.text_qian_red);
            txt_comment_middle_num.setTextColor(csl);
            txt_comment_middle.setTextColor(csl);

            csl = resource.getColorStateList(R.color.text_hui);
            txt_comment_all_num.setTextColor(csl);
            txt_comment_all.setTextColor(csl);

            txt_comment_good_num.setTextColor(csl);
            txt_comment_good.setTextColor(csl);

            txt_comment_bad_num.setTextColor(csl);
            txt_comment_bad.setTextColor(csl);
        } else if (type.equals("bad")) {
            // 改动文字的颜色
            csl = resource.getColorStateList(R.color.text_qian_red);
            txt_comment_bad_num.setTextColor(csl);
            txt_comment_bad.setTextColor(csl);


            csl = resource.getColorStateList(R.color.text_hui);
            txt_comment_all_num.setTextColor(csl);
            txt_comment_all.setTextColor(csl);

            txt_comment_good_num.setTextColor(csl);
            txt_comment_good.setTextColor(csl);

            txt_comment_middle_num.setTextColor(csl);
            txt_comment_middle.setTextColor(csl);
        }
    }

    /**
     * 记录最后一个可见Item的位置
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // A position in the ListView, which counts the footer too.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * 监听加载方法
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer sits right after the rows, at position CLA.getCount(). For example, with 10
        // rows, a first visible item of 3 and 8 visible items give a last index of 10, which is
        // the footer. The spinner is shown first, and loadMoreDate hides it again when the last
        // page was short.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex == CLA.getCount()) {
            pg.setVisibility(View.VISIBLE);
            MD_TV.setVisibility(View.VISIBLE);
            // 滚动到底部时开始加载数据
            loadMoreDate();// 加载更多的数据

        }
    }

    // 四舍五入
    private int floatToInt(float f) {
        // Rounds half away from zero by adding or subtracting 5 to ten times the value before
        // truncating: 2.5 gives (25 + 5) / 10 = 3, and 2.4 gives 2.9, which truncates to 2.
        int i;
        if (f > 0) {
            i = (int) ((f * 10 + 5) / 10);
        } else if (f < 0) {
            // The cast applies before the integer division, so -2.5 gives -30 / 10 = -3.
            // CompareRate only passes values of zero or more.
            i = (int) (f * 10 - 5) / 10;
        } else {
            i = 0;
        }
        return i;
    }

}
