/*
 * Binds the totals held in an ItemModel to a row_total_invoice layout. The public constructor lets
 * mapBindings collect thirteen slots, passes the twelve the parent needs to its constructor,
 * clears the bound views' tags and calls invalidateAll so the first pass runs. setItemModel and
 * invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings takes and clears
 * those bits under the object lock, then copies tax percentage, tax amount, total, subtotal and
 * discount amount into their text views. Nothing here changes visibility, and a null model sets
 * all five value texts to null.
 */
package com.ixraria.city.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixraria.city.R;

public class RowTotalInvoiceBindingImpl extends RowTotalInvoiceBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Id-only views take slots 6 to 12; slot 0 is the root ConstraintLayout and slots 1 to 5 are
    // the bound value texts.
    sViewsWithIds.put(R.id.rl_subtotal, 6);
    sViewsWithIds.put(R.id.tv_label_subtotal, 7);
    sViewsWithIds.put(R.id.tv_label_discount_total, 8);
    sViewsWithIds.put(R.id.tv_discount, 9);
    sViewsWithIds.put(R.id.tv_label_taxes, 10);
    sViewsWithIds.put(R.id.lltaxadd, 11);
    sViewsWithIds.put(R.id.tv_label_total_amount, 12);
  }
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  /**
   * -1 sets every bit until invalidateAll in the constructor replaces it with 0x2; bit 0x1 marks a
   * model change and 0x2 a full rebind.
   */
  private long mDirtyFlags = -1L;

  public RowTotalInvoiceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 13 slots: the root, five bound value texts and seven id-only views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private RowTotalInvoiceBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Example of the slot mapping: slot 1 becomes tvSubtotal, slot 2 tvDiscountTotalAmt and slot 5
    // tvTotalAmount.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[11]
        , (RelativeLayout) bindings[6]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tags mapBindings used to find the root and the five bound texts; the id-only
    // views were found by id and keep theirs.
    this.mboundView0.setTag(null);
    this.tvDiscountTotalAmt.setTag(null);
    this.tvSubtotal.setTag(null);
    this.tvTaxAmount.setTag(null);
    this.tvTaxPercentage.setTag(null);
    this.tvTotalAmount.setTag(null);
    setRootTag(root);
    // Runs last, so the first bind pass sees every field assigned.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assignment rather than OR, because bit 0x2 alone passes the 0x3 test in executeBindings.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 2 (itemModel) is accepted; any other id returns false, and a value that is
    // not an ItemModel fails the cast.
    if (2 == variableId) {
      setItemModel((com.ixraria.city.updated.ui.podetails.ItemModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItemModel(@Nullable com.ixraria.city.updated.ui.podetails.ItemModel ItemModel) {
    // Field first, then the flag, then the rebind request, so the pass that follows reads the new
    // model.
    this.mItemModel = ItemModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so change reports are ignored.
    switch (localFieldId) {
      case 0 :
        return false;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock lets a setItemModel that arrives mid-pass set 0x1
      // again and schedule another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String itemModelTaxAmount = null;
    java.lang.String itemModelTotal = null;
    java.lang.String itemModelDiscountAmount = null;
    com.ixraria.city.updated.ui.podetails.ItemModel itemModel = mItemModel;
    java.lang.String itemModelTaxPercentage = null;
    java.lang.String itemModelSubTotal = null;

    // Skips every read and write unless a model change (0x1) or full invalidate (0x2) is pending.
    if ((dirtyFlags & 0x3L) != 0) {



        // A null model leaves all five strings null, so the write step below sets every value text
        // to null.
        if (itemModel != null) {
            // read itemModel.tax_percentage
            itemModelTaxPercentage = itemModel.getTax_percentage();
            // read itemModel.taxAmount
            itemModelTaxAmount = itemModel.getTaxAmount();
            // read itemModel.total
            itemModelTotal = itemModel.getTotal();
            // read itemModel.subTotal
            itemModelSubTotal = itemModel.getSubTotal();
            // read itemModel.discountAmount
            itemModelDiscountAmount = itemModel.getDiscountAmount();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

        // Only these five value views are written; labels, tvDiscount and the containers keep
        // their layout content.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDiscountTotalAmt, itemModelDiscountAmount);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtotal, itemModelSubTotal);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTaxAmount, itemModelTaxAmount);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTaxPercentage, itemModelTaxPercentage);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTotalAmount, itemModelTotal);
    }
  }
}
