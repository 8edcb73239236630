/*
 * Declares the view holder for the row_total_invoice layout. It keeps final references to the
 * row's containers, label texts and value texts, plus a bindable ItemModel. Concrete subclasses
 * implement setItemModel, which stores the model and schedules the text refresh; getItemModel
 * returns whatever was last stored. Static factories inflate the layout or wrap an existing row
 * view. Each one without a component argument forwards to its deprecated overload with
 * DataBindingUtil's default component.
 */
package com.ixraria.city.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixraria.city.R;
import com.ixraria.city.updated.ui.podetails.ItemModel;

public abstract class RowTotalInvoiceBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout lltaxadd;

  @NonNull
  public final RelativeLayout rlSubtotal;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvDiscountTotalAmt;

  @NonNull
  public final TextView tvLabelDiscountTotal;

  @NonNull
  public final TextView tvLabelSubtotal;

  @NonNull
  public final TextView tvLabelTaxes;

  @NonNull
  public final TextView tvLabelTotalAmount;

  @NonNull
  public final TextView tvSubtotal;

  @NonNull
  public final TextView tvTaxAmount;

  @NonNull
  public final TextView tvTaxPercentage;

  @NonNull
  public final TextView tvTotalAmount;

  /**
   * Null until setItemModel runs; the subclass reads it during each bind pass.
   */
  @Bindable
  protected ItemModel mItemModel;

  protected RowTotalInvoiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout lltaxadd, RelativeLayout rlSubtotal, TextView tvDiscount,
      TextView tvDiscountTotalAmt, TextView tvLabelDiscountTotal, TextView tvLabelSubtotal,
      TextView tvLabelTaxes, TextView tvLabelTotalAmount, TextView tvSubtotal, TextView tvTaxAmount,
      TextView tvTaxPercentage, TextView tvTotalAmount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lltaxadd = lltaxadd;
    this.rlSubtotal = rlSubtotal;
    this.tvDiscount = tvDiscount;
    this.tvDiscountTotalAmt = tvDiscountTotalAmt;
    this.tvLabelDiscountTotal = tvLabelDiscountTotal;
    this.tvLabelSubtotal = tvLabelSubtotal;
    this.tvLabelTaxes = tvLabelTaxes;
    this.tvLabelTotalAmount = tvLabelTotalAmount;
    this.tvSubtotal = tvSubtotal;
    this.tvTaxAmount = tvTaxAmount;
    this.tvTaxPercentage = tvTaxPercentage;
    this.tvTotalAmount = tvTotalAmount;
  }

  /**
   * Implementations store the model first and then request a rebind, so the value texts update on
   * the next pass; null is accepted.
   */
  public abstract void setItemModel(@Nullable ItemModel itemModel);

  @Nullable
  public ItemModel getItemModel() {
    return mItemModel;
  }

  @NonNull
  public static RowTotalInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated row to root; false uses root only for layout parameters,
    // and root may then be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowTotalInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which layout is inflated, so the returned binding always matches
    // row_total_invoice.
    return ViewDataBinding.<RowTotalInvoiceBinding>inflateInternal(inflater, R.layout.row_total_invoice, root, attachToRoot, component);
  }

  @NonNull
  public static RowTotalInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowTotalInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the row comes back detached and without parent layout
    // parameters.
    return ViewDataBinding.<RowTotalInvoiceBinding>inflateInternal(inflater, R.layout.row_total_invoice, null, false, component);
  }

  public static RowTotalInvoiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowTotalInvoiceBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id names the layout the view came from; the cast assumes view is a
    // row_total_invoice root.
    return (RowTotalInvoiceBinding)bind(component, view, R.layout.row_total_invoice);
  }
}
