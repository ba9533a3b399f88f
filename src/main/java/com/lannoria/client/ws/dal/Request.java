/*
 * Calls a remote query or write interface for a RequestBean and turns the XML reply into a
 * RequestStatusBean. query and write each take the interface code from the bean class's
 * AnnoIntefaceCode annotation, serialize the bean's fields to XML with getQueryXmlDoc or
 * getWriteXmlDoc, and wrap that in a RequestDataBean together with ParamManager values and
 * Config.ip. They send it through BaseRequest.request and UTF-8-decode the reply. Write replies go
 * to parseWriteResult, which reads only the head's code and message. Query replies go to
 * parseQueryResult, which also maps each body row onto a new instance of the given result class
 * through setValue.
 */
package com.lannoria.client.ws.dal;

import com.lannoria.client.base.dal.BaseRequest;
import com.lannoria.client.base.dal.Config;
import com.lannoria.client.base.service.RequestDataBean;
import com.lannoria.client.base.util.BeanTools;
import com.lannoria.client.base.util.DateUtil;
import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.AnnoSceneCode;
import com.lannoria.client.ws.base.AnnoXmlElementName;
import com.lannoria.client.ws.base.RequestBean;
import com.lannoria.client.ws.base.RequestResultBean;
import com.lannoria.client.ws.base.RequestStatusBean;
import com.lannoria.client.ws.util.RequestUtil;
import com.lannoria.ptr.common.Log;
import com.lannoria.ptr.common.LogManager;
import com.lannoria.ptr.config.ParamManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

@SuppressWarnings("rawtypes")
public class Request {
    /**
     * Shared by all the static methods to log interface codes, decoded replies and parse failures.
     */
    static private Log log = LogManager.getLog(Request.class);

    public static void main(String[] args) throws DocumentException {
        // Fixed sample reply with a head holding code and message, run through the same
        // write-result parser that write uses.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<root>" +
					"<head>" +
						"<code>1</code>" +
						"<message>成功</message>" +
					"</head>" +
				"</root>";
        RequestStatusBean head = parseWriteResult(xml);
        // parseWriteResult returns null only for a null string, so this branch is not reached with
        // the literal above.
        if (head == null) {
        	System.out.println("");
        	return;
        }
    }
    
    /**
     * 调用查询接口
     * @param bean 查询类
     * @param resultBean 查询返回的对象类（继承RequestResultBean）
     * @return
     * @throws ConnectException
     * @throws SocketTimeoutException 
     * @throws NoRouteToHostException 
     * @throws Exception 
     */
    static public RequestStatusBean query(RequestBean bean, Class resultBean) 
    		throws ConnectException, SocketTimeoutException, NoRouteToHostException, Exception {
    	RequestStatusBean statusBean;
    	String encodeString;
    	String result;
    	RequestDataBean requestDataBean;
    	
    	// Without AnnoIntefaceCode on the bean's class there is no interface code, so the call
    	// fails before any request is built.
    	AnnoIntefaceCode annoIntefaceCode = bean.getClass().getAnnotation(AnnoIntefaceCode.class);
    	if (annoIntefaceCode == null) {// 未配置接口代码注解
    		throw new Exception("未找到注解：" + AnnoIntefaceCode.class.getSimpleName());
    	} else {
    		String interfaceCode = annoIntefaceCode.value();
    		// callTag is the first two characters of the interface code, e.g. a code "01C21" gives
    		// "01"; a code shorter than two characters makes substring throw
    		// StringIndexOutOfBoundsException.
    		String callTag = interfaceCode.substring(0, 2);
    		// interfaceCode为callTag + Function 
    		String strParam = getQueryXmlDoc(bean);
    		requestDataBean = new RequestDataBean();
    		AnnoSceneCode annoSceneCode = bean.getClass().getAnnotation(AnnoSceneCode.class);
        	if (annoSceneCode == null) {// 没有特殊调用参数
        		// This variant passes nine positional values with DWJGDM sixth, while
        		// QUERY_OBJECT_NEW passes ten with the scene code fourth and DWJGDM fifth; keep
        		// each list aligned with its method name.
        		requestDataBean.addCallWebserviceDataBean("QUERY_OBJECT")
        			.putParameter(callTag, ParamManager.getParam("JKXLH"),
        			interfaceCode, "", "",
        			ParamManager.getParam("DWJGDM"), "", Config.ip, strParam
        		);
        	} else {// 有特殊调用参数--操作场景代码
        		requestDataBean.addCallWebserviceDataBean("QUERY_OBJECT_NEW")
    				.putParameter(callTag, ParamManager.getParam("JKXLH"), 
    				interfaceCode, annoSceneCode.value(), ParamManager.getParam("DWJGDM"), "", "", "", Config.ip, strParam
    			);
        	}
        	result = BaseRequest.request(requestDataBean, "TRFF_ACCESS");
        	
    		// A null or empty reply does not throw: it comes back as code "0" with an explanatory
    		// message, so callers must inspect code rather than rely on exceptions.
    		if (result == null || result.equals("")) {
    			log.info(interfaceCode + "查询返回结果字符为空");
    			statusBean = new RequestStatusBean();
    			statusBean.code = "0";
    			statusBean.message = "查询结果返回空串";
    			return statusBean;
    		}
    		
        	// The reply is decoded before logging and parsing; the full decoded text is logged at
        	// info level.
        	encodeString = RequestUtil.decodeUTF8(result);
        	log.info(interfaceCode + "查询结果：" + encodeString);
        	// Any parse problem (malformed XML, missing head, code, message or body, non-numeric
        	// rownum, a result class that cannot be instantiated) becomes a code "0" status here,
        	// so query does not pass parse errors to its caller.
        	try {
        		statusBean = parseQueryResult(encodeString, resultBean);
			} catch (Exception e) {
				e.printStackTrace();
				// 返回结果解析异常
				log.error(interfaceCode + "查询结果解析失败", e);
				statusBean = new RequestStatusBean();
				statusBean.code = "0";
				statusBean.message = "查询结果解析失败";
			}
		}
    	return statusBean;
    }
    
    /**
     * 调用写接口
     * @param bean 查询类
     * @return 写返回结果 @class RquestStatusBean
     * @throws Exception
     */
    static public RequestStatusBean write(RequestBean bean) throws Exception {
    	RequestStatusBean statusBean;
    	String writeResult;
    	RequestDataBean requestDataBean;
    	
    	// Same annotation requirement as query: no AnnoIntefaceCode means no request is sent.
    	AnnoIntefaceCode annoIntefaceCode = bean.getClass().getAnnotation(AnnoIntefaceCode.class);
    	if (annoIntefaceCode == null) {// 未配置接口代码注解
    		throw new Exception("未找到注解：" + AnnoIntefaceCode.class.getSimpleName());
    	} else {
    		String interfaceCode = annoIntefaceCode.value();
    		String callTag = interfaceCode.substring(0, 2);
    		// interfaceCode为callTag + Function 
    		String strParam = getWriteXmlDoc(bean);
    		
    		requestDataBean = new RequestDataBean();
    		AnnoSceneCode annoSceneCode = bean.getClass().getAnnotation(AnnoSceneCode.class);
        	if (annoSceneCode == null) {// 没有特殊调用参数
        		// Same nine-value layout as the plain query call; WRITE_OBJECT_NEW uses the
        		// ten-value layout with the scene code.
        		requestDataBean.addCallWebserviceDataBean("WRITE_OBJECT")
	    			.putParameter(callTag, ParamManager.getParam("JKXLH"),
	    					interfaceCode, "", "", ParamManager.getParam("DWJGDM"), "", Config.ip, strParam
	    				);
        	} else {// 有特殊调用参数--操作场景代码
        		requestDataBean.addCallWebserviceDataBean("WRITE_OBJECT_NEW")
    				.putParameter(callTag, ParamManager.getParam("JKXLH"), 
    					interfaceCode, annoSceneCode.value(), ParamManager.getParam("DWJGDM"), "", "", "", Config.ip, strParam
    				);
        	}
    		
    		writeResult = BaseRequest.request(requestDataBean, "TRFF_ACCESS");
    		
    		// As in query, an empty reply is reported through code "0" instead of an exception.
    		if (writeResult == null || "".equals(writeResult)) {
        		log.warn(interfaceCode + "调用写入接口返回空串");
    			statusBean = new RequestStatusBean();
    			statusBean.code = "0";
    			statusBean.message = "写入接口返回空串";
    			return statusBean;
        	}
			// Unlike query, a decoding failure is logged and rethrown to the caller.
			try {
				writeResult = RequestUtil.decodeUTF8(writeResult);
				log.info(interfaceCode + "接口写入结果：" + writeResult);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				log.error(interfaceCode + "decode返回结果" + writeResult + "异常", e);
				throw e;
			}
		}
    	
    	// Parse errors here are not caught, so a malformed reply reaches the caller as
    	// DocumentException or a runtime exception.
    	statusBean = parseWriteResult(writeResult);
    	
    	return statusBean;
    }
    
    /**
     * 解析写入结果
     * @param xml 需要解析的xml
     * @return @class RequestStatusBean
     * @throws DocumentException
     */
	@SuppressWarnings("unchecked")
	static public RequestStatusBean parseWriteResult(String xml) throws DocumentException {
		
		// Null input gives null; write never passes null because it returns earlier on an empty
		// reply.
		if (xml == null) {
			return null;
		}
		
		String code; 
        Element head;
		RequestStatusBean statusBean;
		
		Document document = DocumentHelper.parseText(xml);
        Element root = document.getRootElement();
        head = root.element("head");
        
        // The reply must contain root/head/code; its text is taken verbatim as the status code.
        code = head.element("code").getStringValue();

        // The message is looked up under five tag names in the fixed order massage1, message,
        // msg1, massage, msg, and the first one present wins; e.g. a head with both msg and
        // message yields message. At least one must be present.
        Element messageElement = head.element("massage1");
        if (messageElement == null) {
        	messageElement = head.element("message");
        }
        if (messageElement == null) {
        	messageElement = head.element("msg1");
        }
        if (messageElement == null) {
        	messageElement = head.element("massage");
        }
        if (messageElement == null) {
        	messageElement = head.element("msg");
        }
        
        statusBean = new RequestStatusBean();
        statusBean.code = code;
        statusBean.message = messageElement.getStringValue();
		return statusBean;
	}
	
	/**
	 * 解析查询返回结果
	 * @param xml 需要解析的xml
	 * @param cls 解析的结果类
	 * @return @class RequestStatusBean
	 * @throws DocumentException
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 */
	@SuppressWarnings("unchecked")
	static public RequestStatusBean parseQueryResult(String xml, Class cls) 
			throws DocumentException, InstantiationException, IllegalAccessException {
		RequestStatusBean statusBean;
		String code;
		String message; 
		String[] rownumStr = null; 
        Element head;
        Element body;
		
		if (xml == null) {
			return null;
		}

		// Rows are body children named by the result class's AnnoXmlElementName value, or else by
		// its lower-cased simple name, e.g. class CarInfo gives "carinfo".
		String elementName = "";
		AnnoXmlElementName annoXmlElementName = (AnnoXmlElementName) cls.getAnnotation(AnnoXmlElementName.class);
		if (annoXmlElementName != null ) {
			elementName = annoXmlElementName.value();
		} else {
			elementName = cls.getSimpleName().toLowerCase();
		}

		Document document = DocumentHelper.parseText(xml);
        Element root = document.getRootElement();
        head = root.element("head");
        
        // Unlike parseWriteResult, only message, msg1 and msg are tried, in that order.
        Element codeElement = head.element("code");
        Element messageElement = head.element("message");
        if (messageElement == null) {
        	messageElement = head.element("msg1");
        } 
        if (messageElement == null) {
        	messageElement = head.element("msg");
        } 
        code = codeElement.getStringValue();
        message = messageElement.getStringValue();
        // rownum is optional; when present it is parsed to int below, and non-numeric text throws
        // NumberFormatException.
        if (head.element("rownum") != null) {
        	rownumStr = new String[]{head.element("rownum").getStringValue()};
        }
        Vector<RequestResultBean> resultBeans = new Vector<RequestResultBean>();
        body = root.element("body");
        // Only direct children of body with the expected element name become result objects; other
        // elements are ignored, and body itself must exist.
        List<Element> elements = body.elements(elementName);
		for (Element item : elements) {
			Object object;
			// The result class needs an accessible no-argument constructor, and its instances must
			// be RequestResultBean or the cast when adding throws ClassCastException.
			object = cls.newInstance();
			
			Iterator it = item.elementIterator();  
		  	while(it.hasNext()){  
				Element ksele = (Element) it.next();
				// Each child's tag name is used as the field name; empty text and a lone "-" are
				// skipped, so e.g. <plate>-</plate> leaves plate at its default.
				if (null != ksele.getText() && !"".equals(ksele.getText()) && !"-".equals(ksele.getText())) {
					Request.setValue(object, ksele.getName(), ksele.getText());
				}
		    } 
			resultBeans.add((RequestResultBean) object);
		}
		
        // resultBeans is always set, to an empty Vector when no rows matched.
        statusBean = new RequestStatusBean();
        statusBean.code = code;
        statusBean.message = message;
        if (rownumStr != null) {
        	statusBean.rownum = Integer.parseInt(rownumStr[0]);
        }
        statusBean.resultBeans = resultBeans;
		return statusBean;
	}

	/**
	 * 设置对象指定属性值
	 * @param object 需要设置属性值的对象
	 * @param propertyName 属性名
	 * @param value 属性值
	 */
	@SuppressWarnings("rawtypes")
	static public void setValue(Object object, String propertyName, Object value) {
		// Null or empty values leave the field untouched.
		if (value == null || "".equals(value)) {
			return;
		}
		// Fields are found by name through BeanTools; a name with no matching field is ignored.
		Field field = BeanTools.getField(object.getClass(), propertyName);
		if (field == null) {
			return;
		}
		
		// Conversion is chosen by the declared field type: BigDecimal and primitive int are parsed
		// from the string, Date uses DateUtil.TIME_PATTEN, and any other type receives the value
		// as is, which suits String fields.
		Class type = field.getType();
		String typeName = type.getName(); 
		try {
			if ("java.math.BigDecimal".equals(typeName)) {//判断属性的类型
				field.set(object, new BigDecimal(value.toString()));
			} else if ("java.util.Date".equals(typeName)) {
				try {
					field.set(object, DateUtil.StringToDate(value.toString(), DateUtil.TIME_PATTEN));
				} catch (ParseException e) {
				}
			} else if ("int".equals(typeName)) {
				field.setInt(object, Integer.parseInt(value.toString()));
			} else {
				field.set(object, value);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	static public String getQueryXmlDoc(RequestBean bean) throws IllegalArgumentException, IllegalAccessException, UnsupportedEncodingException {
		// Query parameters are always wrapped in root/QueryCondition, whatever the bean class.
		String elementName = "QueryCondition";
    	Field[] fields = BeanTools.getAllFields(bean.getClass());
    	
    	// Two documents are built in step: the encoded one is returned for sending, the plain one
    	// only goes to the debug log.
    	StringBuffer sbEncode = new StringBuffer();
    	StringBuffer sbNoEncode = new StringBuffer();
    	
    	sbEncode.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    	sbEncode.append("<root><" + elementName + ">");
    	sbNoEncode.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    	sbNoEncode.append("<root><" + elementName + ">");
    	
    	for (Field field : fields) {
			final Object value = field.get(bean);
			// Null fields are omitted entirely, whereas getWriteXmlDoc emits an empty element for
			// them.
			if (value == null) {
				continue;
			}
			
    		sbEncode.append("<" + field.getName() + ">");
    		// Only values are passed through encodeUTF8; tag names are field names written raw.
    		sbEncode.append(RequestUtil.encodeUTF8(value.toString()));
    		sbEncode.append("</" + field.getName() + ">");
    		
    		sbNoEncode.append("<" + field.getName() + ">");
    		sbNoEncode.append(value.toString());
    		sbNoEncode.append("</" + field.getName() + ">");
		}
    	sbEncode.append("</" + elementName + ">");
    	sbEncode.append("</root>");
    	
    	sbNoEncode.append("</" + elementName + ">");
    	sbNoEncode.append("</root>");
    	log.debug("查询参数：" + sbNoEncode.toString());
    	return sbEncode.toString();
	}

	static public String getWriteXmlDoc(RequestBean bean) throws IllegalArgumentException, IllegalAccessException, UnsupportedEncodingException {
		String elementName;
    	Field[] fields;
    	// Same element-name rule as parseQueryResult: annotation value or lower-cased simple class
    	// name.
    	AnnoXmlElementName annoXmlElementName = bean.getClass().getAnnotation(AnnoXmlElementName.class);
    	if (annoXmlElementName != null ) {
    		elementName = annoXmlElementName.value();
    	} else {
    	     elementName = bean.getClass().getSimpleName().toLowerCase();
    	}
    	fields = BeanTools.getAllFields(bean.getClass());
    	
    	
    	StringBuffer sbEncode = new StringBuffer();
    	StringBuffer sbNoEncode = new StringBuffer();
    	
    	sbEncode.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    	sbEncode.append("<root><" + elementName + ">");
    	sbNoEncode.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    	sbNoEncode.append("<root><" + elementName + ">");
    	
    	for( Field field : fields){
    		final Object value = field.get(bean);
    		// A null field still produces an empty element pair, so every field of the bean
    		// appears in the write document.
    		if (value == null) {
        		sbEncode.append("<" + field.getName() + ">");
        		sbEncode.append("</" + field.getName() + ">");
        		
        		sbNoEncode.append("<" + field.getName() + ">");
        		sbNoEncode.append("</" + field.getName() + ">");
    		} else {
        		sbEncode.append("<" + field.getName() + ">");
        		sbEncode.append(RequestUtil.encodeUTF8(value.toString()));
        		sbEncode.append("</" + field.getName() + ">");
        		
        		sbNoEncode.append("<" + field.getName() + ">");
        		sbNoEncode.append(value.toString());
        		sbNoEncode.append("</" + field.getName() + ">");
    		}
    	}
    	sbEncode.append("</" + elementName + ">");
    	sbEncode.append("</root>");

    	sbNoEncode.append("</" + elementName + ">");
    	sbNoEncode.append("</root>");
    	log.debug("写入参数：" + sbNoEncode.toString());
        return sbEncode.toString();
	}
}
