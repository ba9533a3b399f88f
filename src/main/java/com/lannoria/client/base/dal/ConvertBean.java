/*
 * Declares an empty public class with no fields or methods.
 */
package com.lannoria.client.base.dal;

public class ConvertBean {
}
