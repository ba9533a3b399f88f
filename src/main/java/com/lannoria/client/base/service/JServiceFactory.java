/*
 * Sends a signed request to one service URL and checks the reply. The public doService reads a
 * JServiceBean, signs its fields, URL-encodes the parameter string and hands eight values to the
 * private doService. That method posts them through PostUtil and splits the JSON reply into six
 * strings. The public method then verifies the reply signature and only afterwards expands a
 * compressed reply.
 */
package com.lannoria.client.base.service;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class JServiceFactory
{
	private String url;

	/**
	 * Formats the timestamp that is sent with each request and included in its signature; one
	 * instance serves every call on this factory.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public JServiceFactory(String url)
	{
		this.url = url;
	}

	/**
	 * @param parameters
	 *            sign, appid, apiid, format, exeinfo, para, compression,
	 *            timestamp
	 * @return sign, format, value, compression, status, info
	 */
	private String[] doService(String[] parameters) throws IOException
	{
		String sign = parameters[0];
		String appid = parameters[1];
		String apiid = parameters[2];
		String format = parameters[3];
		String exeinfo = parameters[4];
		String para = parameters[5];
		String compression = parameters[6];
		String timestamp = parameters[7];

		// Pairs are joined in a fixed order; only para is URL-encoded beforehand, by the caller,
		// so every other value is sent as it is.
		String locator = "sign=" + sign + "&appid=" + appid + "&apiid=" + apiid
				+ "&format=" + format + "&exeinfo=" + exeinfo + "&para="
				+ para + "&compression=" + compression + "&timestamp="
				+ timestamp;
		Map<String, Object> result = JSONObject.parseObject(PostUtil.getResult(this.url, locator, "utf-8"));

		// Slots follow the order given in the javadoc; a key missing from the reply leaves its
		// slot null.
		String[] ret = new String[6];
		ret[0] = (String) result.get("sign");
		ret[1] = (String) result.get("format");
		ret[2] = (String) result.get("value");
		ret[3] = (String) result.get("compression");
		ret[4] = (String) result.get("status");
		ret[5] = (String) result.get("info");
		return ret;
	}

	/**
	 * @param serviceBean
	 * @return
	 * @throws Exception
	 */
	public JServiceReturnBean doService(JServiceBean serviceBean)
			throws Exception
	{
		String[] paras = new String[8];
		paras[1] = serviceBean.getAppid();
		paras[2] = serviceBean.getApiMethod();
		paras[3] = serviceBean.getFormat();
		paras[4] = serviceBean.getRequestInfo();
		paras[5] = serviceBean.getParaStr();
		paras[6] = serviceBean.getCompression();
		paras[7] = dateTimeFormat.format(new Date());
		// The hash input is the app key followed by slots 1 to 7, taken before para is
		// URL-encoded, so it covers the raw, possibly compressed, parameter string.
		paras[0] = MD5.getMD5ValueOfString(serviceBean.getAppkey() + paras[1]
				+ paras[2] + paras[3] + paras[4] + paras[5] + paras[6]
				+ paras[7]);
		try
		{
			paras[5] = URLEncoder.encode(paras[5], "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		String[] strs = doService(paras);
		JServiceReturnBean returnBean = new JServiceReturnBean();
		if (strs != null)
		{
			returnBean.setSign(strs[0]);
			returnBean.setFormat(strs[1]);
			returnBean.setReturnStr(strs[2]);
			returnBean.setCompression(strs[3]);
			returnBean.setStatus(strs[4]);
			returnBean.setInfo(strs[5]);

			// Recomputes the reply signature from the app key and the five reply fields in this
			// order; a missing sign, or one that differs even ignoring case, throws IOException.
			String expectedSign = MD5.getMD5ValueOfString(serviceBean.getAppkey()
					+ returnBean.getFormat() + returnBean.getReturnStr()
					+ returnBean.getCompression() + returnBean.getStatus()
					+ returnBean.getInfo());
			if (returnBean.getSign() == null || expectedSign == null
					|| !expectedSign.equalsIgnoreCase(returnBean.getSign()))
			{
				throw new IOException("response signature does not match");
			}
			// Expansion runs after the check, so the signature covers the compressed text exactly
			// as received.
			if (strs[3].equals("1"))
			{
				returnBean.setReturnStr(StringTools.uncompress(returnBean
						.getReturnStr()));
			}
		}
		return returnBean;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

}
