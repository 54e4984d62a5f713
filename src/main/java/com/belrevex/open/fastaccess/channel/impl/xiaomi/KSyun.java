/*
 * Sends signed event reports to a tracking endpoint. report builds a parameter string from app,
 * business, device and time data and signs it with HMAC-SHA1 under key. It then posts the same
 * values as JSON through HttpTask. md5Digest hashes the device id to lowercase hex, and hmacSha1
 * returns Base64 on one line; both return null on failure.
 */
package com.belrevex.open.fastaccess.channel.impl.xiaomi;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.security.MessageDigest;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class KSyun {
    public static final String test = "http://test-tracking.qyvideo.net/notice/events";
    /**
     * Endpoint that report posts to.
     */
    public static final String url = "http://track-api.ksyun.com/notice/events";

    public static void report(Activity activity, String appID, String businessID, String key, int amount) {
        // An empty app id, business id or key makes report a silent no-op with no request.
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(businessID) || TextUtils.isEmpty(key)) {
            return;
        }
        BuildPackageInfo buildPackageInfo = new BuildPackageInfo();
        // The device id comes from AccessHttpService using a fresh BuildPackageInfo; the literal
        // "unknow" result also ends the report.
        String deviceId = AccessHttpService.getDeviceId0(activity, buildPackageInfo);
        if ("unknow".equals(deviceId)) {
            return;
        }
        // Hashed to 32 lowercase hex characters.
        String imeiMD5 = KSyun.md5Digest(deviceId);
        if (!TextUtils.isEmpty(deviceId)) {
            // Both times are Unix seconds truncated to int.
            int actionTime = (int) (System.currentTimeMillis() / 1000), svrTime = (int) (System.currentTimeMillis() / 1000);
            // Worked cases: amount 0 gives eventType 1 and value 1; amount 600 gives eventType 2
            // and value 600.
            int eventType = 0 == amount ? 1 : 2;
            String pkg = activity.getPackageName();
            amount = 0 == amount ? 1 : amount;
            // Keys are in alphabetical order, and the signature covers this exact text, so the
            // JSON values below must match it. Because amount is already nonzero here, the &value=
            // term is always appended.
            final String signStr = "actionTime=" + actionTime + "&appID=" + appID + "&businessID=" + businessID + "&eventType=" + eventType + "&imeiMD5=" + imeiMD5 + "&package=" + pkg +
                    "&svrTime=" + svrTime + (0 != amount ? "&value=" + amount : "");
            String sign = KSyun.hmacSha1(signStr, key);
            if (!TextUtils.isEmpty(sign)) {
                // 注意参数值的类型
                JSONObject js = new JSONObject();
                // value is sent as a number, and valueStr is sent as an empty string.
                JSONObject actionParams = new JSONObject();
                actionParams.put("value", amount);
                actionParams.put("valueStr", "");
                js.put("actionTime", actionTime);
                js.put("appID", appID);
                js.put("businessID", businessID);
                js.put("eventType", eventType);
                js.put("imeiMD5", imeiMD5);
                js.put("package", pkg);
                js.put("actionParams", actionParams);
                js.put("svrTime", svrTime);
                js.put("sign", sign);
                final String params = js.toJSONString();
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                // The response is only logged together with params and signStr; there is no retry,
                // and the caller is not informed.
                HttpTask task = new HttpTask(activity, new AsyncHttpResponse() {
                    @Override
                    public void getMsg(int code, String msg) {
                        LogUtil.i("小米报送 ,params:" + params + ",signStr:" + signStr + ",msg:" + msg);
                    }
                }).setShowProgressDialog(false).setUrl(url).setPost(true).setParams(params).setHeaders(headers);
                task.executeOnHttpTaskExecutor();
            }
        }
    }

    //生成32位MD5摘要
    public static final String md5Digest(String res) {
        // Null or empty input returns null rather than a digest.
        if (res == null || "".equals(res)) {
            return null;
        }
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] strTemp = res.getBytes("UTF-8");
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            // A 16-byte MD5 digest fills 32 characters, two per byte.
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Shift binds tighter than &, and the byte is promoted to int first: byte 0xAB
                // (-85) becomes 0xFFFFFFAB, and >>>4 then &0xf gives 0xA, so 'a', followed by 0xB,
                // so 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final static String hmacSha1(String data, String key) {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(),
                    "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            // NO_WRAP keeps the output on one line: a 20-byte HMAC-SHA1 becomes 28 Base64
            // characters.
            return Base64.encodeToString(mac.doFinal(data.getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // On a null result, report sends nothing, because it checks that sign is non-empty.
            return null;
        }
    }
}
