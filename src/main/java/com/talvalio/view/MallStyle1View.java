/*
 * Displays a titled block of four product slots, each with a card, a logo image, a yearly rate and
 * a starting amount, filled from the first four entries of a product list. The two-argument
 * constructor, which layout inflation from XML calls, inflates view_mall_style1 and binds every
 * child view; setData then writes the title, fills the slots and attaches click handlers that pass
 * the slot's index to a MyOnItemClickListener. The listener may be set before or after setData,
 * since each handler reads the field at click time.
 */
package com.talvalio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.entity.Product;

import java.util.List;

public class MallStyle1View extends RelativeLayout {
    private TextView tvTitle;
    /**
     * Slot fields come in groups numbered 1 to 4; slot n shows productList entry n-1 and reports
     * click position n-1.
     */
    private RelativeLayout rl1;
    private TextView tvYearRate1;
    private TextView tvStartMoney1;
    private MyImageView ivLogo1;
    private RelativeLayout rl2;
    private TextView tvYearRate2;
    private TextView tvStartMoney2;
    private MyImageView ivLogo2;
    private RelativeLayout rl3;
    private TextView tvYearRate3;
    private TextView tvStartMoney3;
    private MyImageView ivLogo3;
    private RelativeLayout rl4;
    private TextView tvYearRate4;
    private TextView tvStartMoney4;
    private MyImageView ivLogo4;
    public MallStyle1View(Context context) {
        super(context);
    }
    public MallStyle1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with a null parent, so the layout root's own layout_ attributes are not
        // applied; addView then gives it this RelativeLayout's default wrap-content parameters.
        View view= LayoutInflater.from(context).inflate(R.layout.view_mall_style1,null);
        addView(view);
        // Only this constructor inflates the layout and binds the fields.
        initView(view);
    }

    public MallStyle1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private void initView(View v){
        tvTitle = (TextView)v.findViewById(R.id.tv_title);
        rl1 = (RelativeLayout)v.findViewById(R.id.rl1);
        tvYearRate1 = (TextView)v.findViewById(R.id.tv_year_rate1);
        tvStartMoney1 = (TextView)v.findViewById(R.id.tv_start_money1);
        ivLogo1 = (MyImageView)v.findViewById(R.id.iv_logo1);
        rl2 = (RelativeLayout)v.findViewById(R.id.rl2);
        tvYearRate2 = (TextView)v.findViewById(R.id.tv_year_rate2);
        tvStartMoney2 = (TextView)v.findViewById(R.id.tv_start_money2);
        ivLogo2 = (MyImageView)v.findViewById(R.id.iv_logo2);
        rl3 = (RelativeLayout)v.findViewById(R.id.rl3);
        tvYearRate3 = (TextView)v.findViewById(R.id.tv_year_rate3);
        tvStartMoney3 = (TextView)v.findViewById(R.id.tv_start_money3);
        ivLogo3 = (MyImageView)v.findViewById(R.id.iv_logo3);
        rl4 = (RelativeLayout)v.findViewById(R.id.rl4);
        tvYearRate4 = (TextView)v.findViewById(R.id.tv_year_rate4);
        tvStartMoney4 = (TextView)v.findViewById(R.id.tv_start_money4);
        ivLogo4 = (MyImageView)v.findViewById(R.id.iv_logo4);
    }
    /**
     * Registers one handler per card; positions 0 to 3 match the productList indexes used in
     * setData. A null listener makes clicks do nothing.
     */
    private void initListener(){
        rl1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myOnItemClickListener!=null){
                    myOnItemClickListener.onItemClick(v,0);
                }
            }
        });
        rl2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myOnItemClickListener!=null){
                    myOnItemClickListener.onItemClick(v,1);
                }
            }
        });
        rl3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myOnItemClickListener!=null){
                    myOnItemClickListener.onItemClick(v,2);
                }
            }
        });
        rl4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myOnItemClickListener!=null){
                    myOnItemClickListener.onItemClick(v,3);
                }
            }
        });
    }
    public void setData(String title,List<Product> productList){
        tvTitle.setText(title);
        // With a null list or fewer than four products the method returns here, after setting the
        // title: no click handlers are attached and the slots keep whatever they showed before.
        // Entries after the fourth are ignored.
        if(productList==null||productList.size()<4){
            return ;
        }

        // Attached only once a full set of products is present; calling setData again replaces the
        // handlers with equivalent ones.
        initListener();
        Product product=productList.get(0);
        // Each part is written only when present, so a product missing a logo, rate or start
        // amount leaves that part of the slot unchanged. Example: a year_rate of "6.5" shows as
        // "6.5%"; the start amount is shown through its toString.
        if(ValidateUtil.strNotNull(product.getLogo())){
            NetUtil.getInstance().loadImage(product.getLogo(), ivLogo1);
        }
        if(ValidateUtil.strNotNull(product.getYear_rate())){
            tvYearRate1.setText(product.getYear_rate()+"%");
        }
        if(product.getStart_money()!=null){
            tvStartMoney1.setText(product.getStart_money().toString());
        }

        product=productList.get(1);
        if(ValidateUtil.strNotNull(product.getLogo())){
            NetUtil.getInstance().loadImage(product.getLogo(), ivLogo2);
        }
        if(ValidateUtil.strNotNull(product.getYear_rate())){
            tvYearRate2.setText(product.getYear_rate()+"%");
        }
        if(product.getStart_money()!=null){
            tvStartMoney2.setText(product.getStart_money().toString());
        }

        product=productList.get(2);
        if(ValidateUtil.strNotNull(product.getLogo())){
            NetUtil.getInstance().loadImage(product.getLogo(), ivLogo3);
        }
        if(ValidateUtil.strNotNull(product.getYear_rate())){
            tvYearRate3.setText(product.getYear_rate()+"%");
        }
        if(product.getStart_money()!=null){
            tvStartMoney3.setText(product.getStart_money().toString());
        }

        product=productList.get(3);
        if(ValidateUtil.strNotNull(product.getLogo())){
            NetUtil.getInstance().loadImage(product.getLogo(), ivLogo4);
        }
        if(ValidateUtil.strNotNull(product.getYear_rate())){
            tvYearRate4.setText(product.getYear_rate()+"%");
        }
        if(product.getStart_money()!=null){
            tvStartMoney4.setText(product.getStart_money().toString());
        }
    }
    /**
     * Read at click time by the handlers from initListener.
     */
    private MyOnItemClickListener myOnItemClickListener;
    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener){
        this.myOnItemClickListener=myOnItemClickListener;
    }
}
