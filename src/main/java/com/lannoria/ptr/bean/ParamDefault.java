/*
 * Read-only pair of a parameter id and its value; with no setter or constructor, these methods
 * never fill the fields.
 */
package com.lannoria.ptr.bean;

/**
 * 系统参数
 */
public class ParamDefault {
    private String param_id;
    private String param_value;

    public String getParam_id() { return param_id; }
    public String getParam_value() { return param_value; }
}
