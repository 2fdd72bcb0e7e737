/*
 * Lets the user write a forum post with a title, a body and up to nine picked images, choose a
 * board, and submit it. Board choice comes either from the launching intent or from a drop-down
 * list that getSection fills from the server. Submitting uploads the images one at a time through
 * uploadTmpImg, which collects the returned temporary URLs in pushImgs. Only after the last upload
 * does it call pushPost, which sends the post and finishes with RESULT_OK.
 */
package com.talvalio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.Constant;
import com.android.longzhiye.lib.util.JSONUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.MyGridView;
import com.android.longzhiye.lib.view.selectimg.GlideLoader;
import com.talvalio.R;
import com.talvalio.adapter.SelectPicAdapter;
import com.talvalio.entity.CommuityEntity;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.ViewUtil;
import com.talvalio.view.SelectPicPopupWindow;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushPostActivity extends TitleBarBaseActivity {
    private MyGridView pushpost_gv;
    private EditText pushpost_edt, pushpost_title_edt;
    private ImageView pushpost_img;
    private ListView pushpost_lv;
    private TextView pushpost_title;
    TextView del, cancle;
    /**
     * Temporary URL returned by the most recent successful image upload.
     */
    private String tmp_url;
    private SelectPicPopupWindow delPopupWindow;
    private SelectPicAdapter adapter = null;
    /**
     * Local paths of the chosen images; their order sets the upload order and the grid order, and
     * onActivityResult replaces the whole list.
     */
    private ArrayList<String> imgs = new ArrayList<>();
    private PopupWindow popupWindow = null;
    /**
     * Board id sent with the post; -1 when the intent carries no "sectionId" and no board has been
     * picked from the list.
     */
    private long section_id;
    /**
     * Boards from the last getSection response, shared by the drop-down adapter and the item click
     * that reads id and name by position.
     */
    private List<CommuityEntity> pushlist = new ArrayList<>();
    private PushpostAdapter pushpostAdapter;
    /**
     * Board name; submission is refused while it is null or empty, so a board must come from the
     * intent or the drop-down.
     */
    private String title = "";
    private String posttitle = "";
    /**
     * Temporary URLs of the uploaded images in the same order as imgs; its length also serves as
     * the index of the next image to upload.
     */
    private JSONArray pushImgs;

    @Override
    public int setContentContainer() {
        return R.layout.activity_pushpost;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("发布新帖");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        title = getIntent().getStringExtra("title");
        section_id = getIntent().getLongExtra("sectionId", -1);
        adapter = new SelectPicAdapter(this, imgs);
        pushpost_gv = (MyGridView) findViewById(R.id.pushpost_gv);
        pushpost_gv.setAdapter(adapter);
        pushpost_edt = (EditText) findViewById(R.id.pushpost_edt);
        pushpost_title_edt = (EditText) findViewById(R.id.pushpost_title_edt);
        pushpost_img = (ImageView) findViewById(R.id.pushpost_img);
        pushpost_title = (TextView) findViewById(R.id.pushpost_title);
        // The board label keeps its layout text unless the intent supplied a name.
        if (ValidateUtil.strNotNull(title)) {
            pushpost_title.setText(title);
        }
        View view = View.inflate(this, R.layout.popupwindow_del, null);
        delPopupWindow = new SelectPicPopupWindow(this, view);
        delPopupWindow.setTouchable(true);
        // Translucent black (alpha 0x55) behind the delete popup.
        ColorDrawable dw = new ColorDrawable(0x55000000);
        delPopupWindow.setBackgroundDrawable(dw);
        del = (TextView) view.findViewById(R.id.del_img);
        cancle = (TextView) view.findViewById(R.id.del_cancel);
        initListener();
    }

    private void initListener() {

        pushpost_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Log.e("-------set------" + position, position + "------setOnItemClickListener-----");
                // A tap on the position just past the last image opens the selector; lower
                // positions are existing images and open the delete popup instead.
                if (position == imgs.size()) {
                    ImageConfig imageConfig
                            = new ImageConfig.Builder(
                            // GlideLoader 可用自己用的缓存库
                            new GlideLoader())
                            .steepToolBarColor(getResources().getColor(R.color.default_theme))
                            .titleBgColor(getResources().getColor(R.color.default_theme))
                            .titleSubmitTextColor(getResources().getColor(R.color.white))
                            .titleTextColor(getResources().getColor(R.color.white))
                            // 开启多选
                            .mutiSelect()
                            // 多选时的最大数量
                            .mutiSelectMaxSize(9)
                            .showCamera()
                            // 已选择的图片路径
                            .pathList(imgs)
                            // 保存文件的路径
                            .filePath(Constant.PROJECTIMAGEPATH)
                            .requestCode(1)
                            .build();
                    ImageSelector.open(PushPostActivity.this, imageConfig);   // 开启图片选择器
                } else {
                    // The popup is anchored to the grid child whose index is position.
                    delPopupWindow.showAtLocation(pushpost_gv.getChildAt(position), Gravity.BOTTOM, 0, 0);
                    // Listeners are rebound on every tap so that the delete handler captures the
                    // position of the image just tapped.
                    del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delPopupWindow.dismiss();
                            imgs.remove(imgs.get(position));
                            adapter.notifyDataSetChanged();
                        }
                    });
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delPopupWindow.dismiss();
                        }
                    });
                }
            }
        });
        setRightButton(R.mipmap.ic_commuity_pushpost, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post needs a title, a board, and either at least 10 characters of body or at
                // least one image. For example, a 5-character body with one image passes, but a
                // 5-character body with no image is refused.
                if (ValidateUtil.strIsNull(pushpost_title_edt.getText().toString().trim())) {
                    ViewUtil.showToast("标题不能为空");
                } else if (ValidateUtil.strIsNull(title)) {
                    ViewUtil.showToast("请选择板块");
                } else if (pushpost_edt.getText().length() < 10 && imgs.size() <= 0) {
                    if (ValidateUtil.strIsNull(pushpost_edt.getText().toString().trim())) {
                        ViewUtil.showToast("内容不能为空");
                    } else if (pushpost_edt.getText().length() < 10) {
                        ViewUtil.showToast("您输入的内容字数不足10个字");
                    } else if (imgs.size() == 0) {
                        ViewUtil.showToast("图片为空");
                    }
                } else {
                    showProgressDialog();
                    // pushImgs is reset on each submit, so URLs from an earlier failed attempt are
                    // not reused.
                    pushImgs = new JSONArray();
                    if (imgs.size() > 0) {
                        uploadTmpImg(imgs.get(0));
                    } else {
                        pushPost();
                    }
                }
            }
        });
        pushpost_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(PushPostActivity.this, R.layout.popupwindow_pushpost, null);
                pushpost_lv = (ListView) view.findViewById(R.id.pushpost_lv);
                // The board list loads asynchronously, so the drop-down shows empty until the
                // response sets its adapter; pushpost_lv is reassigned first so the callback
                // targets this popup's list.
                getSection();
                popupWindow = new PopupWindow(view,
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // Shifts the drop-down right by half the icon width, minus half of the width the
                // popup reports, and places it 4 pixels below the icon.
                int xPos = -popupWindow.getWidth() / 2 + pushpost_img.getWidth() / 2;
                popupWindow.showAsDropDown(pushpost_img, xPos, 4);
                pushpost_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // Reads from pushlist by position, which matches the list because the
                        // adapter shows the same list.
                        section_id = pushlist.get(position).id;
                        title = pushlist.get(position).name;
                        pushpost_title.setVisibility(View.VISIBLE);
                        pushpost_title.setText(title);
                        popupWindow.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one given to the image selector's config.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // 获取返回的图片列表
            imgs = data.getStringArrayListExtra("select_result");
            // The adapter must be handed the new list because it still holds a reference to the
            // list that imgs pointed to before.
            adapter.setLists(imgs);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uploads the image at one path, and on success either uploads the next one or posts. With
     * three images, the first success gives pushImgs length 1, so imgs.get(1) is sent next. After
     * the third success the length is 3, equal to imgs.size(), so pushPost runs.
     */
    private void uploadTmpImg(String strBase64) {
        NetUtil.getInstance().sendFilePost(this, "http://server.example:8902/beauty/system/uploadTmpImgFile/" + UserSP.getInstance().getToken(this), strBase64, null, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The upload reply's code is compared as the string "0"; any other code or a
                // network failure stops the chain and hides the progress dialog.
                if (response.optString("code").equals("0")) {
                    tmp_url = response.optString("tmp_url");
                    pushImgs.put(tmp_url);
                    if (imgs.size() == pushImgs.length()) {
                        pushPost();
                    } else {
                        uploadTmpImg(imgs.get((pushImgs.length())));
                    }
                } else {
                    dissmissProgress();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
            }
        });
    }

    /**
     * Sends the board id, trimmed title, trimmed body and the array of temporary image URLs; it is
     * reached only after every image in imgs has been uploaded, or directly when there are none.
     */
    private void pushPost() {
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("section_id", section_id);
            params.put("title", pushpost_title_edt.getText().toString().trim());
            params.put("content", pushpost_edt.getText().toString().trim());
            params.put("img", pushImgs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "http://server.example:8902/beauty/bbs/pushPost/" + UserSP.getInstance().getToken(this), params, new HttpResponseHandlerImpl() {
            @Override
            public void onSuccess(JSONObject response) {
                dissmissProgress();
                super.onSuccess(response);
                int code = response.optInt("code");
                // Only code 0 closes the screen; any other code just hides the progress dialog and
                // leaves the form filled in for another attempt.
                if (code == 0) {
                    ViewUtil.showToast("发贴成功");
                    // -1 is Activity.RESULT_OK, which lets the caller know a post was made.
                    setResult(-1);
                    finish();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dissmissProgress();
            }
        });
    }

    /**
     * Fetches the board list; the callback writes into the same pushlist that the drop-down's
     * click handler reads.
     */
    private void getSection() {
        showProgressDialog();
        NetUtil.getInstance().sendPost(this, "http://server.example:8902/beauty/bbs/section"
                , new HttpResponseHandlerImpl() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        dissmissProgress();
                        Log.i("data", response.toString() + "------");
                        int code = response.optInt("code");
                        if (code == 0) {
                            // The "data" array is turned into board entities, and pushlist is
                            // replaced only when that parse yields a list.
                            List<CommuityEntity> data = (List<CommuityEntity>) JSONUtil.jsonToBeanList(
                                    response.optJSONArray("data").toString(), CommuityEntity.class);
                            if (data != null) {
                                pushlist.clear();
                                pushlist.addAll(data);
                                // A fresh adapter is built over pushlist on each load and attached
                                // to whichever popup list opened most recently.
                                pushpostAdapter = new PushpostAdapter(PushPostActivity.this, pushlist);
                                pushpost_lv.setAdapter(pushpostAdapter);
                            }
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        dissmissProgress();
                    }
                });
    }

    /**
     * Caches the text view of a recycled board row so getView skips the findViewById lookup.
     */
    class ViewHolder {
        TextView item_pushpost_tv;
    }

    /**
     * Shows each board's name as one row of the drop-down, backed directly by the list it is
     * given, which here is pushlist.
     */
    class PushpostAdapter extends BaseAdapter {
        List<CommuityEntity> commuityEntityList;
        Context context;

        public PushpostAdapter(Context context, List<CommuityEntity> commuityEntityList) {
            this.commuityEntityList = commuityEntityList;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Both branches return the list size, so an empty list gives 0 rows.
            return commuityEntityList.size() == 0 ? 0 : commuityEntityList.size();
        }

        @Override
        public Object getItem(int i) {
            return commuityEntityList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is the position itself, not the board id; the click handler reads the
            // board id from pushlist.
            return i;
        }

        /**
         * Inflates a row only when no recycled view is passed in; otherwise it reuses the holder
         * stored in the view's tag and just sets the board name.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(PushPostActivity.this, R.layout.item_pushpost, null);
                holder.item_pushpost_tv = (TextView) view.findViewById(R.id.item_pushpost_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            CommuityEntity commuityEntity = commuityEntityList.get(i);
            holder.item_pushpost_tv.setText(commuityEntity.name);
            return view;
        }
    }
}
