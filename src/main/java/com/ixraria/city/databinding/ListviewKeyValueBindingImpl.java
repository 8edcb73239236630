/*
 * Binds listview_key_value in both directions. On a binding pass, executeBindings reads the
 * ItemModel's key, value and PO flag, fills three text views and shows either the key/value row or
 * the PO number view. Two inverse listeners carry text typed into either value view back into the
 * same model value, so both views feed one field. setItemModel and invalidateAll set dirty bits,
 * which are read and cleared under a lock. Text watchers are attached only on a full refresh (bit
 * 0x2), which the constructor sets.
 */
package com.ixraria.city.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ListviewKeyValueBindingImpl extends ListviewKeyValueBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No view has an id mapping; all five views are located by tag into slots 0 to 4.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener valueListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of itemModel.value
            //         is itemModel.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(txtinvdtlinvdateval);
            // itemModel != null
            boolean itemModelJavaLangObjectNull = false;
            // itemModel
            com.ixraria.city.updated.ui.podetails.ItemModel itemModel = mItemModel;

            itemModelJavaLangObjectNull = (itemModel) != (null);
            // With no model set, the typed text is dropped and stored nowhere.
            if (itemModelJavaLangObjectNull) {

                itemModel.setValue(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Works like valueListener but reads txtinvdtlponoval; both listeners write the one value
     * field, so the latest edit in either view wins.
     */
    private androidx.databinding.InverseBindingListener ponoListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of itemModel.value
            //         is itemModel.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(txtinvdtlponoval);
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

    public ListviewKeyValueBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ListviewKeyValueBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // These tags served only to locate the views during mapping, so they are reset to null.
        this.container.setTag(null);
        this.linearParent.setTag(null);
        this.txtinvdtlinvdate.setTag(null);
        this.txtinvdtlinvdateval.setTag(null);
        this.txtinvdtlponoval.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 requests a full refresh, the only state in which executeBindings attaches
                // the text watchers.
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
        // Only variable id 2 is accepted; any other id returns false.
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
            // Sets only 0x1, so the views are refreshed and the watchers attached earlier stay in
            // place.
            mDirtyFlags |= 0x1L;
        }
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
            // Copy and clear under the lock, so a setItemModel that runs during the pass leaves a
            // new bit and queues another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemModelKey = null;
        com.ixraria.city.updated.ui.podetails.ItemModel ItemModel = mItemModel;
        java.lang.Boolean itemModelPoVisible = null;
        boolean poVisible = false;
        java.lang.String itemModelValue = null;
        // the key/value row and the PO number row are shown alternately
        int linearParentVisibility = 0;
        int ponoVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {

            // With a null model, key, value and the PO flag all stay null.
            if (ItemModel != null) {
                // read itemModel.value
                itemModelValue = ItemModel.getValue();
                // read itemModel.key
                itemModelKey = ItemModel.getKey();
                // read itemModel.poVisible
                itemModelPoVisible = ItemModel.getPoVisible();
            }

            // A null flag unboxes to false. Example: a null poVisible gives false, so linearParent
            // is VISIBLE and txtinvdtlponoval is GONE; a poVisible of true gives the reverse.
            poVisible = ViewDataBinding.safeUnbox(itemModelPoVisible);
        if((dirtyFlags & 0x3L) != 0) {
            if(poVisible) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
            }
            else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
            }
        }

                linearParentVisibility = poVisible ? android.view.View.GONE : android.view.View.VISIBLE;
                ponoVisibility = poVisible ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.linearParent.setVisibility(linearParentVisibility);
            // The key goes to txtinvdtlinvdate, and the one value goes to both txtinvdtlinvdateval
            // and txtinvdtlponoval, whichever of them is visible.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtinvdtlinvdate, itemModelKey);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtinvdtlinvdateval, itemModelValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtinvdtlponoval, itemModelValue);
            this.txtinvdtlponoval.setVisibility(ponoVisibility);
        }
        // Watchers are attached after the texts are set, so on the first pass those texts do not
        // run the inverse listeners. Later text changes, typed or rebound, do run them and reach
        // setValue.
        if ((dirtyFlags & 0x2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.txtinvdtlinvdateval, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, valueListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.txtinvdtlponoval, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, ponoListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemModel
        flag 1 (0x2L): null
        flag 2 (0x4L): !poVisible
        flag 3 (0x8L): poVisible
        flag 4 (0x10L): !poVisible
        flag 5 (0x20L): poVisible
    flag mapping end*/
}
