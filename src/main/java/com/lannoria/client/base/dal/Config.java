/*
 * Holds process-wide connection settings in static fields and derives the service URL and a local
 * IPv4 address from them. setLocalConfig must run before getServerAddress first builds and caches
 * the URL. setServerAddress clears that cache, so the next call rebuilds it from the current
 * serverIp and serverPort.
 */
package com.lannoria.client.base.dal;

import android.util.Log;

import java.io.File;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Config {
	public static String HOME_DIR = System.getProperty("user.dir");
	public static String CONFIG_PATH = HOME_DIR + File.separator + "config"
			+ File.separator + "setting.properties";
	public static String jkxlh;
	public static String dwjgdm;
	public static String dwjgmc;
	public static String ip;
	public static String clientId;
	public static String serverIp;
	public static int serverPort;
	public static String appId;
	public static String appKey;
	public static String clientid;

	/**
	 * Also refreshes ip, so each setter call rescans the network interfaces.
	 */
	public static void setTrffConfig(String _jkxlh, String _dwjgdm,
			String _dwjgmc) {
		jkxlh = _jkxlh;
		dwjgdm = _dwjgdm;
		dwjgmc = _dwjgmc;
		ip = getHostIP();
	}

	public static void setLocalConfig(String _clientId, String _serverIp,
			int _serverPort, String _appId, String _appKey) {
		clientId = _clientId;
		serverIp = _serverIp;
		serverPort = _serverPort;
		appId = _appId;
		appKey = _appKey;
		ip = getHostIP();
	}

	/**
	 * The break leaves only the inner loop, so the result is the first non-loopback IPv4 address
	 * of the last interface that has one. If interface A yields address X and then B yields Y, it
	 * returns Y. It returns null when nothing qualifies or the listing fails.
	 */
	public static String getHostIP() {

		String hostIp = null;
		try {
			Enumeration nis = NetworkInterface.getNetworkInterfaces();
			InetAddress ia = null;
			while (nis.hasMoreElements()) {
				NetworkInterface ni = (NetworkInterface) nis.nextElement();
				Enumeration<InetAddress> ias = ni.getInetAddresses();
				while (ias.hasMoreElements()) {
					ia = ias.nextElement();
					if (ia instanceof Inet6Address) {
						continue;// skip ipv6
					}
					String ip = ia.getHostAddress();
					// 过滤掉127.0.0.1
					if (!"127.0.0.1".equals(ip)) {
						hostIp = ia.getHostAddress();
						break;
					}
				}
			}
		} catch (SocketException e) {
			Log.i("Config", "SocketException");
			e.printStackTrace();

		}

		return hostIp;
	}

	private static String serverAddress;

	public static String getServerAddress() {
		// The cached value is returned even if serverIp or serverPort changed after it was built.
		if (serverAddress != null) {
			return serverAddress;
		} else {
			serverAddress = "http://" + serverIp + ":" + serverPort
					+ "/CService/JService";
			return serverAddress;
		}
	}

	public static void setServerAddress() {
		serverAddress = null;
	}
}
