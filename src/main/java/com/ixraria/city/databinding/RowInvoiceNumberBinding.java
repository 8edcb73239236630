/*
 * Declares the binding for the row_invoice_number layout. It exposes one text view and holds one
 * ItemModel variable, which the subclass binds to that view in both directions. Inflate overloads
 * reach ViewDataBinding.inflateInternal with this layout id, and bind overloads reach
 * ViewDataBinding.bind. A caller can therefore inflate a new row or wrap a row view that already
 * exists.
 */
package com.ixraria.city.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixraria.city.R;
import com.ixraria.city.updated.ui.podetails.ItemModel;

public abstract class RowInvoiceNumberBinding extends ViewDataBinding {
  /**
   * Shows the model's value, and edits made here flow back into the model through the subclass's
   * text watcher.
   */
  @NonNull
  public final TextView tvInvoiceNumber;

  /**
   * Null until a model is set; while it is null, edits in tvInvoiceNumber are not stored.
   */
  @Bindable
  protected ItemModel mItemModel;

  protected RowInvoiceNumberBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvInvoiceNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvInvoiceNumber = tvInvoiceNumber;
  }

  /**
   * Implementations store the model, set a dirty bit and schedule a rebind.
   */
  public abstract void setItemModel(@Nullable ItemModel itemModel);

  @Nullable
  public ItemModel getItemModel() {
    return mItemModel;
  }

  @NonNull
  public static RowInvoiceNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowInvoiceNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowInvoiceNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflated with a null parent and left unattached.
    return ViewDataBinding.<RowInvoiceNumberBinding>inflateInternal(inflater, R.layout.row_invoice_number, null, false, component);
  }

  @Deprecated
  @NonNull
  public static RowInvoiceNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowInvoiceNumberBinding>inflateInternal(inflater, R.layout.row_invoice_number, root, attachToRoot, component);
  }

  public static RowInvoiceNumberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowInvoiceNumberBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must have been inflated from
    // row_invoice_number.
    return (RowInvoiceNumberBinding)bind(component, view, R.layout.row_invoice_number);
  }
}
