/*
 * Turns layout resources into generated binding objects for eight layouts, and converts between
 * layout tags, layout resource IDs and binding-variable names. getDataBinder maps the resource ID
 * through INTERNAL_LAYOUT_ID_LOOKUP to a small local constant. It then requires the root view's
 * tag to equal that layout's "layout/<name>_0" string before it builds the matching binding class.
 * getLayoutId goes the other way, from tag string to resource ID, through InnerLayoutIdLookup.
 * convertBrIdToString reads InnerBrLookup, whose keys mirror the BR constants, and
 * collectDependencies returns the base-adapters mapper as this mapper's single dependency.
 */
package com.ixraria.city;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout constants start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats only values above 0 as known layouts.
   */
  private static final int LAYOUT_FRAGMENTINVOICEDETAILNEW = 1;

  private static final int LAYOUT_FRAGMENTPODETAIL = 2;

  private static final int LAYOUT_LISTVIEWFOOTERPO = 3;

  private static final int LAYOUT_LISTVIEWHEADERPO = 4;

  private static final int LAYOUT_LISTVIEWKEYVALUE = 5;

  private static final int LAYOUT_ROWINVOICENUMBER = 6;

  private static final int LAYOUT_ROWITEMDETAILS = 7;

  private static final int LAYOUT_ROWTOTALINVOICE = 8;

  /**
   * Keyed by R.layout resource ID with a LAYOUT_* constant as the value, one entry per layout, so
   * the initial capacity of 8 matches the entry count.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixraria.city.R.layout.fragment_invoicedetailnew, LAYOUT_FRAGMENTINVOICEDETAILNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixraria.city.R.layout.fragment_podetail, LAYOUT_FRAGMENTPODETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixraria.city.R.layout.listview_footer_po, LAYOUT_LISTVIEWFOOTERPO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixraria.city.R.layout.listview_header_po, LAYOUT_LISTVIEWHEADERPO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixraria.city.R.layout.listview_key_value, LAYOUT_LISTVIEWKEYVALUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixraria.city.R.layout.row_invoice_number, LAYOUT_ROWINVOICENUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixraria.city.R.layout.row_item_details, LAYOUT_ROWITEMDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixraria.city.R.layout.row_total_invoice, LAYOUT_ROWTOTALINVOICE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout ID not in the table yields 0, which skips the tag check and ends in return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only known layouts need a tag; for them a null tag throws RuntimeException instead of
      // returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTINVOICEDETAILNEW: {
          // The tag must match exactly: passing the fragment_invoicedetailnew ID with a view
          // tagged "layout/fragment_podetail_0" throws IllegalArgumentException rather than
          // binding the wrong class.
          if("layout/fragment_invoicedetailnew_0".equals(tag)) {
            return new com.ixraria.city.databinding.FragmentInvoicedetailnewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_invoicedetailnew is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPODETAIL: {
          if("layout/fragment_podetail_0".equals(tag)) {
            return new com.ixraria.city.databinding.FragmentPodetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_podetail is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTVIEWFOOTERPO: {
          if("layout/listview_footer_po_0".equals(tag)) {
            return new com.ixraria.city.databinding.ListviewFooterPoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listview_footer_po is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTVIEWHEADERPO: {
          if("layout/listview_header_po_0".equals(tag)) {
            return new com.ixraria.city.databinding.ListviewHeaderPoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listview_header_po is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTVIEWKEYVALUE: {
          if("layout/listview_key_value_0".equals(tag)) {
            return new com.ixraria.city.databinding.ListviewKeyValueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listview_key_value is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWINVOICENUMBER: {
          if("layout/row_invoice_number_0".equals(tag)) {
            return new com.ixraria.city.databinding.RowInvoiceNumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_invoice_number is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWITEMDETAILS: {
          if("layout/row_item_details_0".equals(tag)) {
            return new com.ixraria.city.databinding.RowItemDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_item_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWTOTALINVOICE: {
          if("layout/row_total_invoice_0".equals(tag)) {
            return new com.ixraria.city.databinding.RowTotalInvoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_total_invoice is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout IDs outside the eight in the lookup table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the other views in the array are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so even a known layout ID whose first view has a non-null tag falls
      // through to return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Both a null tag and an unrecognised tag produce 0.
    if (tag == null) {
      return 0;
    }
    // The lookup result is an Integer, so the null check keeps unboxing from throwing
    // NullPointerException for unknown tags.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for IDs without an entry, so an unknown BR ID gives null, not
    // an exception.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 fits the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class: by Java's class-initialisation rules its table is built the first time
   * sKeys is used.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      // Keys equal the BR constants, so for example BR.itemModel (2) converts to "itemModel".
      sKeys.put(0, "_all");
      sKeys.put(1, "invoiceviewmodel");
      sKeys.put(2, "itemModel");
      sKeys.put(3, "poviewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are exactly the tag strings getDataBinder compares against, so a tag that getLayoutId
     * resolves also passes that check.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/fragment_invoicedetailnew_0", com.ixraria.city.R.layout.fragment_invoicedetailnew);
      sKeys.put("layout/fragment_podetail_0", com.ixraria.city.R.layout.fragment_podetail);
      sKeys.put("layout/listview_footer_po_0", com.ixraria.city.R.layout.listview_footer_po);
      sKeys.put("layout/listview_header_po_0", com.ixraria.city.R.layout.listview_header_po);
      sKeys.put("layout/listview_key_value_0", com.ixraria.city.R.layout.listview_key_value);
      sKeys.put("layout/row_invoice_number_0", com.ixraria.city.R.layout.row_invoice_number);
      sKeys.put("layout/row_item_details_0", com.ixraria.city.R.layout.row_item_details);
      sKeys.put("layout/row_total_invoice_0", com.ixraria.city.R.layout.row_total_invoice);
    }
  }
}
