package com.netease.mobsec.xs;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.netease.mobsec.xs.network.Result;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * token 服务的客户端：把 token id、设备 id、appId（或 acToken）、appSecret（或 acData）、设备信息（RequestCollector.deviceInfo），
 * 以及开关打开且有权限时的 wifi、位置、通话状态，作为 JSON 在超时内 POST 到服务地址，读回应答的 code 与 token。
 * 请求失败（地址不可用、连不上、超时、HTTP 状态非 200、应答不是 JSON）时返回结果码 1001（{@link #ERROR_REQUEST_FAILED}）。
 */
public class TokenClient {
    /**
     * 请求失败的结果码
     */
    public static final int ERROR_REQUEST_FAILED = 1001;
    public final Context context;
    public final String url;
    public final int timeout;

    public TokenClient(Context context, String url, int timeout) {
        this.context = context;
        this.url = url;
        this.timeout = timeout;
    }

    public Result requestToken(String tokenId, String deviceId, String id, String data,
                    boolean collectWifi, boolean collectLbs, boolean collectCallState) {
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject();
            body.put("tokenId", tokenId);
            body.put("deviceId", deviceId);
            body.put("id", id);
            body.put("data", data);
            body.put("device", RequestCollector.deviceInfo);
            if (collectWifi && hasPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                        .getConnectionInfo();
                JSONObject wifi = new JSONObject();
                wifi.put("ssid", info.getSSID());
                wifi.put("bssid", info.getBSSID());
                wifi.put("rssi", info.getRssi());
                body.put("wifi", wifi);
            }
            if (collectLbs && (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION))) {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                for (String provider : lm.getProviders(true)) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null) {
                        JSONObject location = new JSONObject();
                        location.put("latitude", l.getLatitude());
                        location.put("longitude", l.getLongitude());
                        body.put("location", location);
                        break;
                    }
                }
            }
            if (collectCallState && hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                body.put("callState", ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getCallState());
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return Result.failure(ERROR_REQUEST_FAILED);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                text.write(buf, 0, n);
            }
            in.close();
            JSONObject answer = new JSONObject(text.toString("UTF-8"));
            return new Result(answer.getInt("code"), answer.optString("token"));
        } catch (Exception e) {
            return Result.failure(ERROR_REQUEST_FAILED);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private boolean hasPermission(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
