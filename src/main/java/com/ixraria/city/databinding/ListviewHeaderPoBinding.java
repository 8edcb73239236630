/*
 * Declares the binding for the listview_header_po layout. It exposes the layout's two text views
 * as public fields and declares no variables, so no data is bound into the header. Inflate
 * overloads reach ViewDataBinding.inflateInternal with this layout id, and bind overloads reach
 * ViewDataBinding.bind. Callers can either inflate a new header or wrap one that already exists.
 */
package com.ixraria.city.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixraria.city.R;

public abstract class ListviewHeaderPoBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView30;

  @NonNull
  public final TextView textView31;

  protected ListviewHeaderPoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView30, TextView textView31) {
    // The subclass supplies the local field count and passes 0, because it tracks nothing
    // observable.
    super(_bindingComponent, _root, _localFieldCount);
    this.textView30 = textView30;
    this.textView31 = textView31;
  }

  @NonNull
  public static ListviewHeaderPoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses DataBindingUtil's default component and leaves attachment to the caller's flag.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListviewHeaderPoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListviewHeaderPoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflated with a null parent and not attached; the caller adds the root view where it is
    // needed.
    return ViewDataBinding.<ListviewHeaderPoBinding>inflateInternal(inflater, R.layout.listview_header_po, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ListviewHeaderPoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListviewHeaderPoBinding>inflateInternal(inflater, R.layout.listview_header_po, root, attachToRoot, component);
  }

  public static ListviewHeaderPoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListviewHeaderPoBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must have been inflated from
    // listview_header_po.
    return (ListviewHeaderPoBinding)bind(component, view, R.layout.listview_header_po);
  }
}
