/*
 * Shows a paged list of followed users: the signed-in user's own follows, or another user's
 * follows when the launching intent carries a "uid" extra. init picks the mode once, builds the
 * matching list and adapter, and requests the first page. Refresh and load-more listeners then
 * request again in the same mode. Each request is an AQuery ajax call whose callback method is
 * named by a string. Those callbacks append the parsed rows, advance PAGENOW and switch load-more
 * on or off. Follow and unfollow taps store the row in the shared position field, which the
 * response handlers read to update that row.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.AttentionCallback;
import cn.albevex.gzcity.adapter.AttentionFollowListener;
import cn.albevex.gzcity.adapter.AttentionListAdapter2;
import cn.albevex.gzcity.adapter.OtherAttentionAdapter;
import cn.albevex.gzcity.bean.AttentionListBean;
import cn.albevex.gzcity.bean.OtherAttentionBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.ErrorMessageUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.view.LoadMoreListener;
import cn.albevex.gzcity.view.OnRefreshListener;
import cn.albevex.gzcity.view.RefleshListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注列表
 */
public class AttentionList extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    ImageView iv_back;
    TextView tv_title;
    RefleshListView listView;
    /**
     * The 1-based page to request next. It is reset to 1 on refresh and incremented only after a
     * non-empty page arrives, so a failed or empty response requests the same page again.
     */
    int PAGENOW = 1;
    /**
     * Page size, sent as perpage. A page shorter than this marks the end and turns load-more off.
     */
    private static final int PAGECOUNT = 20;
    /**
     * Set on pull-to-refresh so that the next non-empty response replaces the list instead of
     * appending to it. It is cleared once the replacement happens.
     */
    boolean isRefash = false;
    private int PAGETOTAL = 0;
    AQuery query;
    LinearLayout dialogbody;
    LoadDialog loadDialog;
    List<AttentionListBean> list;
    AttentionListAdapter2 adapter;
    List<OtherAttentionBean> list2;
    OtherAttentionAdapter adapter2;
    /**
     * uid is the user whose follows are shown, and is null for the signed-in user. loginUid, hash
     * and userName come from stored prefs and identify the signed-in user in requests.
     */
    String hash, loginUid, userName, uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attention_list);
        init();
    }

    void init() {
        query = new AQuery(this);
        loadDialog = new LoadDialog(this);
        tv_title = (TextView) findViewById(R.id.TxtView_Title);
        tv_title.setText("关注");
        dialogbody = (LinearLayout) findViewById(R.id.dialog_body);
        iv_back = (ImageView) findViewById(R.id.IV_Back);
        iv_back.setOnClickListener(this);
        listView = (RefleshListView) findViewById(R.id.lv_list);

        listView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The flag and the page reset must come before the request, so the callback clears
                // the old rows and page 1 is fetched.
                isRefash = true;
                PAGENOW = 1;
                if (uid == null) {
                    getAttentionData(isRefash);
                } else {
                    getOtherAttentionData(isRefash);
                }
            }
        });

        listView.setOnLoadMoreListener(new LoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Load-more passes true only to keep the full-screen loading body hidden. It
                // leaves isRefash alone, so rows are appended at PAGENOW.
                if (uid == null) {
                    getAttentionData(true);
                } else {
                    getOtherAttentionData(true);
                }
            }
        });

        // Clears any pending refresh and load-more indicators before the first request. The list
        // stays hidden until the first callback shows it.
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        listView.setLoadMoreable(true);

        listView.setVisibility(View.GONE);
        loginUid = PrefUtils.getUserString(this, "uid");
        hash = PrefUtils.getUserString(this, "hash");
        userName = PrefUtils.getUserString(this, "username");
        // The mode is fixed here: the null check on uid below chooses the adapter, list and
        // endpoint for the life of the activity.
        uid = getIntent().getStringExtra("uid");

        // Without a "uid" extra the list shows the current user's own follows
        if (uid == null) {
            list = new ArrayList<AttentionListBean>();
            adapter = new AttentionListAdapter2(this, this, list,
                    new AttentionFollowListener() {

                        @Override
                        public void cancle(int position) {
                            // Stores the row index in the activity-wide field. cancleAttention
                            // reads it when the response returns, so it must still refer to the
                            // same row then.
                            AttentionList.this.position = position;
                            cancleAttion(list.get(position));
                        }
                    });
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            getAttentionData(false);
        } else {
            list2 = new ArrayList<OtherAttentionBean>();
            adapter2 = new OtherAttentionAdapter(this, this, list2,
                    new AttentionCallback() {

                        @Override
                        public void cancle(int position) {
                            AttentionList.this.position = position;
                            cancleOtherAttion(list2.get(position));
                        }

                        @Override
                        public void add(int position) {
                            // Uses the same shared index as cancel. addOtherAttention and
                            // cancleOtherAttion read it back to flip this row's attention flag.
                            AttentionList.this.position = position;
                            addOtherAttion(list2.get(position));
                        }
                    });
            listView.setAdapter(adapter2);
            listView.setOnItemClickListener(onOtherAttention);
            getOtherAttentionData(false);
        }

    }

    /**
     * Requests page PAGENOW of the signed-in user's follows. false means a first load and shows
     * the loading body; true means a refresh or load-more, which relies on the list view's own
     * indicator. The response reaches dataAjaxCallBack by name.
     */
    public void getAttentionData(boolean isRefashOrMore) {
        if (!isRefashOrMore) {
            dialogbody.setVisibility(View.VISIBLE);
        }
        Map<String, String> map = new HashMap<String, String>();
        // In this mode uid is null, so loginUid is sent. hash is added only when a login uid is
        // stored.
        map.put("uid", uid == null ? loginUid : uid);
        if (!"".equals(loginUid)) {
            map.put("hash", hash);
        }
        map.put("t", String.valueOf(new Date().getTime() / 1000L));
        map.put("page", PAGENOW + "");
        map.put("perpage", PAGECOUNT + "");
        map.put("source", "1");
        // The token is computed over every entry put so far, so all parameters must be in the map
        // before this line and none added after it.
        map.put("token", SignUtil.sign(map));
        query.ajax("https://api.cityapp.example/cityquan/v1_0_0/api/circle/attention_myattentions_list.php", map,
                String.class, this, "dataAjaxCallBack");
    }

    /**
     * Works like getAttentionData but for another user's follows. myuid is added when a login uid
     * is stored. The response is delivered to the three-argument overload of the same name.
     */
    public void getOtherAttentionData(boolean isRefashOrMore) {
        if (!isRefashOrMore) {
            dialogbody.setVisibility(View.VISIBLE);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        if (!"".equals(loginUid)) {
            map.put("myuid", loginUid);
        }
        map.put("t", String.valueOf(new Date().getTime() / 1000L));
        map.put("page", PAGENOW + "");
        map.put("perpage", PAGECOUNT + "");
        map.put("source", "1");
        map.put("token", SignUtil.sign(map));
        query.ajax("https://api.cityapp.example/cityquan/v1_0_0/api/circle/attention_otherattentions_list.php", map,
                String.class, this, "getOtherAttentionData");
    }

    /**
     * Index of the row whose follow or unfollow request is in flight. It is shared between the
     * adapter callbacks and the response handlers.
     */
    int position = 0;

    AdapterView.OnItemClickListener onOtherAttention = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            AnalyticsUtils.trackEvent(AttentionList.this, "my_followdetail");
            // The click position is offset by one from the backing list, so position 1 maps to
            // list2.get(0).
            OtherAttentionBean bean = list2.get(position - 1);
            Intent intent = new Intent(AttentionList.this, UserInfo.class);
            intent.putExtra("onesuid", bean.getFriend_id());
            intent.putExtra("onesname", bean.getFriend_name());
            AppManager.getInstance().startActivity(AttentionList.this, intent);
        }
    };

    /**
     * AQuery callback for getOtherAttentionData; content is null when the request failed. The
     * indicators are reset first, whatever the outcome. A non-empty page replaces the list if a
     * refresh is pending, otherwise it is appended, and then PAGENOW advances. For example, with
     * PAGECOUNT 20 a 7-row page appends 7 rows and disables load-more. An empty page shows a toast
     * only when rows already exist.
     */
    public void getOtherAttentionData(String url, String content, AjaxStatus arg2) {
        dialogbody.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setLoadMoreable(true);
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        if (content != null) {
            if (ResponseChecker.isSuccess(this, content, true)) {

                JsonParser jp = new JsonParser<OtherAttentionBean>(
                        OtherAttentionBean.class);
                List l = jp.parseList(content);
                if (l.size() != 0) {
                    if (l.size() < PAGECOUNT) {
                        listView.setLoadMoreable(false);
                    }
                    PAGETOTAL = jp.getPageTotal(content, PAGECOUNT);
                    if (isRefash) {
                        list2.clear();
                        isRefash = false;
                    }
                    list2.addAll(l);
                    adapter2.notifyDataSetChanged();
                    PAGENOW++;
                } else {
                    if(list2.size()!=0){
                    	ToastUtil.show(this, "没有更多页数");
                    }
                }
            }
        } else {
            ToastUtil.showRequestFailed(this);
        }
    }

    /**
     * Works like the other-user handler, but after any non-null response it shows the empty-state
     * hint when list is still empty and hides it otherwise. An empty page here leaves load-more
     * enabled.
     */
    public void dataAjaxCallBack(String url, String content, AjaxStatus status) {
        dialogbody.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Load-more is re-enabled on every response and is only turned off again below when a
        // short page arrives.
        listView.setLoadMoreable(true);
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        if (content != null) {
            if (ResponseChecker.isSuccess(this, content, true)) {
                JsonParser jp = new JsonParser<AttentionListBean>(
                        AttentionListBean.class);
                List<AttentionListBean> l = jp.parseList(content);
                if (l.size() != 0) {
                    if (l.size() < PAGECOUNT) {
                        listView.setLoadMoreable(false);
                    }
                    PAGETOTAL = jp.getPageTotal(content, PAGECOUNT);
                    if (isRefash) {
                        list.clear();
                        isRefash = false;
                    }
                    list.addAll(l);
                    adapter.notifyDataSetChanged();
                    PAGENOW++;
                }
            }
            // This runs even when ResponseChecker reports no success, so an unsuccessful first
            // load still shows the empty-state hint.
            if (list.size() == 0) {
                ErrorMessageUtil errUtil = new ErrorMessageUtil(this);
                errUtil.setTwoTexts(
                        findViewById(R.id.no_info),
                        "你关注的人将会出现在这里",
                        "看话题的时候，点击美妈头像就可以添加关注啦!");
            } else {
                findViewById(R.id.no_info).setVisibility(View.GONE);
            }
        } else {
            ToastUtil.showRequestFailed(this);
        }
    }

    /**
     * Sends an unfollow for the given row's friend. The response goes to cancleAttention, which
     * removes the row at position.
     */
    void cancleAttion(AttentionListBean bean) {
        loadDialog.show();
        loadDialog.setMessage("取消中...");
        Map<String, String> map = new HashMap<String, String>();
        if (!"".equals(loginUid)) {
            map.put("uid", loginUid);
            map.put("hash", hash);
        }
        map.put("friend_id", bean.getFriend_id());
        map.put("t", String.valueOf(new Date().getTime() / 1000L));
        map.put("source", "1");
        map.put("token", SignUtil.sign(map));
        query.ajax("https://api.cityapp.example/cityquan/v1_0_0/api/circle/attention_cancel.php", map, String.class, this,
                "cancleAttention");
    }

    // 关注
    void addOtherAttion(OtherAttentionBean bean) {
        loadDialog.show();
        loadDialog.setMessage("关注中...");
        Map<String, String> map = new HashMap<String, String>();
        if (!"".equals(loginUid)) {
            map.put("uid", loginUid);
            map.put("hash", hash);
            map.put("my_name", userName);
        }
        map.put("friend_id", bean.getFriend_id());
        map.put("friend_name", bean.getFriend_name());
        map.put("t", String.valueOf(new Date().getTime() / 1000L));
        map.put("source", "1");
        map.put("token", SignUtil.sign(map));
        query.ajax("https://api.cityapp.example/cityquan/v1_0_0/api/circle/attention_add.php", map, String.class, this,
                "addOtherAttention");
    }

    // 取消

    void cancleOtherAttion(OtherAttentionBean bean) {
        loadDialog.show();
        loadDialog.setMessage("取消中...");
        Map<String, String> map = new HashMap<String, String>();
        if (!"".equals(loginUid)) {
            map.put("uid", loginUid);
            map.put("hash", hash);
        }
        map.put("friend_id", bean.getFriend_id());
        map.put("t", String.valueOf(new Date().getTime() / 1000L));
        map.put("source", "1");
        map.put("token", SignUtil.sign(map));
        query.ajax("https://api.cityapp.example/cityquan/v1_0_0/api/circle/attention_cancel.php", map, String.class, this,
                "cancleOtherAttion");
    }

    public void addOtherAttention(String url, String content, AjaxStatus status) {
        if (loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        if (content != null) {
            if (ResponseChecker.isSuccess(this, content, true)) {
                // Sets attention to "1" on the bean and puts it back at the same index. The
                // adapter is then notified so the row redraws with its new state.
                OtherAttentionBean bean = list2.get(position);
                bean.setAttention("1");
                list2.remove(position);
                list2.add(position, bean);
                adapter2.notifyDataSetChanged();
                // Broadcasts type 1 for a new follow, while cancleAttention broadcasts 2 for an
                // unfollow from one's own list. cancleOtherAttion sends no broadcast.
                setAction(1);
            }
        } else {
            ToastUtil.showRequestFailed(this);
        }
    }

    public void cancleOtherAttion(String url, String content, AjaxStatus status) {
        if (loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        if (content != null) {
            if (ResponseChecker.isSuccess(this, content, true)) {
                OtherAttentionBean bean = list2.get(position);
                bean.setAttention("0");
                list2.remove(position);
                list2.add(position, bean);
                adapter2.notifyDataSetChanged();
            }
        } else {
            ToastUtil.showRequestFailed(this);
        }
    }

    public void cancleAttention(String url, String content, AjaxStatus status) {
        if (loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        if (content != null) {
            if (ResponseChecker.isSuccess(this, content, true)) {
                // Removes the row by the stored index: unfollowing in one's own list drops the row
                // entirely rather than flipping a flag.
                list.remove(position);
                adapter.notifyDataSetChanged();
                setAction(2);
            }
        } else {
            ToastUtil.showRequestFailed(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.IV_Back:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view,
            int position, long id) {
        AnalyticsUtils.trackEvent(this, "my_followdetail");
        // Uses the same offset-by-one mapping as onOtherAttention, so position 1 is list.get(0).
        AttentionListBean bean = list.get(position - 1);
        Intent intent = new Intent(this, UserInfo.class);
        intent.putExtra("onesuid", bean.getFriend_id());
        intent.putExtra("onesname", bean.getFriend_name());
        AppManager.getInstance().startActivity(this, intent);
    }

    private void setAction(int type) {
        // The extra carries the change type chosen by the caller: 1 after a follow, 2 after an
        // unfollow.
        Intent intent = new Intent("cn.albevex.city.attentiondata");
        intent.putExtra("AttentionData", type);
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 reloads the stored login fields. It then fetches page 1 of another user's
        // follows with the loading body shown, and isRefash makes the response replace the list.
        if (resultCode == 2) {
            loginUid = PrefUtils.getUserString(this, "uid");
            hash = PrefUtils.getUserString(this, "hash");
            userName = PrefUtils.getUserString(this, "username");
           
            isRefash = true;
            PAGENOW = 1;
            getOtherAttentionData(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
