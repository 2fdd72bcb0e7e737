/*
 * Reads a recharge amount and opens ConfirmOrderActivity with category 5, where the balance option
 * is hidden. When a paid order returns RESULT_OK, this screen finishes too.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.talvalio.R;
import com.talvalio.util.ViewUtil;

/**
 * 账户充值：输入金额，到确认订单用第三方支付（category 5）
 */
public class RechargeActivity extends TitleBarBaseActivity {

    private static final int REQUEST_CODE_PAY = 1;

    @Override
    public int setContentContainer() {
        return R.layout.activity_recharge;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("账户充值");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText etAmount = (EditText) findViewById(R.id.et_amount);
        findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or unparsable input becomes 0 and is rejected with the same prompt as a
                // zero or negative amount.
                double money;
                try {
                    money = Double.parseDouble(etAmount.getText().toString());
                } catch (NumberFormatException e) {
                    money = 0;
                }
                if (money <= 0) {
                    ViewUtil.showToast("请输入充值金额");
                    return;
                }
                // No product_id or ticket_id is put, so ConfirmOrderActivity sends 0 for both.
                Bundle bundle = new Bundle();
                bundle.putInt("category", ConfirmOrderActivity.CATEGORY_RECHARGE);
                bundle.putDouble("money", money);
                bundle.putString("name", "账户充值");
                bundle.putString("term", "长期有效");
                // Example: input 50 gives money 50.0 and remark 充值50.0金币, because the double is
                // concatenated as it is.
                bundle.putString("remark", "充值" + money + "金币");
                startActivityForResult(new Intent(RechargeActivity.this, ConfirmOrderActivity.class).putExtras(bundle), REQUEST_CODE_PAY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PAY && resultCode == RESULT_OK) {
            finish();
        }
    }
}
