/*
 * Binds an ItemModel's value to a single text view in both directions. setItemModel or
 * invalidateAll sets a dirty bit and requests a rebind, and the binding pass then copies the value
 * into tvInvoiceNumber. On the full refresh triggered by the constructor, the pass also attaches a
 * text watcher, whose inverse listener writes later text back through ItemModel.setValue. Dirty
 * bits are read and cleared under the object's lock.
 */
package com.ixraria.city.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class RowInvoiceNumberBindingImpl extends RowInvoiceNumberBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No id mapping is used; the root and the text view are found by tag into slots 0 and 1.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener tvInvoiceNumberandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of itemModel.value
            //         is itemModel.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvInvoiceNumber);
            // itemModel != null
            boolean itemModelJavaLangObjectNull = false;
            // itemModel
            com.ixraria.city.updated.ui.podetails.ItemModel itemModel = mItemModel;

            itemModelJavaLangObjectNull = (itemModel) != (null);
            if (itemModelJavaLangObjectNull) {

                itemModel.setValue(((java.lang.String) callbackArg_0));
            }
        }
    };

    public RowInvoiceNumberBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root LinearLayout and tvInvoiceNumber.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private RowInvoiceNumberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // These tags served only to locate the views during mapping, so they are reset to null.
        this.rootLayout.setTag(null);
        this.tvInvoiceNumber.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting mask with 0x2, so the first pass both sets the text and
        // attaches the watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only variable id 2 is stored; any other id returns false and changes nothing.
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
        this.mItemModel = ItemModel;
        synchronized(this) {
            // The OR keeps any pending 0x2. A model change on its own sets only 0x1, which
            // refreshes the text without reattaching the watcher.
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding learn that property 2 changed before the rebind is queued.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock, so a setItemModel that lands during the pass sets a
            // new bit and queues another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ixraria.city.updated.ui.podetails.ItemModel ItemModel = mItemModel;
        java.lang.String itemModelValue = null;
        if ((dirtyFlags & 0x3L) != 0) {

            // A null model leaves the value null, which empties the text view.
            if (ItemModel != null) {
                // read itemModel.value
                itemModelValue = ItemModel.getValue();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvInvoiceNumber, itemModelValue);
        }
        // The watcher is attached after setText, so the first text assignment does not call the
        // listener. Later changes to the text, typed or rebound, reach ItemModel.setValue.
        if ((dirtyFlags & 0x2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvInvoiceNumber, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tvInvoiceNumberandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemModel
        flag 1 (0x2L): null
    flag mapping end*/
}
