/*
 * Makes the two parts of an Alipay app-pay order string. buildOrderParamMap collects the request
 * fields, with the business fields nested as JSON in biz_content; buildOrderParam url-encodes the
 * values, and getSign signs the same pairs unencoded with an RSA key. Both go through join, which
 * walks the keys in sorted order, so the signed text and the sent text list the pairs alike.
 */
package com.pelvaza.ttlmgm.zfbpay;

import com.pelvaza.ttlmgm.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Builds the order string of an Alipay app payment: the parameters, url-encoded and sorted by key,
 * followed by their RSA signature.
 */
public class OrderInfoUtil2_0 {

    //订单参数，按键名排序
    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String subject, float amount) {
        Map<String, String> map = new TreeMap<String, String>();
        map.put("app_id", appId);
        JSONObject biz = new JSONObject();
        try {
            biz.put("timeout_express", Constants.ZFB_OVERTIME);
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            // Locale.US keeps a dot as decimal mark; two places, so 6 gives "6.00" and 0.1f gives
            // "0.10".
            biz.put("total_amount", String.format(Locale.US, "%.2f", amount));
            biz.put("subject", subject);
            biz.put("body", subject);
            // A new number is drawn on every build, so each map is a separate order.
            biz.put("out_trade_no", getOutTradeNo());
        } catch (JSONException e) {
            //键名均非空，不会发生
        }
        map.put("biz_content", biz.toString());
        map.put("charset", "utf-8");
        map.put("method", "alipay.trade.app.pay");
        // The caller has to pass getSign the same rsa2 value, or sign_type names a different
        // algorithm from the one that signed.
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        map.put("version", "1.0");
        return map;
    }

    //key=urlencode(value)，按键名排序以&连接
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    //对未编码的排序参数签名，返回 "sign=" + urlencode(签名)；密钥无效时签名为空
    public static String getSign(Map<String, String> map, String privateKey, boolean rsa2) {
        String sign = "";
        try {
            // The key is Base64 of a PKCS#8 encoding; bad Base64 or a bad key throws, and the
            // catch below turns that into an empty signature.
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(key);
            signature.update(join(map, false).getBytes("UTF-8"));
            // Base64 output may hold '+', '/' and '=', so it is url-encoded like the other values.
            sign = URLEncoder.encode(Base64.getEncoder().encodeToString(signature.sign()), "UTF-8");
        } catch (Exception e) {
            sign = "";
        }
        return "sign=" + sign;
    }

    private static String join(Map<String, String> map, boolean encode) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the keys whatever kind of map the caller passes.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(map).entrySet()) {
            if (sb.length() > 0)
                sb.append('&');
            // A null value is joined as an empty one, e.g. "subject=".
            String value = e.getValue() == null ? "" : e.getValue();
            sb.append(e.getKey()).append('=').append(encode ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this fallback is not reached in practice.
            return value;
        }
    }

    //订单号：日期时间加随机数
    private static String getOutTradeNo() {
        String time = new SimpleDateFormat("MMddHHmmss", Locale.US).format(new Date());
        // Ten digits of month to second plus a random number padded to five digits (42 gives
        // "00042"), fifteen characters in all; the year is not part of it.
        return time + String.format(Locale.US, "%05d", new Random().nextInt(100000));
    }
}
