/*
 * Declares the view handles and the view-model slot for the fragment_podetail layout, and offers
 * static factories that either inflate that layout or bind a view that is already inflated. Every
 * factory ends in ViewDataBinding.inflateInternal or bind with R.layout.fragment_podetail, so the
 * data binding runtime decides which concrete binding comes back. A subclass fills the view fields
 * through the protected constructor and implements setPoviewmodel.
 */
package com.ixraria.city.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixraria.city.R;
import com.ixraria.city.updated.ui.podetails.POViewModel;

public abstract class FragmentPodetailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout basell;

  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final Button btAccept;

  @NonNull
  public final Button btApprove;

  @NonNull
  public final Button btAttachments;

  @NonNull
  public final Button btCreateInvoice;

  @NonNull
  public final Button btDecline;

  @NonNull
  public final Button btDelete;

  @NonNull
  public final Button btEdit;

  @NonNull
  public final Button btReject;

  @NonNull
  public final Button btReplicate;

  @NonNull
  public final Button btSendMsg;

  @NonNull
  public final CardView buyerDistributorPo;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final LinearLayout llBottomBtns;

  @NonNull
  public final CardView sellerPo;

  /**
   * Holds the view model last passed to setPoviewmodel; it stays null until that call, and
   * getPoviewmodel simply returns it.
   */
  @Bindable
  protected POViewModel mPoviewmodel;

  /**
   * Receives views the subclass has already located and stores them once; the fields are final, so
   * they cannot be swapped after construction, and _localFieldCount is handed to the base class
   * unchanged.
   */
  protected FragmentPodetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout basell, ConstraintLayout bottomContainer, Button btAccept, Button btApprove,
      Button btAttachments, Button btCreateInvoice, Button btDecline, Button btDelete,
      Button btEdit, Button btReject, Button btReplicate, Button btSendMsg,
      CardView buyerDistributorPo, RecyclerView listView, LinearLayout llBottomBtns,
      CardView sellerPo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.basell = basell;
    this.bottomContainer = bottomContainer;
    this.btAccept = btAccept;
    this.btApprove = btApprove;
    this.btAttachments = btAttachments;
    this.btCreateInvoice = btCreateInvoice;
    this.btDecline = btDecline;
    this.btDelete = btDelete;
    this.btEdit = btEdit;
    this.btReject = btReject;
    this.btReplicate = btReplicate;
    this.btSendMsg = btSendMsg;
    this.buyerDistributorPo = buyerDistributorPo;
    this.listView = listView;
    this.llBottomBtns = llBottomBtns;
    this.sellerPo = sellerPo;
  }

  /**
   * Abstract so the subclass can both store the model and arrange for the views to be refreshed
   * from it; a null model is allowed.
   */
  public abstract void setPoviewmodel(@Nullable POViewModel poviewmodel);

  @Nullable
  public POViewModel getPoviewmodel() {
    return mPoviewmodel;
  }

  @NonNull
  public static FragmentPodetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Falls back to DataBindingUtil's default binding component, so callers need not supply one.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPodetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentPodetailBinding>inflateInternal(inflater, R.layout.fragment_podetail, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentPodetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPodetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return ViewDataBinding.<FragmentPodetailBinding>inflateInternal(inflater, R.layout.fragment_podetail, null, false, component);
  }

  public static FragmentPodetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPodetailBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view inflated elsewhere; the layout id tells the runtime which binding to build,
    // and the result is cast to this type.
    return (FragmentPodetailBinding)bind(component, view, R.layout.fragment_podetail);
  }
}
