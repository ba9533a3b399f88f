/*
 * Sends one API call through a shared JServiceFactory and returns its reply text, throwing when
 * the service status is not "1". The factory and the bean are static and set up once, at class
 * initialization, from Config. Config's appId, appKey and server settings must therefore be in
 * place first. WebServiceTool extends this class, so using that class also runs this setup.
 */
package com.lannoria.client.base.dal;

import com.lannoria.client.base.service.JServiceBean;
import com.lannoria.client.base.service.JServiceFactory;
import com.lannoria.client.base.service.JServiceReturnBean;
import com.lannoria.ptr.ui.activity.StartActivity;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;

public class WebServiceDAL {
	// 初始化调用webservice的参数

	private static JServiceFactory jsf = null;
	private static JServiceBean jsb = new JServiceBean();

	static {
		jsb.setAppid(Config.appId);
		jsb.setAppkey(Config.appKey);
		jsb.setFormat("json");
		jsf = new JServiceFactory(Config.getServerAddress());
	}

	/**
	 * The factory is pointed at the current Config address only when StartActivity.fileSetIp is
	 * set; otherwise it keeps the address captured at initialization. The shared bean holds one
	 * call's api and parameters at a time.
	 */
	public String service(String api, String parameters) throws Exception {
		if (StartActivity.fileSetIp != null) {
			jsf.setUrl(Config.getServerAddress());
		}
		JServiceReturnBean jsrb = new JServiceReturnBean();
		jsb.setApiMethod(api);
		jsb.setParaStr(parameters);
		try {
			jsrb = jsf.doService(jsb);
		} catch (NoRouteToHostException e) {
			throw e;
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (ConnectException e) {
			throw e;
		}
		// The reply's info text becomes the exception message.
		if (!jsrb.getStatus().equals("1")) {
			throw new Exception(jsrb.getInfo());
		}

		return jsrb.getReturnStr();
	}
}
