/*
 * Reports device identity, build data, asset listings and network state through static methods.
 * init must run first, because it stores the Context and ConnectivityManager in static fields that
 * later calls read. Before init, the Context-based methods fail with a NullPointerException, while
 * the connectivity checks return false. getIp chains the checks: getInternetConnectionStatus picks
 * Wi-Fi or another link, and the method then reads either the Wi-Fi IP or the first IPv4 interface
 * address.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceInfo {
	/**
	 * Shared by every static method and set only by init.
	 */
	static Context mContext = null;
	//for check internet connection
	static ConnectivityManager mConnManager = null;	

	/**
	 * A later call replaces both fields, so the most recent Context is the one used.
	 */
	public static void init(Context context)
	{
		mContext = context;
		mConnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	/**
	 * Returns an empty string rather than null when the Wi-Fi service is absent or reports no
	 * address.
	 */
	public static String getMacAddress(){
		String macAddress = "";
		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (null == wifi){
		}else{
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
			if(null == macAddress){
				macAddress = "";
			}
		}
		return macAddress;	
	}
	
	/**
	 * Follows the same pattern as getMacAddress, giving an empty string instead of null.
	 */
	public static String getIMEI() {
		String ret = "";
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (null == tm) {
		} else {
			ret = tm.getDeviceId();
			if (null == ret) {
				ret = "";
			}
		}
		return ret;
	}

	/**
	 * Unlike the two lookups above, this passes through whatever Settings returns, including null.
	 */
	public static String getAndroidId() {
		String ret = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		return ret;
	}

	public static String getModel() {
		return android.os.Build.MODEL;
	}
	
	public static String getBrand(){
		return android.os.Build.BRAND;
	}
	
	public static String getVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static int getSdkVersion(){
		return android.os.Build.VERSION.SDK_INT;
	}
	
	/**
	 * Joins the entry names directly under sPath in the assets with commas, so files a.png and
	 * b.png give "a.png,b.png". An IOException is printed and yields an empty string.
	 */
	public static String getAssetPaths(final String sPath){
		String value = "";
		try {
			String[] assets = mContext.getAssets().list(sPath);
			value = TextUtils.join(",", assets);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}

	public static boolean isLocalWiFiAvailable() {
		// Before init, without a connectivity service or without a Wi-Fi entry, this reports false.
		if (mConnManager != null) {

			NetworkInfo info = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifi = info != null ? info.getState() : null;
			if (NetworkInfo.State.CONNECTED == wifi) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Wi-Fi is tried first, and otherwise the mobile network entry must be CONNECTED. Any
	 * exception from that lookup, such as a null entry, is swallowed and leaves the result false.
	 */
	public static boolean isInternetConnectionAvailable() {
		boolean isConnect = false;
		if (mConnManager != null) {
			if (isLocalWiFiAvailable()) {
				return true;
			}

			try {
				NetworkInfo info = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (NetworkInfo.State.CONNECTED == info.getState()) {
					isConnect = true;
				}
			} catch (Exception e){
		
			}
		}

		return isConnect;
	}
	
	// 1: WiFi connected, 2: other connection available, 0: no connection
	public static int getInternetConnectionStatus(){
		int ret = 0;
		// Wi-Fi is checked first, so a device with both Wi-Fi and mobile links reports 1.
		if(isLocalWiFiAvailable()){
			ret = 1;
		}else if(isInternetConnectionAvailable()){
			ret = 2;
		}
		return ret;
	}

	public static String getLocalIpAddress() {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		String ip = String.format(	
				"%d.%d.%d.%d",
				(ipAddress & 0xff),
				(ipAddress >> 8 & 0xff),
				(ipAddress >> 16 & 0xff),
				(ipAddress >> 24 & 0xff)
			);
		return ip;
	}
	
	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, skipping IPv6.
	 * Gives null when there is no such address or the lookup throws.
	 */
	public static String getIpAddress() {  
        try {  
            for (Enumeration<NetworkInterface> en = NetworkInterface  
                    .getNetworkInterfaces(); en.hasMoreElements();) {  
                NetworkInterface intf = en.nextElement(); 
                for (Enumeration<InetAddress> enumIpAddr = intf  
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {  
                    InetAddress inetAddress = enumIpAddr.nextElement();  
                    if (!inetAddress.isLoopbackAddress()) {  
                        if (inetAddress instanceof Inet4Address) {  
                            return inetAddress.getHostAddress();  
                        }  
                    }  
                }  
            }  
        } catch (Exception ex) {  
        	ex.printStackTrace();
        }
        
        return null;
   }  
	
	/**
	 * Status 0 leaves ip as null, so callers receive null when no connection is reported.
	 */
	public static String getIp(){
		String ip = null;
		int nStatus = getInternetConnectionStatus();
		if (nStatus == 1) {
			ip = getLocalIpAddress();
		} else if(nStatus == 2){
			ip = getIpAddress();
		}
		
		return ip;
	}
}
