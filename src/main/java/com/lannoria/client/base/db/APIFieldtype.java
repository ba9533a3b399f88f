/*
 * Five one-letter String constants, each named type_ plus a field type, such as type_Date.
 */
package com.lannoria.client.base.db;

public final class APIFieldtype
{
  public static final String type_Clob = "C";

  public static final String type_Date = "D";

  public static final String type_Integer = "I";

  public static final String type_Number = "N";

  public static final String type_String = "S";

}
