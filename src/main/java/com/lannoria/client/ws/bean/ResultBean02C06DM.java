/*
 * Parses a fixed response held as a string literal and walks an XPath down to the rows of the
 * Query result. It then builds one result bean and sets the status fields. The first row's first
 * cell is the status code, the second row holds field names and the third row holds the values by
 * position. Any code other than "000" records the code with zero rows and no bean.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.RequestResultBean;
import com.lannoria.client.ws.base.RequestStatusBean;
import com.lannoria.client.ws.dal.Request;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Result bean filled from one parsed response; each non-empty Data element of the content row is
 * passed to Request.setValue with the text of the header row's Data at the same position.
 */
public class ResultBean02C06DM extends RequestResultBean {
	/**
	 * Public fields for Request.setValue to fill by header name; a field that is never set stays
	 * null.
	 */
	public String xzzxz;
	public String xm;
	public String xb;
	public String sfzjzl;
	public String jszzt;
	public String jszyxqsrq;
	public String jszh;
	public String fzjg;
	public String djzzxz;
	public String dabh;
	public String csrq;
	public String cclzrq;
	public String metadata;
	public String zjcx;
	
	public static String getResultData() throws DocumentException{
		String data = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SBmessage><ZX_BWBH>SB0010007400000170201804201503020030001</ZX_BWBH>"
		+ "<ZXBS></ZXBS><BWYXJDM>3</BWYXJDM><BWSMZQ></BWSMZQ><ZXBWLY_IPDZ></ZXBWLY_IPDZ>"
		+ "<ZXBWLY_ZXDKHM>80</ZXBWLY_ZXDKHM><ZXBWMD_IPDZ></ZXBWMD_IPDZ><ZXBWMD_ZXDKHM></ZXBWMD_ZXDKHM>"
		+ "<ZXBW_RQSJ>20180420150303</ZXBW_RQSJ><ZXBW_BZ><SPmessage><FWTG_BWBH>SP0010007400000170201804201503030030001"
		+ "</FWTG_BWBH><FWTG_BZ><FWTGNR><FWNR_FFMC>request</FWNR_FFMC><FWNR_CC><Item><FWNR_CC_MC>return</FWNR_CC_MC><FWNR_CC_LX>string</FWNR_CC_LX><FWNR_CC_SZ><RBSPMessage><Version/><ServiceID>S10-00000168</ServiceID><TimeStamp/><Validity/><Security><Signature Algorithm=\"\"/><CheckCode Algorithm=\"\"/><Encrypt/></Security>"
		+ "<Method><Name>Query</Name><Items><Item><Value Type=\"arrayOfArrayOf_string\"><Row><Data>000</Data><Data></Data><Data></Data><Data></Data><Data></Data><Data></Data><Data></Data><Data></Data><Data></Data><Data></Data><Data></Data><Data></Data><Data></Data><Data></Data></Row>"
		+ "<Row><Data>XZZXZ</Data><Data>XM</Data><Data>XB</Data><Data>SFZJZL</Data><Data>JSZZT</Data><Data>JSZYXQSRQ</Data><Data>JSZH</Data><Data>FZJG</Data><Data>DJZZXZ</Data><Data>DABH</Data><Data>CSRQ</Data><Data>CCLZRQ</Data><Data>JSZH</Data><Data>ZJCX</Data></Row>"
		+ "<Row><Data></Data><Data>张三</Data><Data>1/男性</Data><Data></Data><Data>A/正常</Data><Data>2015-06-29 00:00:00</Data><Data>000000199001010000</Data><Data>鄂B/示例市公安局交通警察支队车辆管理所</Data><Data>示例省示例市示例区示例街１号</Data><Data>000000000000</Data><Data>1990-01-01 00:00:00</Data><Data>2015-06-29 0"
		+ "0:00:00</Data><Data>000000199001010000</Data><Data>C1/小型汽车</Data></Row></Value></Item></Items></Method></RBSPMessage></FWNR_CC_SZ></Item></FWNR_CC></FWTGNR></FWTG_BZ><FWBS>S42042020000000000026</FWBS><FW_ZXBS>42020000000001</FW_ZXBS><FWQQZ_ZCXX><FWQQZBS>A00042020017000000001</FWQQZBS><FWQQZMC>示例市公安局-交通巡逻警察支队</FWQQZMC><HYN_BZDM></HYN_BZDM>"
		+ "<HYNFWQQZQJ><MMDJDM>10</MMDJDM></HYNFWQQZQJ><FWQQZRKDZLB><FWQQZ_IPDZ>10.74.0.170</FWQQZ_IPDZ><FWQQZ_ZXDKHM>8080</FWQQZ_ZXDKHM></FWQQZRKDZLB><FWQQZ_ZXBS></FWQQZ_ZXBS><FWQQZ_LXFS></FWQQZ_LXFS></FWQQZ_ZCXX><FWQQ_BWBH></FWQQ_BWBH></SPmessage>"
		+ "</ZXBW_BZ><ZXBW_ZTDM></ZXBW_ZTDM><ZXBW_ZTSM></ZXBW_ZTSM></SBmessage>";
		
		Document xml = DocumentHelper.parseText(data);//拿到xml
		
		// The absolute path descends through the service envelope to the Row elements of the
		// single result Value. The double cast treats each selected node as an Element without
		// checking it, which holds because the path ends at Row.
		List<Element> rows = (List<Element>) (List<?>) xml.getRootElement().
				selectNodes("/SBmessage/ZXBW_BZ/SPmessage/FWTG_BZ/FWTGNR/FWNR_CC/" +
						"Item/FWNR_CC_SZ/RBSPMessage/Method/Items/Item/Value/Row");//拿到data下Row
		
		// Three rows are the minimum: status, header and content. With fewer rows nothing is
		// built, and rows after the third are ignored.
		if (rows != null && rows.size() >= 3){ 
			// 第一行的第一个Data为状态码
			String s = rows.get(0).node(0).getStringValue();
			RequestStatusBean statusBean = new RequestStatusBean();
			if ("000".equals(s)){
				Element head = rows.get(1);	// 头信息
				Element content = rows.get(2);	// 内容信息
				
				ResultBean02C06DM bean = new ResultBean02C06DM();
				
				// 头信息中同一位置的Data为字段名
				Iterator<Element> names = head.elementIterator();
				// Both iterators advance together, one step per content cell. The header row
				// therefore needs at least as many Data children as the content row, or
				// names.next() throws NoSuchElementException. In the sample both rows have 14
				// cells, and JSZH is the name for both the 7th and the 13th value.
				Iterator<Element> it = content.elementIterator();
				while (it.hasNext()) {
					Element element = it.next();
					String name = names.next().getText();
					// Empty cells are skipped and leave their field as it was; in the sample the
					// 1st (XZZXZ) and 4th (SFZJZL) cells are never passed on.
					if (element.getText() != null && !"".equals(element.getText())){
						Request.setValue(bean, name, element.getText());
					}
				}
				
				// A response yields exactly one record, hence capacity 1 and rownum 1.
				Vector<RequestResultBean> vector = new Vector<>(1);
				vector.add(bean);
				
				statusBean.code = s;
				statusBean.rownum = 1;
				statusBean.resultBeans = vector;
			}else{
				// For a non-success code the code is kept, but the header and content rows are
				// never read.
				statusBean.code = s;
				statusBean.rownum = 0;
				statusBean.resultBeans = null;
			}
		}
		
		return null;
	}
	
	/**
	 * Runs the sample parse once; a DocumentException propagates out of main.
	 */
	public static void main(String[] args) throws DocumentException {
		getResultData();
	}
}
