/*
 * Application subclass that holds Wi-Fi Direct state: the manager and channel, a peer list, the
 * connected and discovering flags, and this device's address, name and details. onCreate does
 * nothing beyond the platform call, so every field starts as null, false or an empty list.
 */
package com.fennenix.shuangsheng;

import android.app.Application;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.ArrayList;
import java.util.List;

public class shuangsheng_App extends Application {
    WifiP2pManager manager = null;
    WifiP2pManager.Channel channel = null;
    boolean connected = false;
    String deviceAddress = null;
    String deviceName = null;
    WifiP2pDevice thisDevice = null;
    boolean discovering = false;
    List<WifiP2pDevice> peers = new ArrayList();
    private boolean ready = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
