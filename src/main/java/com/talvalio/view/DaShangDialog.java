/*
 * Shows a dialog where the user picks one of six preset coin amounts or types an amount, then
 * reports the choice through OnCoinCheckListener. onCreate sets the layout; initViews then binds
 * the views and fills two parallel lists, tiles and amounts, where tile i stands for amount i;
 * initEvents wires clicks that read those lists. The selected preset lives in currentCoin, which
 * tile clicks set and touching the text field resets to zero; the confirm button prefers a
 * positive typed number over it.
 */
package com.talvalio.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;

import java.util.ArrayList;

public class DaShangDialog extends Dialog {
    private ArrayList<LinearLayout> lls;
    private final ArrayList<Integer> coins;
    /**
     * Amount of the selected tile, or 0 when none is selected; the confirm handler uses it only
     * when the typed text does not give a positive number.
     */
    private int currentCoin;
    private EditText etCoin;
    private TextView tvShang;
    private Context context;
    private OnCoinCheckListener onCoinCheckListener;
    private String avatar;
    private String name;
    private String title;

    public DaShangDialog(Context context, OnCoinCheckListener onCoinCheckListener,String avatar, String name, String title) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.onCoinCheckListener=onCoinCheckListener;
        this.avatar=avatar;
        this.name=name;
        this.title=title;
        coins=new ArrayList<>();
        // Window features must be requested before content is set, so this runs here, ahead of
        // setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题栏样式
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashang_dialog);
        // Must run before initEvents, which iterates lls and attaches listeners to etCoin and
        // tvShang, all assigned here.
        initViews();
        initEvents();
    }

    private void initEvents() {
        for (int i = 0; i <lls.size(); i++) {
            // Copied into a final local so each anonymous listener keeps its own tile index.
            final int temp=i;
            lls.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentCoin = coins.get(temp);
                    // Selects only the clicked tile and deselects the rest, so at most one tile
                    // shows as selected.
                    for (int j = 0; j < lls.size(); j++) {
                        LinearLayout layout = lls.get(j);
                        if(temp==j){
                            layout.setSelected(true);
                        }else{
                            layout.setSelected(false);
                        }
                    }
                    etCoin.clearFocus();// 失去焦点
                    closeKeyboard(etCoin);
                }
            });
        }

        // Touching the amount field clears any tile selection and sets currentCoin to 0; returning
        // false lets the EditText still handle the touch itself.
        etCoin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                for (int j = 0; j < lls.size(); j++) {
                    LinearLayout layout = lls.get(j);
                    layout.setSelected(false);
                }
                currentCoin=0;
                etCoin.requestFocus();// 获取焦点
                closeKeyboard(etCoin);
                return false;
            }
        });

        tvShang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard(etCoin);
                // With no listener the click does nothing and the dialog stays open.
                if (onCoinCheckListener != null) {
                    dismiss();
                    String trim = etCoin.getText().toString().trim();
                        // 输入为空或无效时使用所选金额
                        int coin;
                        try {
                            // Empty, non-numeric or out-of-int-range text throws
                            // NumberFormatException and counts as 0. Example: text "12" with the 5
                            // tile selected reports 12; empty text with the 5 tile reports 5; "-3"
                            // also falls back to the tile; with neither, nothing is reported.
                            coin = Integer.valueOf(trim);
                        } catch (NumberFormatException e) {
                            coin = 0;
                        }
                        if(coin>0){
                            onCoinCheckListener.onCoinCkeck(coin);
                        }else{
                            if(currentCoin>0){
                                onCoinCheckListener.onCoinCkeck(currentCoin);
                            }
                        }
                }
            }
        });
    }

    /**
     * Looks up views in the layout set by onCreate, so it cannot run earlier; the avatar is loaded
     * into a circular, center-cropped image.
     */
    private void initViews() {
        LinearLayout ll1= (LinearLayout) findViewById(R.id.ll1);
        LinearLayout ll5= (LinearLayout) findViewById(R.id.ll5);
        LinearLayout ll6= (LinearLayout) findViewById(R.id.ll6);
        LinearLayout ll8= (LinearLayout) findViewById(R.id.ll8);
        LinearLayout ll10= (LinearLayout) findViewById(R.id.ll10);
        LinearLayout ll20= (LinearLayout) findViewById(R.id.ll20);
        etCoin= (EditText) findViewById(R.id.etCoin);

        TextView tvTeacherName= (TextView) findViewById(R.id.tvTeacherName);
        MyImageView ivHead= (MyImageView) findViewById(R.id.ivHead);
        tvTeacherName.setText(name);
        ivHead.setCircular().setMyScaleType(ImageView.ScaleType.CENTER_CROP).build();
        NetUtil.getInstance().loadImage(avatar, ivHead);
        tvShang= (TextView) findViewById(R.id.tvShang);

        lls=new ArrayList<>();
        lls.clear();;
        lls.add(ll1);
        lls.add(ll5);
        lls.add(ll6);
        lls.add(ll8);
        lls.add(ll10);
        lls.add(ll20);

        // Amounts in the same order as the tiles added to lls above; adding or reordering a tile
        // needs the same change in both lists.
        coins.clear();
        coins.add(1);
        coins.add(5);
        coins.add(6);
        coins.add(8);
        coins.add(10);
        coins.add(20);

    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public interface OnCoinCheckListener{
        void onCoinCkeck(int coin);
    }

    public void showKeyboard(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) editText
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
        }
    }
    /**
     * Makes the field focusable and focused, then asks the input method service to hide the soft
     * keyboard for the field's window; a null field is ignored.
     */
    public void closeKeyboard(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) editText
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
