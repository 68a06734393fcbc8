package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Application app;
    private ConnectivityManager connectivity;

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        DeviceInfo.init(app);
    }

    private void network(int type, NetworkInfo.State state) {
        shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, state));
    }

    @Test
    public void readsDeviceFromAndroidServices() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        wifi.setMacAddress("02:11:22:33:44:55");
        wifi.setInetAddress(InetAddress.getByName("192.0.2.5"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        assertEquals("02:11:22:33:44:55", DeviceInfo.getMacAddress());
        assertEquals("860000000000001", DeviceInfo.getIMEI());
        assertEquals("a1b2c3", DeviceInfo.getAndroidId());
        assertEquals(Build.MODEL, DeviceInfo.getModel());
        assertEquals(Build.BRAND, DeviceInfo.getBrand());
        assertEquals(Build.VERSION.RELEASE, DeviceInfo.getVersion());
        assertEquals(35, DeviceInfo.getSdkVersion());
        assertEquals("192.0.2.5", DeviceInfo.getLocalIpAddress());
        assertEquals(true, DeviceInfo.getAssetPaths("").contains("ic_garlevel.png"));
    }

    @Test
    public void connectionStatusPrefersWifi() {
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        assertEquals(false, DeviceInfo.isLocalWiFiAvailable());
        assertEquals(2, DeviceInfo.getInternetConnectionStatus());

        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        assertEquals(0, DeviceInfo.getInternetConnectionStatus());
        assertNull(DeviceInfo.getIp());

        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        assertEquals(2, DeviceInfo.getInternetConnectionStatus());
        assertEquals(DeviceInfo.getIpAddress(), DeviceInfo.getIp());

        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertEquals(1, DeviceInfo.getInternetConnectionStatus());
        assertEquals(DeviceInfo.getLocalIpAddress(), DeviceInfo.getIp());
    }
}
