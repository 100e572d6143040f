/*
 * Watches Wi-Fi and connectivity broadcasts and reports a Wi-Fi loss to a single listener.
 * register builds a filter for three actions, attaches the listener and registers the receiver on
 * the given context. It returns the receiver so the caller can unregister it later with that same
 * context. In onReceive, only a Wi-Fi state change to 0 reaches the listener; the other actions
 * are only logged. registerCallback is a separate path that hands a caller's NetworkCallback to
 * ConnectivityManager for Wi-Fi or cellular networks.
 */
package com.renrolix.mobilink.jazzwifi2.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

/**
 * 网络状态广播
 */

public class NetworkStateBroadcastReceiver extends BroadcastReceiver {
    /**
     * Nullable. onReceive checks it before calling, so without a listener broadcasts are only
     * logged.
     */
    private WifiLoseListener wifiLoseListener;


    //创建网络请求
    private static NetworkRequest buildNetworkRequest() {
        // Adding two transport types makes the request match a network that has either transport,
        // not only networks that have both.
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);   //WIFI
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);   //数据
        return builder.build();
    }

    public static BroadcastReceiver register(Context context, WifiLoseListener listener) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkStateBroadcastReceiver receiver = new NetworkStateBroadcastReceiver();
        receiver.setOnWifiLoseListener(listener);
        context.registerReceiver(receiver, filter);
        return receiver;
    }

    public static void registerCallback(Context context, ConnectivityManager.NetworkCallback networkCallback) {
        // Gets ConnectivityManager through the application context rather than the context passed
        // in. The caller still owns the callback and its later unregistration.
        Context appContext = context.getApplicationContext();
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.registerNetworkCallback(buildNetworkRequest(), networkCallback);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // 通过检测接收到的action来判断当前状态
        Log.d("H3c", "---------->ACTION!->" + action);

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            //这个监听wifi的打开与关闭，与wifi的连接无关
            final int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);


            Log.e("H3c", "wifiState=" + wifiState);

            // 0 is WifiManager.WIFI_STATE_DISABLING, and also the default that getIntExtra returns
            // when the extra is missing. Either case fires onWifiLose.
            if (wifiState == 0) {
                if (wifiLoseListener != null) wifiLoseListener.onWifiLose();
            }
        }

        // Works out whether Wi-Fi reached CONNECTED, but only logs the result and does not notify
        // the listener.
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            //这个监听wifi的连接状态即是否连上了一个有效无线路由
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                //获取联网状态的NetWorkInfo对象
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                //获取的State对象，则可以判断是否连接上了wifi
                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state == NetworkInfo.State.CONNECTED;


                Log.e("H3c", "isConnected=" + isConnected);
            }
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            // 获取移动网络(TYPE_MOBILE = 0)和wifi(TYPE_WIFI = 1)的网络状态
            NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            Log.i("H3c", "网络状态改变:" + (wifiInfo != null && wifiInfo.isConnected())
                    + " 3g:" + (mobileInfo != null && mobileInfo.isConnected()));

            //info 代表当前活动网络，也就是最近通知的连接状态，连接的网络类型、网络状态等信息。
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Without the network-info extra there is nothing to inspect, so the rest of the
            // branch is skipped.
            if (info == null) return;

            Log.e("H3c", "info.getTypeName()" + info.getTypeName());
            Log.e("H3c", "getSubtypeName()" + info.getSubtypeName());
            Log.e("H3c", "getState()" + info.getState());
            Log.e("H3c", "getDetailedState()" + info.getDetailedState().name());
            Log.e("H3c", "getDetailedState2()" + info.getExtraInfo());
            Log.e("H3c", "getType()" + info.getType());


            if (NetworkInfo.State.CONNECTED != info.getState() && info.getType() == ConnectivityManager.TYPE_WIFI) {
                if (NetworkInfo.State.DISCONNECTING == info.getState()) {
                    //wifi 正在断开
                }
            }

        }
    }

    /**
     * Replaces any earlier listener. Passing null silences notifications.
     */
    public void setOnWifiLoseListener(WifiLoseListener listener) {
        wifiLoseListener = listener;
    }


    //接口
    public interface WifiLoseListener {
        /**
         * Called from onReceive on the thread that delivers the broadcast.
         */
        void onWifiLose();
    }


}
