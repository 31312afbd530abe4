/*
 * Queues views with their springs set to 1 and hidden, then reveals them one by one. play() runs
 * only if the sign check passes. It then starts a Handler on the calling thread's looper. Every
 * 200 ms, that Handler sets the next rebound's end value to 0 and makes its view visible. After
 * the last one it clears the list, so addRebound calls must come before play.
 */
package com.fenrilio.helper.rebound;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenrilio.helper.rebound.simple.Rebound;
import com.fenrilio.helper.sign.Sign;
import com.fenrilio.helper.sign.SignHelper;
import com.fenrilio.helper.sign.SignValue;

import java.util.ArrayList;
import java.util.List;

@Sign(value = SignValue.value)
@SuppressLint("HandlerLeak")
public class ReboundList {
    private List<Rebound> rebounds;
    private Context context;

    public ReboundList(Context context) {
        rebounds = new ArrayList<Rebound>();
        this.context = context;
    }

    /**
     * 往列表添加一个view
     *
     * @param rebound
     */
    public void addRebound(Rebound rebound) {
        // 隐藏view
        rebound.view.setVisibility(View.INVISIBLE);
        // Starting at 1 gives setEndValue(0) in play a distance to travel.
        rebound.spring.setCurrentValue(1);
        rebounds.add(rebound);
    }

    /**
     * 开始弹动
     */
    public void play() {
        // When the sign check returns false, nothing plays and the list is kept.
        if (SignHelper.sign(context, this)) {
            new Handler() {
                // The count is captured once when play starts. On an empty list, get(0) throws,
                // and the catch below swallows it.
                private int size = rebounds.size();

                @Override
                public void handleMessage(Message msg) {
                    try {
                        Rebound rebound = rebounds.get(msg.what);
                        rebound.setEndValue(0);
                        rebound.view.setVisibility(View.VISIBLE);
                        // With three rebounds, messages 0, 1 and 2 arrive 200 ms apart, and
                        // message 2 clears the list.
                        if (msg.what < size - 1) {
                            sendEmptyMessageDelayed(msg.what + 1,
                                    200L);
                        } else {
                            rebounds.clear();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.sendEmptyMessageDelayed(0, 200L);
        }
    }

}
