/*
 * Looks up a game's count on a background thread and posts it to the handler with what 0. The
 * count is bundled in a map with the game number and both scores given at construction, so the
 * receiver gets them back together.
 */
package com.example.hitpool.activity.playball;

import android.os.Handler;

import com.example.hitpool.common.util.PlayBallUtil;

import java.util.HashMap;
import java.util.Map;

public class GetGameCountThread extends Thread {

    private Handler mHandler;
    private String gameNo;
    private int bScoretemp;
    private int aScoretemp;

    public GetGameCountThread(Handler mHandler, String gameNo, int aScoretemp,
                              int bScoretemp) {
        super();
        this.mHandler = mHandler;
        this.gameNo = gameNo;
        this.aScoretemp = aScoretemp;
        this.bScoretemp = bScoretemp;
    }

    @Override
    public void run() {
        int count = PlayBallUtil.getGameCount(gameNo);

        // Keys are gameNo, count, aScoretemp and bScoretemp; the three ints are boxed as Integer.
        Map<String, Object> maptemp = new HashMap<String, Object>();
        maptemp.put("gameNo", gameNo);
        maptemp.put("count", count);
        maptemp.put("aScoretemp", aScoretemp);
        maptemp.put("bScoretemp", bScoretemp);

        mHandler.obtainMessage(0, maptemp).sendToTarget();

    }

}
