/*
 * Declares the view holder for the row_item_details layout. It keeps final references to the row's
 * image, text and divider views and a bindable ItemModel. Static factories either inflate that
 * layout or attach to a view that is already inflated. Subclasses supply setItemModel, which
 * stores the model and schedules the text and visibility updates, while getItemModel only reads
 * the stored field back. Each factory without a component argument forwards to its deprecated
 * overload, passing DataBindingUtil's default component.
 */
package com.ixraria.city.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixraria.city.R;
import com.ixraria.city.updated.ui.podetails.ItemModel;

public abstract class RowItemDetailsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivMultiply;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvLabelEqualTo;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView tvTaxes;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final TextView tvUnitPrice;

  @NonNull
  public final View view;

  /**
   * Written only through setItemModel and null until then; the subclass reads it when it binds.
   */
  @Bindable
  protected ItemModel mItemModel;

  protected RowItemDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivMultiply, TextView tvAmount, TextView tvDescription, TextView tvDiscount,
      TextView tvItemName, TextView tvLabelEqualTo, TextView tvQuantity, TextView tvTaxes,
      TextView tvUnit, TextView tvUnitPrice, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivMultiply = ivMultiply;
    this.tvAmount = tvAmount;
    this.tvDescription = tvDescription;
    this.tvDiscount = tvDiscount;
    this.tvItemName = tvItemName;
    this.tvLabelEqualTo = tvLabelEqualTo;
    this.tvQuantity = tvQuantity;
    this.tvTaxes = tvTaxes;
    this.tvUnit = tvUnit;
    this.tvUnitPrice = tvUnitPrice;
    this.view = view;
  }

  /**
   * Implementations must store the model before requesting a rebind, so the next bind pass reads
   * the new value; null is accepted.
   */
  public abstract void setItemModel(@Nullable ItemModel itemModel);

  @Nullable
  public ItemModel getItemModel() {
    return mItemModel;
  }

  @NonNull
  public static RowItemDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the inflated row is added to root; with false, root only supplies
    // layout parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowItemDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowItemDetailsBinding>inflateInternal(inflater, R.layout.row_item_details, root, attachToRoot, component);
  }

  @NonNull
  public static RowItemDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowItemDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the row is detached and has no parent
    // layout parameters.
    return ViewDataBinding.<RowItemDetailsBinding>inflateInternal(inflater, R.layout.row_item_details, null, false, component);
  }

  public static RowItemDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowItemDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the lookup which layout the view's tree came from; the cast assumes that
    // view is a row_item_details root.
    return (RowItemDetailsBinding)bind(component, view, R.layout.row_item_details);
  }
}
