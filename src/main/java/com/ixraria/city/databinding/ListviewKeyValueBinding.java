/*
 * Declares the binding for the listview_key_value layout: a ConstraintLayout root, a LinearLayout
 * row, three text views and one ItemModel variable. The subclass reads the model's key, value and
 * PO-visibility flag into these views. It also writes text edits back into the model. As in the
 * other bindings, inflate overloads reach ViewDataBinding.inflateInternal with this layout id and
 * bind overloads reach ViewDataBinding.bind.
 */
package com.ixraria.city.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixraria.city.R;
import com.ixraria.city.updated.ui.podetails.ItemModel;

public abstract class ListviewKeyValueBinding extends ViewDataBinding {
  /**
   * Root view of the layout, held in binding slot 0.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * The subclass hides this row when the model's PO flag is true and shows it otherwise.
   */
  @NonNull
  public final LinearLayout linearParent;

  @NonNull
  public final TextView txtinvdtlinvdate;

  @NonNull
  public final TextView txtinvdtlinvdateval;

  /**
   * Shown instead of linearParent when the PO flag is true, with the same value text as
   * txtinvdtlinvdateval.
   */
  @NonNull
  public final TextView txtinvdtlponoval;

  /**
   * Both the binding pass and both inverse listeners read this model; while it is null, edits in
   * the value views are not stored.
   */
  @Bindable
  protected ItemModel mItemModel;

  protected ListviewKeyValueBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, LinearLayout linearParent, TextView txtinvdtlinvdate,
      TextView txtinvdtlinvdateval, TextView txtinvdtlponoval) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.linearParent = linearParent;
    this.txtinvdtlinvdate = txtinvdtlinvdate;
    this.txtinvdtlinvdateval = txtinvdtlinvdateval;
    this.txtinvdtlponoval = txtinvdtlponoval;
  }

  /**
   * Setting a model marks it dirty and schedules a rebind but does not reattach the text watchers.
   */
  public abstract void setItemModel(@Nullable ItemModel itemModel);

  @Nullable
  public ItemModel getItemModel() {
    return mItemModel;
  }

  @NonNull
  public static ListviewKeyValueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListviewKeyValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListviewKeyValueBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflated with no parent and not attached.
    return ViewDataBinding.<ListviewKeyValueBinding>inflateInternal(inflater, R.layout.listview_key_value, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ListviewKeyValueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListviewKeyValueBinding>inflateInternal(inflater, R.layout.listview_key_value, root, attachToRoot, component);
  }

  public static ListviewKeyValueBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListviewKeyValueBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must have been inflated from
    // listview_key_value.
    return (ListviewKeyValueBinding)bind(component, view, R.layout.listview_key_value);
  }
}
