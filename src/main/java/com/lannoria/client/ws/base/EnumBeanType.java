package com.lannoria.client.ws.base;

/** 实体 类型 */
public enum EnumBeanType {

    /** 查询请求类 */
    QUERY,
    /** 查询结果类 */
    QUERY_RESULT,
    /** 写入请求类 */
    WRITE,
    /** 写入结果类 */
    WRITE_RESULT;
}
