/*
 * Query request for the FaceSearch interface holding search filters: similarity range, birth-date
 * range as strings, an image by URL or Base64, library ids, result size and start offset, sex and
 * credential filters; unset numeric fields default to zero.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.AnnoBeanType;
import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.EnumBeanType;
import com.lannoria.client.ws.base.RequestBean;

@AnnoBeanType(EnumBeanType.QUERY)
@AnnoIntefaceCode("FaceSearch")
public class QueryBeanFaceSearch extends RequestBean {

    public double similarityMin; // 最小相似度
    public double similarityMax; // 最大相似度
    public String beginBirthDate; // 起始生日日期
    public String endBirthDate; // 结束生日日期
    public String picUrl; // 自定义图片地址
    public String picBase64; // 图片base64编码
    public String listLibIds; // 库id列表
    public int size; // 搜索最大数目
    public int sex; // 性别
    public String credentialsNum; // 证件号码
    public int credentialsType; // 证件类型
    public int start; // 起始记录数

}
