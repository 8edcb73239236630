/*
 * Fixed integer IDs for data-binding variables; DataBinderMapperImpl maps them back to these
 * names.
 */
package com.ixraria.city;

public class BR {
  public static final int _all = 0;

  public static final int invoiceviewmodel = 1;

  public static final int itemModel = 2;

  public static final int poviewmodel = 3;
}
