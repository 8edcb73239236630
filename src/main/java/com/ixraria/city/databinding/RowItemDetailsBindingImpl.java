/*
 * Binds an ItemModel to the views of a row_item_details layout. The public constructor lets
 * mapBindings collect twelve view slots, passes the eleven the parent needs to its constructor,
 * clears the bound views' tags and calls invalidateAll so the first pass runs. setItemModel and
 * invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the object lock, reads the model's strings and Boolean visibility flags,
 * and writes texts and VISIBLE or GONE states to the row. A null model yields null texts and GONE
 * for each of the five views with a visibility flag.
 */
package com.ixraria.city.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixraria.city.R;

public class RowItemDetailsBindingImpl extends RowItemDetailsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Views that have an id but no bound expression take slots 9 to 11; slot 0 is the root and
    // slots 1 to 8 are the bound text views.
    sViewsWithIds.put(R.id.view, 9);
    sViewsWithIds.put(R.id.iv_multiply, 10);
    sViewsWithIds.put(R.id.tv_label_equal_to, 11);
  }
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Starting at -1 sets every bit, so hasPendingBindings reports true from construction; the
   * constructor then replaces the value with 0x2 through invalidateAll. Bit 0x1 means the model
   * changed and bit 0x2 means rebind everything.
   */
  private long mDirtyFlags = -1L;

  public RowItemDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 12 is the slot count: the root, eight bound text views and three id-only views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private RowItemDetailsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count is 0 because no observable fields are tracked; each cast picks a slot, for
    // example slot 8 becomes tvAmount and slot 1 becomes tvItemName.
    super(bindingComponent, root, 0
        , (ImageView) bindings[10]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[7]
        , (View) bindings[9]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the tags mapBindings used to find the root and the eight bound text views; the
    // id-only views were found by id and keep their tags.
    this.mboundView0.setTag(null);
    this.tvAmount.setTag(null);
    this.tvDescription.setTag(null);
    this.tvDiscount.setTag(null);
    this.tvItemName.setTag(null);
    this.tvQuantity.setTag(null);
    this.tvTaxes.setTag(null);
    this.tvUnit.setTag(null);
    this.tvUnitPrice.setTag(null);
    // Stores this binding on the root view, so the binding can be looked up again from that view.
    setRootTag(root);
    // Must come after every field assignment, because the rebind it requests runs executeBindings,
    // which reads the text views.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment: bit 0x2 alone passes the 0x3 test in executeBindings, so any earlier
        // bits are superseded.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit, whether model change (0x1) or full invalidate (0x2), means executeBindings
      // has not yet consumed it.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 2 is the variable id this binding uses for itemModel; any other id returns false and leaves
    // the binding unchanged, and a value that is not an ItemModel fails the cast.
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
    // The field is written before the flag, so the pass the rebind triggers reads the new model;
    // notifyPropertyChanged(2) tells property listeners about itemModel.
    this.mItemModel = ItemModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so every change report is ignored and never schedules a
    // rebind.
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
      // Copying and clearing under one lock means a setItemModel that arrives during this pass
      // sets 0x1 again and gets its own pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String itemModelDescription = null;
    boolean itemModelDiscountVisibility = false;
    com.ixraria.city.updated.ui.podetails.ItemModel itemModel = mItemModel;
    java.lang.Boolean itemModelDiscountVisibilityGetValueItemModelDiscountVisible = null;
    java.lang.String itemModelUnit = null;
    java.lang.String itemModelAmount = null;
    boolean itemModelTaxesVisibility = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxItemModelUnitVisibleItemModelUnitVisible = false;
    java.lang.String itemModelDiscount = null;
    int itemModelUnitVisibility = 0;
    boolean itemModelDescriptionVisibility = false;
    java.lang.Boolean itemModelTaxesVisibleGetValueItemModelTaxesVisible = null;
    java.lang.Boolean itemModelUnitVisibleGetValueItemModelUnitVisible = null;
    java.lang.Boolean itemModelDescriptionVisibleGetValueItemModelDescriptionVisible = null;
    java.lang.String itemModelUnitPrice = null;
    java.lang.String itemModelQuantity = null;
    java.lang.String itemModelItemname = null;
    java.lang.String itemModelTaxes = null;
    boolean itemModelItemNameVisibility = false;
    java.lang.Boolean itemModelItemNameVisibleGetValueItemModelItemNameVisible = null;
    int itemModelDiscountVisibility1 = 0;
    int itemModelTaxesVisibility1 = 0;
    int itemModelDescriptionVisibility1 = 0;
    int itemModelItemNameVisibility1 = 0;

    // 0x3 covers both a model change and a full invalidate; if neither bit is set, nothing is read
    // or written.
    if ((dirtyFlags & 0x3L) != 0) {



        // With a null model every string stays null and every Boolean stays null, which safeUnbox
        // below turns into false.
        if (itemModel != null) {
            // read itemModel.description
            itemModelDescription = itemModel.getDescription();
            // read itemModel.discountVisible
            itemModelDiscountVisibilityGetValueItemModelDiscountVisible = itemModel.getDiscountVisible();
            // read itemModel.unit
            itemModelUnit = itemModel.getUnit();
            // read itemModel.amount
            itemModelAmount = itemModel.getAmount();
            // read itemModel.taxesVisible
            itemModelTaxesVisibleGetValueItemModelTaxesVisible = itemModel.getTaxesVisible();
            // read itemModel.discount
            itemModelDiscount = itemModel.getDiscount();
            // read itemModel.unitVisible
            itemModelUnitVisibleGetValueItemModelUnitVisible = itemModel.getUnitVisible();
            // read itemModel.descriptionVisible
            itemModelDescriptionVisibleGetValueItemModelDescriptionVisible = itemModel.getDescriptionVisible();
            // read itemModel.unitPrice
            itemModelUnitPrice = itemModel.getUnitPrice();
            // read itemModel.quantity
            itemModelQuantity = itemModel.getQuantity();
            // read itemModel.itemNameVisible
            itemModelItemNameVisibleGetValueItemModelItemNameVisible = itemModel.getItemNameVisible();
            // read itemModel.itemname
            itemModelItemname = itemModel.getItemname();
            // read itemModel.taxes
            itemModelTaxes = itemModel.getTaxes();
        }


        // read itemModel.discountVisible
        itemModelDiscountVisibility = androidx.databinding.ViewDataBinding.safeUnbox(itemModelDiscountVisibilityGetValueItemModelDiscountVisible);
        // read itemModel.taxesVisible
        itemModelTaxesVisibility = androidx.databinding.ViewDataBinding.safeUnbox(itemModelTaxesVisibleGetValueItemModelTaxesVisible);
        // read itemModel.unitVisible
        androidxDatabindingViewDataBindingSafeUnboxItemModelUnitVisibleItemModelUnitVisible = androidx.databinding.ViewDataBinding.safeUnbox(itemModelUnitVisibleGetValueItemModelUnitVisible);
        // read itemModel.descriptionVisible
        itemModelDescriptionVisibility = androidx.databinding.ViewDataBinding.safeUnbox(itemModelDescriptionVisibleGetValueItemModelDescriptionVisible);
        // read itemModel.itemNameVisible
        itemModelItemNameVisibility = androidx.databinding.ViewDataBinding.safeUnbox(itemModelItemNameVisibleGetValueItemModelItemNameVisible);
    // These higher bits record which branch each visibility flag took, for example 0x20 when
    // discountVisible is true and 0x10 when false; they change only the local copy, not
    // mDirtyFlags.
    if((dirtyFlags & 0x3L) != 0) {
        if(itemModelDiscountVisibility) {
                dirtyFlags |= 0x20L;
        }
        else {
                dirtyFlags |= 0x10L;
        }
    }
    if((dirtyFlags & 0x3L) != 0) {
        if(itemModelTaxesVisibility) {
                dirtyFlags |= 0x80L;
        }
        else {
                dirtyFlags |= 0x40L;
        }
    }
    if((dirtyFlags & 0x3L) != 0) {
        if(androidxDatabindingViewDataBindingSafeUnboxItemModelUnitVisibleItemModelUnitVisible) {
                dirtyFlags |= 0x200L;
        }
        else {
                dirtyFlags |= 0x100L;
        }
    }
    if((dirtyFlags & 0x3L) != 0) {
        if(itemModelDescriptionVisibility) {
                dirtyFlags |= 0x800L;
        }
        else {
                dirtyFlags |= 0x400L;
        }
    }
    // itemNameVisible uses the lowest pair, 0x8 for true and 0x4 for false.
    if((dirtyFlags & 0x3L) != 0) {
        if(itemModelItemNameVisibility) {
                dirtyFlags |= 0x8L;
        }
        else {
                dirtyFlags |= 0x4L;
        }
    }
        // read itemModelDiscountVisibility ? View.VISIBLE : View.GONE
        itemModelDiscountVisibility1 = itemModelDiscountVisibility ? android.view.View.VISIBLE : android.view.View.GONE;
        // read itemModelTaxesVisibility ? View.VISIBLE : View.GONE
        itemModelTaxesVisibility1 = itemModelTaxesVisibility ? android.view.View.VISIBLE : android.view.View.GONE;
        // read androidx.databinding.ViewDataBinding.safeUnbox(itemModel.unitVisible) ? View.VISIBLE : View.GONE
        itemModelUnitVisibility = androidxDatabindingViewDataBindingSafeUnboxItemModelUnitVisibleItemModelUnitVisible ? android.view.View.VISIBLE : android.view.View.GONE;
        // read itemModelDescriptionVisibility ? View.VISIBLE : View.GONE
        itemModelDescriptionVisibility1 = itemModelDescriptionVisibility ? android.view.View.VISIBLE : android.view.View.GONE;
        // read itemModelItemNameVisibility ? View.VISIBLE : View.GONE
        itemModelItemNameVisibility1 = itemModelItemNameVisibility ? android.view.View.VISIBLE : android.view.View.GONE;
    }
    // Example: discount "5" with discountVisible null gives tvDiscount the text "5" but GONE,
    // because safeUnbox(null) is false.
    if ((dirtyFlags & 0x3L) != 0) {

        // tvAmount, tvQuantity and tvUnitPrice have no visibility flag, so only their text changes
        // and their visibility stays as the layout set it.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAmount, itemModelAmount);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, itemModelDescription);
        this.tvDescription.setVisibility(itemModelDescriptionVisibility1);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDiscount, itemModelDiscount);
        this.tvDiscount.setVisibility(itemModelDiscountVisibility1);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvItemName, itemModelItemname);
        this.tvItemName.setVisibility(itemModelItemNameVisibility1);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvQuantity, itemModelQuantity);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTaxes, itemModelTaxes);
        this.tvTaxes.setVisibility(itemModelTaxesVisibility1);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUnit, itemModelUnit);
        this.tvUnit.setVisibility(itemModelUnitVisibility);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUnitPrice, itemModelUnitPrice);
    }
  }
}
