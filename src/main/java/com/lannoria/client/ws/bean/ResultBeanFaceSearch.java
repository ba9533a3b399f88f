/*
 * Query-result bean for interface code FaceSearch under element faceSearch; it holds one match as
 * public fields with no methods.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.AnnoBeanType;
import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.AnnoXmlElementName;
import com.lannoria.client.ws.base.EnumBeanType;
import com.lannoria.client.ws.base.RequestResultBean;

import java.util.Date;

/**
 * <pre>
 * 人脸识别
 */
@AnnoBeanType(EnumBeanType.QUERY_RESULT)
@AnnoIntefaceCode("FaceSearch")
@AnnoXmlElementName("faceSearch")
public class ResultBeanFaceSearch extends RequestResultBean{
	public String humanName;
	public Date birthday;
	/**
	 * sex, age, credentialsType, listLibId and similarity are primitive ints, so an unset value
	 * reads as 0, not null.
	 */
	public int sex;
	public int age;
	public String humanId;
	public int credentialsType;
	public int listLibId;
	public String facePicUrl;
	public String credentialsNum;
	public int similarity;
}
