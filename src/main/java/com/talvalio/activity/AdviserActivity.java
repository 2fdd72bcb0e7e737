/*
 * Shows a paged, sortable list of advisers fetched by POST, and lets the user follow or unfollow
 * one, open their detail page, open a chat, or start a paid signing. loadFirst sets page to 1 and
 * loadNext keeps the current page, and both go through loadDataByNet, which sends sortType, the
 * token and the page. A successful response either replaces the list and adapter (page 1) or
 * appends to the list, then advances page. Follow toggles and the payment result change the shared
 * adviserDetailList entry at a position and redraw the adapter instead of reloading.
 */
package com.talvalio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.longzhiye.lib.activity.BaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.pulltorefreshview.MyOnRefreshListener;
import com.android.longzhiye.lib.pulltorefreshview.MySwipeRefreshLayout;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.MyLog;
import com.android.longzhiye.lib.view.dialog.CustomDialog;
import com.android.longzhiye.lib.view.recyclerview.MyItemDecoration;
import com.talvalio.R;
import com.talvalio.adapter.AdviserAdapter;
import com.talvalio.entity.AdviserDetail;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资理财 老师列表
 */
public class AdviserActivity extends BaseActivity{
    private final String TAG=AdviserActivity.class.getSimpleName();
    /**
     * Request code for the order confirmation screen; onActivityResult acts only on this code
     * together with RESULT_OK.
     */
    private final int REQUEST_CODE_PAY=1;
    //排列方式 0 财富 1 满意度 2 月收益
    private int sortType=0;

    private MySwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvAdviser;

    /**
     * Replaced on a page-1 load and grown by addAll on later pages; positions from adapter
     * callbacks and from the payment result index into it.
     */
    private List<AdviserDetail> adviserDetailList;
    private AdviserAdapter adviserAdapter;

    /**
     * Next page number to request; null until loadFirst sets it to 1, and advanced only after a
     * successful response that carried data.
     */
    private Integer page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adviser);
        // initView must run before initListener because the listener is set on the
        // swipeRefreshLayout that initView looks up; loadFirst then fetches page 1 in the default
        // wealth order.
        initView();
        initListener();
        loadFirst();
    }

    private void initView(){
        swipeRefreshLayout= (MySwipeRefreshLayout) findViewById(R.id.srl);
        rvAdviser= (RecyclerView) findViewById(R.id.rv);

        final ImageView ivLeft= (ImageView) findViewById(R.id.titlebar_btn_left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final ImageView ivRightFirst= (ImageView) findViewById(R.id.titlebar_btn_right_first);
        ivRightFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog();
            }
        });

        // Vertical list with a divider drawn from the gray line drawable.
        rvAdviser.setLayoutManager(new LinearLayoutManager(this));
        rvAdviser.addItemDecoration(new MyItemDecoration(this,R.drawable.line_gray));
    }

    private void initListener(){
        // Pulling down restarts from page 1; pulling up fetches the page after the last one
        // loaded.
        swipeRefreshLayout.setMyOnRefreshListener(new MyOnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                loadFirst();
            }

            @Override
            public void onFootRefresh() {
                loadNext();
            }
        });
    }

    private void showSelectDialog(){
        // The option index matches sortType; picking one stores it, closes the dialog and reloads
        // from page 1 so pages in the new order are not appended to pages in the old order.
        AlertDialog.Builder ab=new AlertDialog.Builder(AdviserActivity.this);
        String[] orderSelect=new String[]{"财富值","满意度","月收益"};
        ab.setSingleChoiceItems(orderSelect, sortType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sortType=which;
                dialog.dismiss();
                loadFirst();
            }
        }).show();
    }

    private void loadFirst(){
        // Resetting page is what makes onSuccess take the replace branch instead of the append
        // branch.
        page=1;
        loadDataByNet();
    }
    private void loadNext(){
        loadDataByNet();
    }

    private void loadDataByNet(){
        // The progress dialog shown here is dismissed in both onSuccess and onFaile.
        showProgressDialog();

        JSONObject params=new JSONObject();
        // A JSONException while building params is only printed; the request is still sent with
        // whatever fields were put before it.
        try {
            params.put("order",sortType+1);
            params.put("token", UserSP.getInstance().getToken(this));
            params.put("page",page);
            params.put("page_size", Constant.PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(this, "http://www.service.example:8902/beauty/investAdviser/list", params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // With a nonzero code the list and page stay unchanged, but the refresh
                    // indicators and the progress dialog are still cleared below.
                    if(response.getInt("code")==0){
                        List<AdviserDetail> adviserDetailList2=JSONUtil.jsonToBeanList(response.getJSONArray("data").toString(),AdviserDetail.class);
                        // On page 1 a new list and a new adapter replace the old ones, and the
                        // item listener is attached to that new adapter.
                        if(page==1){
                            adviserDetailList=adviserDetailList2;
                            adviserAdapter=new AdviserAdapter(AdviserActivity.this,adviserDetailList);
                            rvAdviser.setAdapter(adviserAdapter);
                            adviserAdapter.setMyAdviserOnItemClickListener(new AdviserAdapter.MyAdviserOnItemClickListener() {
                                //关注item
                                @Override
                                public void onItemAttention(View v, final int position) {
                                    MyLog.d(TAG, "v:" + v.getId() + ",position:" + position);
                                    // Reads the field, not adviserDetailList2, so a position still
                                    // resolves after later pages are appended. is_attention 0
                                    // sends a follow, 1 sends an unfollow, and any other value
                                    // does nothing.
                                    final AdviserDetail adviserDetail = adviserDetailList.get(position);
                                    if (adviserDetail.getIs_attention() == 0) {
                                        loadAttentionByNet(position, adviserDetail.getId());
                                    } else if (adviserDetail.getIs_attention() == 1) {
                                        loadUnAttentionByNet(position, adviserDetail.getId());
                                    }
                                }
                                //签约item
                                @Override
                                public void onItemSigned(View v, final int position) {
                                    MyLog.d(TAG, "v:" + v.getId() + ",position:" + position);
                                    final AdviserDetail adviserDetail = adviserDetailList.get(position);
                                    // Opens a session chat with the adviser's id and name when the
                                    // adviser has invest_type 2 or is already signed; otherwise an
                                    // unsigned adviser gets the signing cost dialog.
                                    if(adviserDetail!=null&&adviserDetail.getInvest_type()==2||adviserDetail.getIs_signed()==1){
                                        Intent intent=new Intent(AdviserActivity.this,ChatActivity.class);
                                        Bundle bundle=new Bundle();
                                        bundle.putInt("type",ChatActivity.TYPE_SESSION);
                                        bundle.putLong("id",adviserDetail.getId());
                                        bundle.putString("title",adviserDetail.getName());
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }else if(adviserDetail.getIs_signed()==0){
                                        final CustomDialog dialog=new CustomDialog(AdviserActivity.this);
                                        dialog.setTitle("提示");
                                        // The switch has only a default case, so every adviser
                                        // type gets the same signing text and buttons.
                                        switch(adviserDetail.getType()){
                                            default:
                                                dialog.setContextText("签约["+adviserDetail.getName()+"]需要花费"+adviserDetail.getSign_coin().toString()+"金币，签约后可尊享老师定制服务，请问是否继续");
                                                dialog.setLeftButton(R.string.think_about, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.setRightButton(R.string.happy_to_sign, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Extras for the order screen: category 2, the
                                                        // adviser id as product_id, sign_coin as money, a
                                                        // display name and a term.
                                                        Intent intent = new Intent(AdviserActivity.this, ConfirmOrderActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putInt("category", 2);
                                                        bundle.putLong("product_id", adviserDetail.getId());
                                                        bundle.putDouble("money", adviserDetail.getSign_coin());
                                                        bundle.putString("name", "支付[" + adviserDetail.getName() + "]服务费");
                                                        // The term is the current date moved forward one
                                                        // calendar year, formatted yyyy/MM/dd, with 止
                                                        // appended.
                                                        Date date=new Date();
                                                        Calendar ca=new GregorianCalendar();
                                                        ca.setTime(date);
                                                        ca.add(ca.YEAR, 1);//年份增加1年
                                                        date=ca.getTime(); //结果
                                                        bundle.putString("term", new SimpleDateFormat("yyyy/MM/dd").format(date)+"止");
                                                        bundle.putString("remark", "签约后不可取消");
                                                        // onActivityResult reads this position back from the
                                                        // result extras to mark the same row as signed.
                                                        bundle.putInt("requestNamePosition", position);
                                                        intent.putExtras(bundle);
                                                        startActivityForResult(intent, REQUEST_CODE_PAY);
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                                break;
                                        }
                                    }
                                }

                                @Override
                                public void onItemClick(View v, int position) {
                                    MyLog.d(TAG, "v:" + v.getId() + ",position:" + position);
                                    Intent intent=new Intent(AdviserActivity.this, TeacherDetailActivity.class);
                                    Bundle bundle=new Bundle();
                                    bundle.putLong("id", adviserDetailList.get(position).getId());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            // Moves page from 1 to 2 so the next pull-up requests page 2.
                            page++;
                            swipeRefreshLayout.setRefreshing(false);
                        }else{
                            // An empty later page only shows a no-data toast and leaves page
                            // unchanged, so the next pull-up asks for the same page again.
                            if(adviserDetailList2==null||adviserDetailList2.size()==0){
                                ViewUtil.showToast(R.string.no_data);
                            }else{
                                adviserDetailList.addAll(adviserDetailList2);
                                adviserAdapter.notifyDataSetChanged();
                                page++;
                            }
                            swipeRefreshLayout.setLoadMore(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after either branch, after a nonzero code and after a parse failure, so
                // the indicators and progress dialog are always cleared on success callbacks.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadMore(false);
                dissmissProgress();
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadMore(false);
                dissmissProgress();
            }
        });
    }

    /**
     * Posts to the attention path with the token and adviser id appended as path segments. With
     * code 0 it marks the row at position as followed and redraws, without refetching the list.
     */
    private void loadAttentionByNet(final int position, long id){
        showProgressDialog();

        StringBuffer sb=new StringBuffer();
        sb.append("http://www.service.example:8902/beauty/investAdviser/attention").append("/").append(UserSP.getInstance().getToken(this)).append("/").append(id);
        NetUtil.getInstance().sendPost(this, sb.toString(), new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if(response.getInt("code")==0){
                        adviserDetailList.get(position).setIs_attention(1);
                        adviserAdapter.notifyDataSetChanged();
                        ViewUtil.showToast("关注成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dissmissProgress();
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
            }
        });
    }

    /**
     * Same as loadAttentionByNet but uses the unAttention path and sets is_attention back to 0 on
     * code 0.
     */
    private void loadUnAttentionByNet(final int position,long id){
        showProgressDialog();

        StringBuffer sb=new StringBuffer();
        sb.append("http://www.service.example:8902/beauty/investAdviser/unAttention").append("/").append(UserSP.getInstance().getToken(this)).append("/").append(id);
        NetUtil.getInstance().sendPost(this, sb.toString(), new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if(response.getInt("code")==0){
                        adviserDetailList.get(position).setIs_attention(0);
                        adviserAdapter.notifyDataSetChanged();
                        ViewUtil.showToast("取消关注成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dissmissProgress();
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the payment screen marks a row as signed; a cancelled result
        // leaves the row unsigned.
        if(resultCode==Activity.RESULT_OK){
            switch(requestCode){
                case REQUEST_CODE_PAY:
                    int position=data.getExtras().getInt("requestNamePosition");
                    adviserDetailList.get(position).setIs_signed(1);
                    adviserAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
