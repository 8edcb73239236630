/*
 * Declares the binding for the listview_footer_po layout. It exposes two text views and holds one
 * ItemModel variable, which a subclass turns into view updates. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout id, and every bind overload ends in
 * ViewDataBinding.bind. A caller can therefore get a typed binding from a fresh inflation or from
 * a view that is already inflated.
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

public abstract class ListviewFooterPoBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvTotalAmount;

  @NonNull
  public final TextView txtsubtotal;

  /**
   * Null until a model is given; the subclass's setItemModel sets it, and getItemModel and the
   * binding pass read it.
   */
  @Bindable
  protected ItemModel mItemModel;

  protected ListviewFooterPoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvTotalAmount, TextView txtsubtotal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTotalAmount = tvTotalAmount;
    this.txtsubtotal = txtsubtotal;
  }

  /**
   * Implementations store the model, mark it dirty and schedule a rebind, so the views change on
   * the next binding pass.
   */
  public abstract void setItemModel(@Nullable ItemModel itemModel);

  @Nullable
  public ItemModel getItemModel() {
    return mItemModel;
  }

  @NonNull
  public static ListviewFooterPoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses DataBindingUtil's default component; when attachToRoot is true, the inflated root is
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListviewFooterPoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListviewFooterPoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so no parent layout params apply and the view is not attached.
    return ViewDataBinding.<ListviewFooterPoBinding>inflateInternal(inflater, R.layout.listview_footer_po, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ListviewFooterPoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListviewFooterPoBinding>inflateInternal(inflater, R.layout.listview_footer_po, root, attachToRoot, component);
  }

  public static ListviewFooterPoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListviewFooterPoBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must have been inflated from
    // listview_footer_po.
    return (ListviewFooterPoBinding)bind(component, view, R.layout.listview_footer_po);
  }
}
