/*
 * Turns face-feature scores into displayed values and rank positions, and posts a value to the
 * score service through one shared instance. getRankIndex and toFaceValue are pure arithmetic on
 * an int. requestFaceScore calls back with the raw response only when it parses as a JSON object.
 */
package com.pelsaria.velnonix;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelsaria.velnonix.inf.RequestResponse;
import com.pelsaria.velnonix.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceScoreManager {
    private static FaceScoreManager instance;

    private FaceScoreManager() {
    }

    public static FaceScoreManager getInstance() {
        if (instance == null) {
            // The lock object is the SlideAnimator class, so this method and
            // SlideAnimator.getInstance synchronize on the same monitor.
            synchronized (SlideAnimator.class) {
                if (instance == null) {
                    instance = new FaceScoreManager();
                }
            }
        }
        return instance;
    }

    /***
     * 根据score获取排名index，超出1~100时返回-1
     */
    public int getRankIndex(int rawScore) {
        int rank = -1;
        // Splits 1..100 into twenty buckets of five, best first: 100 gives 20 - 20 = 0, 7 gives 20
        // - 1 - 1 = 18, and 1 gives 19. Zero, negative or above-100 scores stay -1.
        int div = rawScore / 5;
        if (rawScore > 0 && rawScore <= 100) {
            if (rawScore % 5 == 0) {
                rank = 20 - div;
            } else {
                rank = 20 - div - 1;
            }
        }
        return rank;
    }

    /**
     * 将原始评分值转换为最终评分
     */
    public int toFaceValue(int rawScore) {
        // Scales to 0.8 per 100 points and adds 20; the +0.5 makes the truncating cast round. For
        // example, 50 gives 20.9 and returns 20, and 100 gives 21.3 and returns 21.
        return (int) (rawScore / 100.0f * 0.8f + 0.5 + 20.0);
    }

    public void requestFaceScore(final Context context, int faceValue, final RequestResponse callback) {
        String url = AppConfig.addFaceScoreUrl;
        RequestParams requestParams = new RequestParams();
        requestParams.put("Score", faceValue + "");

        HttpUtils.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    // Parsed only to check that the body is JSON; the callback receives the
                    // original string, and a body that fails to parse shows a toast instead.
                    new JSONObject(result);
                    callback.result(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().showResToast(context,
                            R.string.network_request_failed);
                }

            }
        });
    }
}
