/*
 * Keeps the invoice detail views in step with an InvoiceViewModel. Ten LiveData<Boolean> flags set
 * the visibility of buttons and cards, a plain adapter getter feeds the RecyclerView, and ten
 * click listeners forward taps to model methods. The mDirtyFlags mask tracks state: bits 0x1 to
 * 0x200 mark one LiveData slot each, 0x400 marks a new model and 0x800 a full rebind. Setters,
 * invalidateAll and the change handlers only set bits and request a rebind. executeBindings then
 * snapshots the mask, re-reads only the affected values and pushes them to the views.
 */
package com.ixraria.city.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixraria.city.R;

/**
 * Implements the callback Listener interface so that each OnClickListener built in the constructor
 * routes its click, tagged with an int id, back into _internalCallbackOnClick.
 */
public class FragmentInvoicedetailnewBindingImpl extends FragmentInvoicedetailnewBinding implements com.ixraria.city.generated.callback.OnClickListener.Listener {

    /**
     * There are no included sub-layouts, so mapBindings receives null for this.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to indexes in the bindings array for views that have an id but no binding
     * expression. bottom_container goes to 14, ll_bottom_btns to 15 and basell to 16.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bottom_container, 14);
        sViewsWithIds.put(R.id.ll_bottom_btns, 15);
        sViewsWithIds.put(R.id.basell, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    /**
     * Each listener field wraps this binding with a fixed id equal to the number in its name. All
     * of them are created once in the constructor, and executeBindings attaches them to the
     * buttons.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    /**
     * Public entry point. mapBindings walks the root view and fills a 17-entry array (indexes 0 to
     * 16), which the private constructor then casts into typed views.
     */
    public FragmentInvoicedetailnewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * Each index is cast to a fixed view type, so a layout whose view at that position has a
     * different class fails here with ClassCastException.
     */
    private FragmentInvoicedetailnewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the root ConstraintLayout, 1 to 13 are the views with bindings, and 14 to 16
        // come from sViewsWithIds. The 10 is the number of LiveData observer slots, matching
        // localFieldIds 0 to 9 in onFieldChange.
        super(bindingComponent, root, 10
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.cardview.widget.CardView) bindings[10]
            );
        // Resets the tag on each bound view now that mapBindings has located it. bottomContainer,
        // llBottomBtns and basell are found by id and are not touched.
        this.btAccept.setTag(null);
        this.btApprove.setTag(null);
        this.btAttachments.setTag(null);
        this.btCreateInvoice.setTag(null);
        this.btDecline.setTag(null);
        this.btDelete.setTag(null);
        this.btEdit.setTag(null);
        this.btReject.setTag(null);
        this.btReplicate.setTag(null);
        this.btSendMsg.setTag(null);
        this.buyerDistributorPo.setTag(null);
        this.listView.setTag(null);
        // The root is not a field of the base class, so it is taken from index 0 and kept
        // privately.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.sellerPo.setTag(null);
        // Links this binding to the root view so that a later bind or lookup on that view returns
        // this same instance.
        setRootTag(root);
        // listeners
        mCallback5 = new com.ixraria.city.generated.callback.OnClickListener(this, 5);
        // These ids are what _internalCallbackOnClick switches on. executeBindings decides which
        // button gets which listener: for example, btAccept gets mCallback8 and so reaches
        // onAcceptClicked through case 8.
        mCallback1 = new com.ixraria.city.generated.callback.OnClickListener(this, 1);
        mCallback9 = new com.ixraria.city.generated.callback.OnClickListener(this, 9);
        mCallback6 = new com.ixraria.city.generated.callback.OnClickListener(this, 6);
        mCallback2 = new com.ixraria.city.generated.callback.OnClickListener(this, 2);
        mCallback7 = new com.ixraria.city.generated.callback.OnClickListener(this, 7);
        mCallback3 = new com.ixraria.city.generated.callback.OnClickListener(this, 3);
        mCallback10 = new com.ixraria.city.generated.callback.OnClickListener(this, 10);
        mCallback4 = new com.ixraria.city.generated.callback.OnClickListener(this, 4);
        mCallback8 = new com.ixraria.city.generated.callback.OnClickListener(this, 8);
        // Must run after the listener fields are assigned, because the first pass it requests is
        // the one that attaches them to the buttons.
        invalidateAll();
    }

    /**
     * Overwrites any pending bits with 0x800 alone rather than adding to them. That bit falls
     * inside every mask tested in executeBindings, so the next pass recomputes every visibility
     * and the adapter, and reattaches every listener.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        // Only schedules executeBindings; nothing is written to the views here.
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is waiting for executeBindings, whether it came from a
     * LiveData change, a new model or invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable id 1, the invoiceviewmodel variable. For that id, passing an object
     * that is not an InvoiceViewModel fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setInvoiceviewmodel((com.ixraria.city.updated.ui.invoicedetail.InvoiceViewModel) variable);
        }
        else {
            // Any other id is reported as not belonging to this layout, and nothing changes.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x400 is in every data mask (0xc01 to 0xe00 and 0xc00), so all ten LiveData are re-read
     * and re-registered and the adapter is fetched again. The listener block needs 0x800 and is
     * skipped; the listeners look up mInvoiceviewmodel only at tap time.
     */
    @Override
    public void setInvoiceviewmodel(@Nullable com.ixraria.city.updated.ui.invoicedetail.InvoiceViewModel Invoiceviewmodel) {
        // The model is stored before the flag is raised, so the pass that follows reads the new
        // value.
        this.mInvoiceviewmodel = Invoiceviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        // Tells observers of this binding that property id 1 changed, then schedules
        // executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Called when an observed LiveData emits. localFieldId is the slot passed to
     * updateLiveDataRegistration, so slot 0 is AcceptVisible and slot 9 is DeclineVisible. A true
     * result makes the library request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onAcceptVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onSellerPoVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onApproveVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onRejectVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeDueDateVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onReplicateVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onEditVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onDeleteVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onBuyerDistributorPoVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onDeclineVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        // Unknown slots report no change, so no rebind follows.
        return false;
    }
    /**
     * LiveData changes arrive with fieldId 0, and only then is the slot's bit set. Here that bit
     * is 0x1; the other handlers double it up to 0x200 for slot 9. Example: a change to
     * AcceptVisible sets 0x1. In the next pass, 0x1 & 0xc01 is non-zero and 0x1 & 0xc02 is 0, so
     * only btAccept's visibility is recomputed and written.
     */
    private boolean onAcceptVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> AcceptVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 sets 0x2, which executeBindings tests through mask 0xc02 for the sellerPo card.
     */
    private boolean onSellerPoVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> SellerPoVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onApproveVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ApproveVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onRejectVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> RejectVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 sets 0x10. The ChangeDueDateVisible value it tracks is applied to btCreateInvoice's
     * visibility in executeBindings.
     */
    private boolean onChangeDueDateVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ChangeDueDateVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onReplicateVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ReplicateVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onEditVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> EditVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onDeleteVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> DeleteVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 is tested through mask 0xd00, which is 0x800|0x400|0x100.
     */
    private boolean onBuyerDistributorPoVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> BuyerDistributorPoVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 is tested through mask 0xe00, which is 0x800|0x400|0x200.
     */
    private boolean onDeclineVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> DeclineVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases. The compute phase reads only the values whose mask overlaps the dirty
     * snapshot. The apply phase writes those values to views under the same masks, so views that
     * were not touched keep their state.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock. A change that arrives while this pass
        // runs sets a fresh bit and triggers another pass instead of being wiped by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> invoiceviewmodelAcceptVisible = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> invoiceviewmodelSellerPOVisbile = null;
        int invoiceviewmodelAcceptVisibleViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> invoiceviewmodelApproveVisible = null;
        int invoiceviewmodelSellerPOVisbileViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> invoiceviewmodelRejectVisible = null;
        int invoiceviewmodelApproveVisibleViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> invoiceviewmodelChangeDueDateVisible = null;
        int invoiceviewmodelRejectVisibleViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> invoiceviewmodelReplicateVisible = null;
        int invoiceviewmodelChangeDueDateVisibleViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> invoiceviewmodelEditVisible = null;
        int invoiceviewmodelReplicateVisibleViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> invoiceviewmodelDeleteVisible = null;
        int invoiceviewmodelEditVisibleViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> invoiceviewmodelBuyerDistributorPoVisible = null;
        // The model is read once into a local, so every value in this pass comes from the same
        // instance even if setInvoiceviewmodel runs at the same time.
        com.ixraria.city.updated.ui.invoicedetail.InvoiceViewModel invoiceviewmodel = mInvoiceviewmodel;
        int invoiceviewmodelDeleteVisibleViewVISIBLEViewGONE = 0;
        com.kalpesh.krecyclerviewadapter.KRecyclerViewAdapter invoiceviewmodelItemDetailAdapter = null;
        boolean invoiceviewmodelAcceptVisibleGetValue = false;
        java.lang.Boolean invoiceviewmodelAcceptVisibleValue = null;
        boolean invoiceviewmodelSellerPOVisbileGetValue = false;
        java.lang.Boolean invoiceviewmodelSellerPOVisbileValue = null;
        int invoiceviewmodelBuyerDistributorPoVisibleViewVISIBLEViewGONE = 0;
        boolean invoiceviewmodelApproveVisibleGetValue = false;
        java.lang.Boolean invoiceviewmodelApproveVisibleValue = null;
        boolean invoiceviewmodelRejectVisibleGetValue = false;
        int invoiceviewmodelDeclineVisibleViewVISIBLEViewGONE = 0;
        java.lang.Boolean invoiceviewmodelRejectVisibleValue = null;
        boolean invoiceviewmodelChangeDueDateVisibleGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> invoiceviewmodelDeclineVisible = null;
        boolean invoiceviewmodelReplicateVisibleGetValue = false;
        java.lang.Boolean invoiceviewmodelChangeDueDateVisibleValue = null;
        boolean invoiceviewmodelEditVisibleGetValue = false;
        java.lang.Boolean invoiceviewmodelReplicateVisibleValue = null;
        boolean invoiceviewmodelDeleteVisibleGetValue = false;
        java.lang.Boolean invoiceviewmodelEditVisibleValue = null;
        boolean invoiceviewmodelBuyerDistributorPoVisibleGetValue = false;
        java.lang.Boolean invoiceviewmodelDeleteVisibleValue = null;
        boolean invoiceviewmodelDeclineVisibleGetValue = false;
        java.lang.Boolean invoiceviewmodelBuyerDistributorPoVisibleValue = null;
        java.lang.Boolean invoiceviewmodelDeclineVisibleValue = null;

        // 0xfff covers the ten slot bits plus 0x400 and 0x800. If none of them is set, nothing is
        // computed, and every later block also fails its mask.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Entered for a change in slot 0 (0x1), a new model (0x400) or a full rebind (0x800).
            if ((dirtyFlags & 0xc01L) != 0) {

                    // With a null model the LiveData stays null, and safeUnbox turns the null
                    // Boolean into false, so the button ends up GONE.
                    if (invoiceviewmodel != null) {
                        // read invoiceviewmodel.AcceptVisible
                        invoiceviewmodelAcceptVisible = invoiceviewmodel.getAcceptVisible();
                    }
                    // Observes the current LiveData in slot 0 and drops any earlier one held
                    // there. Passing null only removes the old observer, so a replaced model stops
                    // feeding this slot.
                    updateLiveDataRegistration(0, invoiceviewmodelAcceptVisible);


                    // A LiveData that has no value yet also yields null, which likewise ends as
                    // GONE.
                    if (invoiceviewmodelAcceptVisible != null) {
                        // read invoiceviewmodel.AcceptVisible.getValue()
                        invoiceviewmodelAcceptVisibleValue = invoiceviewmodelAcceptVisible.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodel.AcceptVisible.getValue())
                    invoiceviewmodelAcceptVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodelAcceptVisibleValue);
                if((dirtyFlags & 0xc01L) != 0) {
                    if(invoiceviewmodelAcceptVisibleGetValue) {
                            dirtyFlags |= 0x20000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000L;
                    }
                }


                    // read invoiceviewmodel.AcceptVisible.getValue() ? View.VISIBLE : View.GONE
                    invoiceviewmodelAcceptVisibleViewVISIBLEViewGONE = ((invoiceviewmodelAcceptVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Same pattern for slot 1: SellerPOVisbile drives the sellerPo card.
            if ((dirtyFlags & 0xc02L) != 0) {

                    if (invoiceviewmodel != null) {
                        // read invoiceviewmodel.SellerPOVisbile
                        invoiceviewmodelSellerPOVisbile = invoiceviewmodel.getSellerPOVisbile();
                    }
                    updateLiveDataRegistration(1, invoiceviewmodelSellerPOVisbile);


                    if (invoiceviewmodelSellerPOVisbile != null) {
                        // read invoiceviewmodel.SellerPOVisbile.getValue()
                        invoiceviewmodelSellerPOVisbileValue = invoiceviewmodelSellerPOVisbile.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodel.SellerPOVisbile.getValue())
                    invoiceviewmodelSellerPOVisbileGetValue = androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodelSellerPOVisbileValue);
                if((dirtyFlags & 0xc02L) != 0) {
                    if(invoiceviewmodelSellerPOVisbileGetValue) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }


                    // read invoiceviewmodel.SellerPOVisbile.getValue() ? View.VISIBLE : View.GONE
                    invoiceviewmodelSellerPOVisbileViewVISIBLEViewGONE = ((invoiceviewmodelSellerPOVisbileGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Slot 2 (ApproveVisible) uses mask 0xc04 and drives btApprove.
            if ((dirtyFlags & 0xc04L) != 0) {

                    if (invoiceviewmodel != null) {
                        // read invoiceviewmodel.ApproveVisible
                        invoiceviewmodelApproveVisible = invoiceviewmodel.getApproveVisible();
                    }
                    updateLiveDataRegistration(2, invoiceviewmodelApproveVisible);


                    if (invoiceviewmodelApproveVisible != null) {
                        // read invoiceviewmodel.ApproveVisible.getValue()
                        invoiceviewmodelApproveVisibleValue = invoiceviewmodelApproveVisible.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodel.ApproveVisible.getValue())
                    invoiceviewmodelApproveVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodelApproveVisibleValue);
                if((dirtyFlags & 0xc04L) != 0) {
                    if(invoiceviewmodelApproveVisibleGetValue) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read invoiceviewmodel.ApproveVisible.getValue() ? View.VISIBLE : View.GONE
                    invoiceviewmodelApproveVisibleViewVISIBLEViewGONE = ((invoiceviewmodelApproveVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Slot 3 (RejectVisible) uses mask 0xc08 and drives btReject.
            if ((dirtyFlags & 0xc08L) != 0) {

                    if (invoiceviewmodel != null) {
                        // read invoiceviewmodel.RejectVisible
                        invoiceviewmodelRejectVisible = invoiceviewmodel.getRejectVisible();
                    }
                    updateLiveDataRegistration(3, invoiceviewmodelRejectVisible);


                    if (invoiceviewmodelRejectVisible != null) {
                        // read invoiceviewmodel.RejectVisible.getValue()
                        invoiceviewmodelRejectVisibleValue = invoiceviewmodelRejectVisible.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodel.RejectVisible.getValue())
                    invoiceviewmodelRejectVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodelRejectVisibleValue);
                if((dirtyFlags & 0xc08L) != 0) {
                    if(invoiceviewmodelRejectVisibleGetValue) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // read invoiceviewmodel.RejectVisible.getValue() ? View.VISIBLE : View.GONE
                    invoiceviewmodelRejectVisibleViewVISIBLEViewGONE = ((invoiceviewmodelRejectVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Slot 4 (ChangeDueDateVisible) uses mask 0xc10; the value computed here is applied
            // later to btCreateInvoice.
            if ((dirtyFlags & 0xc10L) != 0) {

                    if (invoiceviewmodel != null) {
                        // read invoiceviewmodel.ChangeDueDateVisible
                        invoiceviewmodelChangeDueDateVisible = invoiceviewmodel.getChangeDueDateVisible();
                    }
                    updateLiveDataRegistration(4, invoiceviewmodelChangeDueDateVisible);


                    if (invoiceviewmodelChangeDueDateVisible != null) {
                        // read invoiceviewmodel.ChangeDueDateVisible.getValue()
                        invoiceviewmodelChangeDueDateVisibleValue = invoiceviewmodelChangeDueDateVisible.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodel.ChangeDueDateVisible.getValue())
                    invoiceviewmodelChangeDueDateVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodelChangeDueDateVisibleValue);
                if((dirtyFlags & 0xc10L) != 0) {
                    if(invoiceviewmodelChangeDueDateVisibleGetValue) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }


                    // read invoiceviewmodel.ChangeDueDateVisible.getValue() ? View.VISIBLE : View.GONE
                    invoiceviewmodelChangeDueDateVisibleViewVISIBLEViewGONE = ((invoiceviewmodelChangeDueDateVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Slot 5 (ReplicateVisible) uses mask 0xc20 and drives btReplicate.
            if ((dirtyFlags & 0xc20L) != 0) {

                    if (invoiceviewmodel != null) {
                        // read invoiceviewmodel.ReplicateVisible
                        invoiceviewmodelReplicateVisible = invoiceviewmodel.getReplicateVisible();
                    }
                    updateLiveDataRegistration(5, invoiceviewmodelReplicateVisible);


                    if (invoiceviewmodelReplicateVisible != null) {
                        // read invoiceviewmodel.ReplicateVisible.getValue()
                        invoiceviewmodelReplicateVisibleValue = invoiceviewmodelReplicateVisible.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodel.ReplicateVisible.getValue())
                    invoiceviewmodelReplicateVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodelReplicateVisibleValue);
                if((dirtyFlags & 0xc20L) != 0) {
                    if(invoiceviewmodelReplicateVisibleGetValue) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }


                    // read invoiceviewmodel.ReplicateVisible.getValue() ? View.VISIBLE : View.GONE
                    invoiceviewmodelReplicateVisibleViewVISIBLEViewGONE = ((invoiceviewmodelReplicateVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Slot 6 (EditVisible) uses mask 0xc40 and drives btEdit; slot 7 below uses 0xc80 for
            // btDelete.
            if ((dirtyFlags & 0xc40L) != 0) {

                    if (invoiceviewmodel != null) {
                        // read invoiceviewmodel.EditVisible
                        invoiceviewmodelEditVisible = invoiceviewmodel.getEditVisible();
                    }
                    updateLiveDataRegistration(6, invoiceviewmodelEditVisible);


                    if (invoiceviewmodelEditVisible != null) {
                        // read invoiceviewmodel.EditVisible.getValue()
                        invoiceviewmodelEditVisibleValue = invoiceviewmodelEditVisible.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodel.EditVisible.getValue())
                    invoiceviewmodelEditVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodelEditVisibleValue);
                if((dirtyFlags & 0xc40L) != 0) {
                    if(invoiceviewmodelEditVisibleGetValue) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }


                    // read invoiceviewmodel.EditVisible.getValue() ? View.VISIBLE : View.GONE
                    invoiceviewmodelEditVisibleViewVISIBLEViewGONE = ((invoiceviewmodelEditVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xc80L) != 0) {

                    if (invoiceviewmodel != null) {
                        // read invoiceviewmodel.DeleteVisible
                        invoiceviewmodelDeleteVisible = invoiceviewmodel.getDeleteVisible();
                    }
                    updateLiveDataRegistration(7, invoiceviewmodelDeleteVisible);


                    if (invoiceviewmodelDeleteVisible != null) {
                        // read invoiceviewmodel.DeleteVisible.getValue()
                        invoiceviewmodelDeleteVisibleValue = invoiceviewmodelDeleteVisible.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodel.DeleteVisible.getValue())
                    invoiceviewmodelDeleteVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodelDeleteVisibleValue);
                if((dirtyFlags & 0xc80L) != 0) {
                    if(invoiceviewmodelDeleteVisibleGetValue) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }


                    // read invoiceviewmodel.DeleteVisible.getValue() ? View.VISIBLE : View.GONE
                    invoiceviewmodelDeleteVisibleViewVISIBLEViewGONE = ((invoiceviewmodelDeleteVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Mask 0xd00 selects slot 8, whose value sets the buyerDistributorPo card's
            // visibility.
            if ((dirtyFlags & 0xd00L) != 0) {

                    if (invoiceviewmodel != null) {
                        // read invoiceviewmodel.BuyerDistributorPoVisible
                        invoiceviewmodelBuyerDistributorPoVisible = invoiceviewmodel.getBuyerDistributorPoVisible();
                    }
                    updateLiveDataRegistration(8, invoiceviewmodelBuyerDistributorPoVisible);


                    if (invoiceviewmodelBuyerDistributorPoVisible != null) {
                        // read invoiceviewmodel.BuyerDistributorPoVisible.getValue()
                        invoiceviewmodelBuyerDistributorPoVisibleValue = invoiceviewmodelBuyerDistributorPoVisible.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodel.BuyerDistributorPoVisible.getValue())
                    invoiceviewmodelBuyerDistributorPoVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodelBuyerDistributorPoVisibleValue);
                if((dirtyFlags & 0xd00L) != 0) {
                    if(invoiceviewmodelBuyerDistributorPoVisibleGetValue) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }


                    // read invoiceviewmodel.BuyerDistributorPoVisible.getValue() ? View.VISIBLE : View.GONE
                    invoiceviewmodelBuyerDistributorPoVisibleViewVISIBLEViewGONE = ((invoiceviewmodelBuyerDistributorPoVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The adapter comes from a plain getter with no observer slot, so it is re-read only
            // for a new model or a full rebind. If the model swaps its adapter later, the change
            // is not picked up until then. With a null model, the RecyclerView receives a null
            // adapter.
            if ((dirtyFlags & 0xc00L) != 0) {

                    if (invoiceviewmodel != null) {
                        // read invoiceviewmodel.ItemDetailAdapter
                        invoiceviewmodelItemDetailAdapter = invoiceviewmodel.getItemDetailAdapter();
                    }
            }
            // Slot 9 (DeclineVisible) uses mask 0xe00 and drives btDecline.
            if ((dirtyFlags & 0xe00L) != 0) {

                    if (invoiceviewmodel != null) {
                        // read invoiceviewmodel.DeclineVisible
                        invoiceviewmodelDeclineVisible = invoiceviewmodel.getDeclineVisible();
                    }
                    updateLiveDataRegistration(9, invoiceviewmodelDeclineVisible);


                    if (invoiceviewmodelDeclineVisible != null) {
                        // read invoiceviewmodel.DeclineVisible.getValue()
                        invoiceviewmodelDeclineVisibleValue = invoiceviewmodelDeclineVisible.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodel.DeclineVisible.getValue())
                    invoiceviewmodelDeclineVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(invoiceviewmodelDeclineVisibleValue);
                if((dirtyFlags & 0xe00L) != 0) {
                    if(invoiceviewmodelDeclineVisibleGetValue) {
                            dirtyFlags |= 0x80000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000L;
                    }
                }


                    // read invoiceviewmodel.DeclineVisible.getValue() ? View.VISIBLE : View.GONE
                    invoiceviewmodelDeclineVisibleViewVISIBLEViewGONE = ((invoiceviewmodelDeclineVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Listeners are attached only on a full rebind, that is, the first pass after construction
        // or after invalidateAll. btAttachments and btSendMsg get listeners but have no visibility
        // binding.
        if ((dirtyFlags & 0x800L) != 0) {

            this.btAccept.setOnClickListener(mCallback8);
            this.btApprove.setOnClickListener(mCallback4);
            this.btAttachments.setOnClickListener(mCallback1);
            this.btCreateInvoice.setOnClickListener(mCallback10);
            this.btDecline.setOnClickListener(mCallback9);
            this.btDelete.setOnClickListener(mCallback7);
            this.btEdit.setOnClickListener(mCallback6);
            this.btReject.setOnClickListener(mCallback5);
            this.btReplicate.setOnClickListener(mCallback2);
            this.btSendMsg.setOnClickListener(mCallback3);
        }
        // Each apply block repeats the mask of its compute block, so a visibility is written only
        // when it was recomputed in this pass. Otherwise the local's default of 0, which equals
        // View.VISIBLE, would be applied.
        if ((dirtyFlags & 0xc01L) != 0) {

            this.btAccept.setVisibility(invoiceviewmodelAcceptVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc04L) != 0) {

            this.btApprove.setVisibility(invoiceviewmodelApproveVisibleViewVISIBLEViewGONE);
        }
        // btCreateInvoice follows the slot 4 value, not a flag of its own.
        if ((dirtyFlags & 0xc10L) != 0) {

            this.btCreateInvoice.setVisibility(invoiceviewmodelChangeDueDateVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

            this.btDecline.setVisibility(invoiceviewmodelDeclineVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            this.btDelete.setVisibility(invoiceviewmodelDeleteVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            this.btEdit.setVisibility(invoiceviewmodelEditVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            this.btReject.setVisibility(invoiceviewmodelRejectVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            this.btReplicate.setVisibility(invoiceviewmodelReplicateVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xd00L) != 0) {

            this.buyerDistributorPo.setVisibility(invoiceviewmodelBuyerDistributorPoVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc00L) != 0) {

            // Sets the adapter read above, which may be null.
            this.listView.setAdapter(invoiceviewmodelItemDetailAdapter);
        }
        // Each apply block touches a different view, so the order of these blocks does not affect
        // the result.
        if ((dirtyFlags & 0xc02L) != 0) {

            this.sellerPo.setVisibility(invoiceviewmodelSellerPOVisbileViewVISIBLEViewGONE);
        }
    }

    // dispatches a click by the callback id given to each listener
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Ids 1 to 10 match the ids the constructor gave mCallback1 to mCallback10, and each case
        // drops the click when no model is set. Example: tapping btReject fires mCallback5, so id
        // 5 reaches onRejectClicked with the tapped view.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.ixraria.city.updated.ui.invoicedetail.InvoiceViewModel invoiceviewmodel = mInvoiceviewmodel;
                if (invoiceviewmodel != null) {
                    invoiceviewmodel.onAttachementClicked(callbackArg_0);
                }
                break;
            }
            case 2: {
                com.ixraria.city.updated.ui.invoicedetail.InvoiceViewModel invoiceviewmodel = mInvoiceviewmodel;
                if (invoiceviewmodel != null) {
                    invoiceviewmodel.onReplicatePOClicked(callbackArg_0);
                }
                break;
            }
            case 3: {
                com.ixraria.city.updated.ui.invoicedetail.InvoiceViewModel invoiceviewmodel = mInvoiceviewmodel;
                if (invoiceviewmodel != null) {
                    invoiceviewmodel.onSendMessageClicked(callbackArg_0);
                }
                break;
            }
            case 4: {
                com.ixraria.city.updated.ui.invoicedetail.InvoiceViewModel invoiceviewmodel = mInvoiceviewmodel;
                if (invoiceviewmodel != null) {
                    invoiceviewmodel.onApprovedClicked(callbackArg_0);
                }
                break;
            }
            case 5: {
                com.ixraria.city.updated.ui.invoicedetail.InvoiceViewModel invoiceviewmodel = mInvoiceviewmodel;
                if (invoiceviewmodel != null) {
                    invoiceviewmodel.onRejectClicked(callbackArg_0);
                }
                break;
            }
            case 6: {
                com.ixraria.city.updated.ui.invoicedetail.InvoiceViewModel invoiceviewmodel = mInvoiceviewmodel;
                if (invoiceviewmodel != null) {
                    invoiceviewmodel.onEditClicked(callbackArg_0);
                }
                break;
            }
            case 7: {
                com.ixraria.city.updated.ui.invoicedetail.InvoiceViewModel invoiceviewmodel = mInvoiceviewmodel;
                if (invoiceviewmodel != null) {
                    invoiceviewmodel.onDeleteClicked(callbackArg_0);
                }
                break;
            }
            case 8: {
                com.ixraria.city.updated.ui.invoicedetail.InvoiceViewModel invoiceviewmodel = mInvoiceviewmodel;
                if (invoiceviewmodel != null) {
                    invoiceviewmodel.onAcceptClicked(callbackArg_0);
                }
                break;
            }
            case 9: {
                com.ixraria.city.updated.ui.invoicedetail.InvoiceViewModel invoiceviewmodel = mInvoiceviewmodel;
                if (invoiceviewmodel != null) {
                    invoiceviewmodel.onDeclineClicked(callbackArg_0);
                }
                break;
            }
            // Id 10 belongs to btCreateInvoice, whose taps call onChangeDueDate.
            case 10: {
                com.ixraria.city.updated.ui.invoicedetail.InvoiceViewModel invoiceviewmodel = mInvoiceviewmodel;
                if (invoiceviewmodel != null) {
                    invoiceviewmodel.onChangeDueDate(callbackArg_0);
                }
                break;
            }
            // Ids outside 1 to 10 are ignored.
            default:
                break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
