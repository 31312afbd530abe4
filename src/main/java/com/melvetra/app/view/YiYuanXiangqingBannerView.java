/*
 * Supplies the slides and page indicators for a banner carousel built on CarouselChild. Each bean
 * becomes an inflated shouye_banner layout, scaled by the app's screen helper. Its image loads
 * asynchronously from a fixed host plus the bean's pic path. isPlay returns true. The indicator
 * row is aligned bottom-centre with bottom padding 8. Each dot gets side margins of 4 and is sized
 * 18x18 by the screen helper. Icon5 is used for indicatorOn and icon4 for indicatorOff.
 */
package com.melvetra.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvetra.app.MyApplication;
import com.melvetra.app.bean.YiYuanXiangqingBannerBean;
import com.privito.taojiankang.R;
import com.fenrilio.helper.pager.CarouselChild;

public class YiYuanXiangqingBannerView extends CarouselChild<YiYuanXiangqingBannerBean> {
    private LayoutInflater layoutInflater;

    public YiYuanXiangqingBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected View getView(YiYuanXiangqingBannerBean bean) {
        // Inflated with a null parent, so the root's XML layout params are not applied here.
        View view = layoutInflater.inflate(R.layout.shouye_banner, null);
        MyApplication.screenHelper.loadView((ViewGroup) view);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        // The placeholder is set on the shared loader just before the request that should use it.
        MyApplication.UtilAsyncBitmap.set(R.drawable.banner_bg);
        MyApplication.UtilAsyncBitmap.get("http://www.banner-images.example/" + bean.getPic(), img);
        return view;
    }

    @Override
    protected boolean isPlay() {
        return true;
    }

    @Override
    protected View indicatorLayout(LinearLayout indicatorLayout) {
        indicatorLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorLayout.setPadding(0, 0, 0, 8);
        return indicatorLayout;
    }

    @Override
    protected View indicator(View indicator) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 4;
        params.leftMargin = 4;
        indicator.setLayoutParams(params);
        return MyApplication.screenHelper.loadViewWidthHeight(indicator, 18, 18);
    }

    @Override
    protected int indicatorOn() {
        return R.drawable.icon5;
    }

    @Override
    protected int indicatorOff() {
        return R.drawable.icon4;
    }
}
