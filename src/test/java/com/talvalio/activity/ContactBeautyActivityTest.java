/*
 * Opens the payment voucher from a hand-built intent carrying the order fields it displays and
 * follows its service link to the help desk. The desk must answer a typed question number from its
 * listed questions and reject a number outside the list with a toast.
 */
package com.talvalio.activity;

import android.content.Intent;
import android.widget.EditText;

import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 支付凭证里的联系客服：常见问题按输入的编号回答。 */
@RunWith(RobolectricTestRunner.class)
public class ContactBeautyActivityTest extends PayTestBase {

    @Test
    public void theServiceDeskAnswersTheNumberTyped() {
        loginTalvalio(2);
        // These extras are the fields the voucher displays; the order number and the amount are
        // checked on screen just below.
        Intent voucher = new Intent(RuntimeEnvironment.getApplication(), PayFinishActivity.class).putExtra("createTime", "2017-06-12 10:00:00")
                .putExtra("orderNo", "201706120000000001").putExtra("money", 700.0).putExtra("name", "支付[李慧敏]服务费")
                .putExtra("term", "2018/06/12止").putExtra("remark", "签约后不可取消").putExtra("category", 2);
        PayFinishActivity finish = Robolectric.buildActivity(PayFinishActivity.class, voucher).setup().get();
        assertTrue(shows(finish, "201706120000000001") && shows(finish, "700.0"));
        finish.findViewById(R.id.ll_service).performClick();
        ContactBeautyActivity desk = next(finish, ContactBeautyActivity.class);
        assertTrue(shows(desk, "1.如何签约老师？") && shows(desk, "3.丽人券怎么使用？"));
        EditText chat = desk.findViewById(R.id.et_chat);
        // Typing 2 brings up the answer to the second listed question.
        chat.setText("2");
        click(desk.findViewById(R.id.btn_send));
        assertTrue(shows(desk, "在我的-设置-修改密码中修改。"));
        // 4 is past the listed questions, so the only result is an error toast.
        chat.setText("4");
        desk.findViewById(R.id.btn_send).performClick();
        assertEquals("输入错误", toast());
    }
}
