/*
 * Keeps the fragment_podetail views in step with a POViewModel: ten Boolean LiveData values show
 * or hide eight buttons and two cards, the model's adapter feeds the RecyclerView, and ten buttons
 * route clicks back to model methods. Every change only ORs a bit into mDirtyFlags and requests a
 * rebind. A new model comes through setPoviewmodel, a LiveData update through onFieldChange, and a
 * full refresh through invalidateAll. executeBindings later takes and clears those bits and
 * touches only the views whose masks they hit. Bits 0x1 to 0x200 belong to the ten LiveData slots,
 * 0x400 to the model and 0x800 to a full refresh.
 */
package com.ixraria.city.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.kalpesh.krecyclerviewadapter.KRecyclerViewAdapter;
import com.ixraria.city.R;
import com.ixraria.city.updated.ui.podetails.POViewModel;

public class FragmentPodetailBindingImpl extends FragmentPodetailBinding implements com.ixraria.city.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the three views that have ids but no expressions to slots 14 to 16 of the array
        // mapBindings returns; the private constructor reads those slots as bottomContainer,
        // llBottomBtns and basell.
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
    private final View.OnClickListener editClickListener;
    /**
     * Each of these ten listeners is built once in the constructor and attached only when
     * executeBindings sees the full-refresh bit 0x800.
     */
    @Nullable
    private final View.OnClickListener replicateClickListener;
    @Nullable
    private final View.OnClickListener declineClickListener;
    @Nullable
    private final View.OnClickListener rejectClickListener;
    @Nullable
    private final View.OnClickListener attachmentsClickListener;
    @Nullable
    private final View.OnClickListener acceptClickListener;
    @Nullable
    private final View.OnClickListener approveClickListener;
    @Nullable
    private final View.OnClickListener createInvoiceClickListener;
    @Nullable
    private final View.OnClickListener deleteClickListener;
    @Nullable
    private final View.OnClickListener sendMsgClickListener;
    // dirty flags
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks root and fills a 17-slot array, indexes 0 to 16, which the private
     * constructor unpacks into the typed fields.
     */
    public FragmentPodetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentPodetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the number of LiveData registration slots, 0 to 9, used by executeBindings and
        // onFieldChange. Each cast must match the view type in its slot, or construction fails
        // with a ClassCastException.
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
        // Clears the tag of each bound view once it has been stored in its field; rootLayout comes
        // from slot 0.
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
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.sellerPo.setTag(null);
        // Marks root as belonging to this binding, after all the view tags above have been
        // cleared.
        setRootTag(root);
        // listeners; the number is the source id handled in _internalCallbackOnClick
        editClickListener = new com.ixraria.city.generated.callback.OnClickListener(this, 6);
        // Each source id must match a case in _internalCallbackOnClick. For example, id 2 here
        // reaches onReplicatePOClicked, and id 10 reaches onCreateInvoiceClicked; reusing an id
        // would send two buttons to the same model method.
        replicateClickListener = new com.ixraria.city.generated.callback.OnClickListener(this, 2);
        declineClickListener = new com.ixraria.city.generated.callback.OnClickListener(this, 9);
        rejectClickListener = new com.ixraria.city.generated.callback.OnClickListener(this, 5);
        attachmentsClickListener = new com.ixraria.city.generated.callback.OnClickListener(this, 1);
        acceptClickListener = new com.ixraria.city.generated.callback.OnClickListener(this, 8);
        approveClickListener = new com.ixraria.city.generated.callback.OnClickListener(this, 4);
        createInvoiceClickListener = new com.ixraria.city.generated.callback.OnClickListener(this, 10);
        deleteClickListener = new com.ixraria.city.generated.callback.OnClickListener(this, 7);
        sendMsgClickListener = new com.ixraria.city.generated.callback.OnClickListener(this, 3);
        // The constructor runs a full refresh before any model exists. The first executeBindings
        // therefore wires all ten listeners and reads null LiveData, which safeUnbox turns into
        // false, so every controlled view starts GONE until a model supplies true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Overwrites rather than ORs. The single bit 0x800 is enough because every mask tested in
        // executeBindings includes it.
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        // requestRebind schedules executeBindings instead of running it here, so several changes
        // in a row can be folded into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has views to update.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 3 is recognised, the same id setPoviewmodel passes to
        // notifyPropertyChanged; any other id leaves this binding unchanged and returns false.
        if (3 == variableId) {
            setPoviewmodel((com.ixraria.city.updated.ui.podetails.POViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPoviewmodel(@Nullable com.ixraria.city.updated.ui.podetails.POViewModel Poviewmodel) {
        // The field is written before the dirty bit, so the rebind that follows reads the new
        // model. A null model is accepted; the next pass then hides all ten controlled views and
        // sets the list adapter to null.
        this.mPoviewmodel = Poviewmodel;
        synchronized(this) {
            // 0x400 is in every mask except the listener check 0x800. A new model therefore
            // re-reads all ten LiveData values and the adapter but does not rewire the click
            // listeners.
            mDirtyFlags |= 0x400L;
        }
        // Informs property-change listeners on this binding that variable 3 changed; the views
        // themselves update through the rebind requested next.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings, 0 for
        // DeclineVisible through 9 for SellerPOVisbile. Any other slot returns false and marks
        // nothing dirty.
        switch (localFieldId) {
            case 0 :
                return onDeclineVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onCreateInvoiceVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onRejectVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onEditVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onDeleteVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onBuyerDistributorPoVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onAcceptVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onApproveVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onReplicateVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onSellerPoVisibleChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onDeclineVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> DeclineVisible, int fieldId) {
        // Only fieldId 0 marks the slot dirty, and true tells the base class that a rebind is
        // needed. The nine handlers below follow the same pattern, each with its own bit from 0x2
        // up to 0x200.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onCreateInvoiceVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> CreateInvoiceVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onRejectVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> RejectVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onEditVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> EditVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onDeleteVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> DeleteVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onBuyerDistributorPoVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> BuyerDistributorPoVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onAcceptVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> AcceptVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onApproveVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ApproveVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onReplicateVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ReplicateVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onSellerPoVisibleChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> SellerPOVisbile, int fieldId) {
        // Bit 0x200 falls only inside mask 0xe00, so a SellerPOVisbile change updates just the
        // sellerPo card.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step. A change that arrives while views are
        // being updated sets a fresh bit and leads to another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so a setPoviewmodel call during this pass takes
        // effect only at the next one.
        POViewModel viewmodel = mPoviewmodel;
        int declineVisibility;
        int createInvoiceVisibility;
        int rejectVisibility;
        int editVisibility;
        int deleteVisibility;
        int buyerDistributorPoVisibility;
        int acceptVisibility;
        int approveVisibility;
        int replicateVisibility;
        int sellerPoVisibility;
        KRecyclerViewAdapter viewmodelItemDetailAdapter;

        // 0xfff covers the ten LiveData bits plus 0x400 and 0x800. If none of them is set, every
        // value is a placeholder and no view is touched.
        if ((dirtyFlags & 0xfffL) != 0) {
            // 0xc01 is 0x800, 0x400 and DeclineVisible's bit 0x1. For example, when DeclineVisible
            // gets a new value, onFieldChange sets 0x1, so only this block and btDecline's
            // visibility update run, and the other nine blocks are skipped.
            if ((dirtyFlags & 0xc01L) != 0) {
                LiveData<Boolean> viewmodelDeclineVisible = null;
                if (viewmodel != null) {
                    // read viewmodel.DeclineVisible
                    viewmodelDeclineVisible = viewmodel.getDeclineVisible();
                }
                // Registering slot 0 on every pass moves the observer from the old model's
                // LiveData to the new one's, or clears it when there is no model, so later changes
                // keep reaching onFieldChange with localFieldId 0.
                updateLiveDataRegistration(0, viewmodelDeclineVisible);
                // read safeUnbox(viewmodel.DeclineVisible.getValue())
                boolean declineVisible = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelDeclineVisible != null ? viewmodelDeclineVisible.getValue() : null);
                if ((dirtyFlags & 0xc01L) != 0) {
                    dirtyFlags |= declineVisible ? 0x2000000L : 0x1000000L;
                }
                // safeUnbox turned a null value, or a missing LiveData, into false above, so the
                // button stays GONE until the model holds true.
                declineVisibility = declineVisible ? View.VISIBLE : View.GONE;
            } else {
                // Placeholder only: btDecline's setVisibility runs under this same mask, so this
                // value is never applied.
                declineVisibility = 0;
            }
            // The adapter is not observed. It is re-read only for a new model or a full refresh,
            // and it is null when there is no model.
            if ((dirtyFlags & 0xc00L) != 0 && viewmodel != null) {
                // read viewmodel.ItemDetailAdapter
                viewmodelItemDetailAdapter = viewmodel.getItemDetailAdapter();
            } else {
                viewmodelItemDetailAdapter = null;
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                LiveData<Boolean> viewmodelCreateInvoiceVisible = null;
                if (viewmodel != null) {
                    // read viewmodel.CreateInvoiceVisible
                    viewmodelCreateInvoiceVisible = viewmodel.getCreateInvoiceVisible();
                }
                updateLiveDataRegistration(1, viewmodelCreateInvoiceVisible);
                // read safeUnbox(viewmodel.CreateInvoiceVisible.getValue())
                boolean createInvoiceVisible = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelCreateInvoiceVisible != null ? viewmodelCreateInvoiceVisible.getValue() : null);
                if ((dirtyFlags & 0xc02L) != 0) {
                    dirtyFlags |= createInvoiceVisible ? 0x20000L : 0x10000L;
                }
                createInvoiceVisibility = createInvoiceVisible ? View.VISIBLE : View.GONE;
            } else {
                createInvoiceVisibility = 0;
            }
            if ((dirtyFlags & 0xc04L) != 0) {
                LiveData<Boolean> viewmodelRejectVisible = null;
                if (viewmodel != null) {
                    // read viewmodel.RejectVisible
                    viewmodelRejectVisible = viewmodel.getRejectVisible();
                }
                updateLiveDataRegistration(2, viewmodelRejectVisible);
                // read safeUnbox(viewmodel.RejectVisible.getValue())
                boolean rejectVisible = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelRejectVisible != null ? viewmodelRejectVisible.getValue() : null);
                if ((dirtyFlags & 0xc04L) != 0) {
                    dirtyFlags |= rejectVisible ? 0x200000L : 0x100000L;
                }
                rejectVisibility = rejectVisible ? View.VISIBLE : View.GONE;
            } else {
                rejectVisibility = 0;
            }
            if ((dirtyFlags & 0xc08L) != 0) {
                LiveData<Boolean> viewmodelEditVisible = null;
                if (viewmodel != null) {
                    // read viewmodel.EditVisible
                    viewmodelEditVisible = viewmodel.getEditVisible();
                }
                updateLiveDataRegistration(3, viewmodelEditVisible);
                // read safeUnbox(viewmodel.EditVisible.getValue())
                boolean editVisible = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelEditVisible != null ? viewmodelEditVisible.getValue() : null);
                if ((dirtyFlags & 0xc08L) != 0) {
                    dirtyFlags |= editVisible ? 0x80000000L : 0x40000000L;
                }
                editVisibility = editVisible ? View.VISIBLE : View.GONE;
            } else {
                editVisibility = 0;
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                LiveData<Boolean> viewmodelDeleteVisible = null;
                if (viewmodel != null) {
                    // read viewmodel.DeleteVisible
                    viewmodelDeleteVisible = viewmodel.getDeleteVisible();
                }
                updateLiveDataRegistration(4, viewmodelDeleteVisible);
                // read safeUnbox(viewmodel.DeleteVisible.getValue())
                boolean deleteVisible = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelDeleteVisible != null ? viewmodelDeleteVisible.getValue() : null);
                if ((dirtyFlags & 0xc10L) != 0) {
                    dirtyFlags |= deleteVisible ? 0x2000L : 0x1000L;
                }
                deleteVisibility = deleteVisible ? View.VISIBLE : View.GONE;
            } else {
                deleteVisibility = 0;
            }
            if ((dirtyFlags & 0xc20L) != 0) {
                LiveData<Boolean> viewmodelBuyerDistributorPoVisible = null;
                if (viewmodel != null) {
                    // read viewmodel.BuyerDistributorPoVisible
                    viewmodelBuyerDistributorPoVisible = viewmodel.getBuyerDistributorPoVisible();
                }
                updateLiveDataRegistration(5, viewmodelBuyerDistributorPoVisible);
                // read safeUnbox(viewmodel.BuyerDistributorPoVisible.getValue())
                boolean buyerDistributorPoVisible = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelBuyerDistributorPoVisible != null ? viewmodelBuyerDistributorPoVisible.getValue() : null);
                if ((dirtyFlags & 0xc20L) != 0) {
                    dirtyFlags |= buyerDistributorPoVisible ? 0x800000L : 0x400000L;
                }
                buyerDistributorPoVisibility = buyerDistributorPoVisible ? View.VISIBLE : View.GONE;
            } else {
                buyerDistributorPoVisibility = 0;
            }
            if ((dirtyFlags & 0xc40L) != 0) {
                LiveData<Boolean> viewmodelAcceptVisible = null;
                if (viewmodel != null) {
                    // read viewmodel.AcceptVisible
                    viewmodelAcceptVisible = viewmodel.getAcceptVisible();
                }
                updateLiveDataRegistration(6, viewmodelAcceptVisible);
                // read safeUnbox(viewmodel.AcceptVisible.getValue())
                boolean acceptVisible = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelAcceptVisible != null ? viewmodelAcceptVisible.getValue() : null);
                if ((dirtyFlags & 0xc40L) != 0) {
                    dirtyFlags |= acceptVisible ? 0x8000000L : 0x4000000L;
                }
                acceptVisibility = acceptVisible ? View.VISIBLE : View.GONE;
            } else {
                acceptVisibility = 0;
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                LiveData<Boolean> viewmodelApproveVisible = null;
                if (viewmodel != null) {
                    // read viewmodel.ApproveVisible
                    viewmodelApproveVisible = viewmodel.getApproveVisible();
                }
                updateLiveDataRegistration(7, viewmodelApproveVisible);
                // read safeUnbox(viewmodel.ApproveVisible.getValue())
                boolean approveVisible = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelApproveVisible != null ? viewmodelApproveVisible.getValue() : null);
                if ((dirtyFlags & 0xc80L) != 0) {
                    dirtyFlags |= approveVisible ? 0x8000L : 0x4000L;
                }
                approveVisibility = approveVisible ? View.VISIBLE : View.GONE;
            } else {
                approveVisibility = 0;
            }
            // 0xd00 is 0x800, 0x400 and ReplicateVisible's bit 0x100; 0xe00 below follows the same
            // pattern with bit 0x200.
            if ((dirtyFlags & 0xd00L) != 0) {
                LiveData<Boolean> viewmodelReplicateVisible = null;
                if (viewmodel != null) {
                    // read viewmodel.ReplicateVisible
                    viewmodelReplicateVisible = viewmodel.getReplicateVisible();
                }
                updateLiveDataRegistration(8, viewmodelReplicateVisible);
                // read safeUnbox(viewmodel.ReplicateVisible.getValue())
                boolean replicateVisible = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelReplicateVisible != null ? viewmodelReplicateVisible.getValue() : null);
                if ((dirtyFlags & 0xd00L) != 0) {
                    dirtyFlags |= replicateVisible ? 0x20000000L : 0x10000000L;
                }
                replicateVisibility = replicateVisible ? View.VISIBLE : View.GONE;
            } else {
                replicateVisibility = 0;
            }
            // The getter is called by its name as it stands, getSellerPOVisbile, and drives the
            // sellerPo card rather than a button.
            if ((dirtyFlags & 0xe00L) != 0) {
                LiveData<Boolean> viewmodelSellerPOVisbile = null;
                if (viewmodel != null) {
                    // read viewmodel.SellerPOVisbile
                    viewmodelSellerPOVisbile = viewmodel.getSellerPOVisbile();
                }
                // Slot 9 must match case 9 in onFieldChange, which sets bit 0x200. If one index
                // changes without the other, later changes to this LiveData no longer update the
                // card.
                updateLiveDataRegistration(9, viewmodelSellerPOVisbile);
                // read safeUnbox(viewmodel.SellerPOVisbile.getValue())
                boolean sellerPoVisible = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelSellerPOVisbile != null ? viewmodelSellerPOVisbile.getValue() : null);
                if ((dirtyFlags & 0xe00L) != 0) {
                    dirtyFlags |= sellerPoVisible ? 0x80000L : 0x40000L;
                }
                sellerPoVisibility = sellerPoVisible ? View.VISIBLE : View.GONE;
            } else {
                sellerPoVisibility = 0;
            }
        } else {
            // Reached when nothing is dirty. These assignments exist only for Java's
            // definite-assignment rule, because every use below sits behind a mask that is also
            // zero here.
            viewmodelItemDetailAdapter = null;
            createInvoiceVisibility = 0;
            approveVisibility = 0;
            replicateVisibility = 0;
            declineVisibility = 0;
            acceptVisibility = 0;
            sellerPoVisibility = 0;
            rejectVisibility = 0;
            editVisibility = 0;
            deleteVisibility = 0;
            buyerDistributorPoVisibility = 0;
        }
        // Listeners are attached only on a full refresh. Each listener looks up mPoviewmodel when
        // it is clicked, so replacing the model later needs no rewiring.
        if ((dirtyFlags & 0x800L) != 0) {
            this.btAccept.setOnClickListener(acceptClickListener);
            this.btApprove.setOnClickListener(approveClickListener);
            this.btAttachments.setOnClickListener(attachmentsClickListener);
            this.btCreateInvoice.setOnClickListener(createInvoiceClickListener);
            this.btDecline.setOnClickListener(declineClickListener);
            this.btDelete.setOnClickListener(deleteClickListener);
            this.btEdit.setOnClickListener(editClickListener);
            this.btReject.setOnClickListener(rejectClickListener);
            this.btReplicate.setOnClickListener(replicateClickListener);
            this.btSendMsg.setOnClickListener(sendMsgClickListener);
        }
        // Each view update uses the mask that computed its value, so a view changes only when its
        // own LiveData bit, the model bit or the full-refresh bit is set.
        if ((dirtyFlags & 0xc40L) != 0) {
            this.btAccept.setVisibility(acceptVisibility);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            this.btApprove.setVisibility(approveVisibility);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            this.btCreateInvoice.setVisibility(createInvoiceVisibility);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            this.btDecline.setVisibility(declineVisibility);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            this.btDelete.setVisibility(deleteVisibility);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            this.btEdit.setVisibility(editVisibility);
        }
        if ((dirtyFlags & 0xc04L) != 0) {
            this.btReject.setVisibility(rejectVisibility);
        }
        if ((dirtyFlags & 0xd00L) != 0) {
            this.btReplicate.setVisibility(replicateVisibility);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            this.buyerDistributorPo.setVisibility(buyerDistributorPoVisibility);
        }
        if ((dirtyFlags & 0xc00L) != 0) {
            // When there is no model, null is passed here, which detaches any earlier adapter from
            // listView.
            this.listView.setAdapter(viewmodelItemDetailAdapter);
        }
        if ((dirtyFlags & 0xe00L) != 0) {
            this.sellerPo.setVisibility(sellerPoVisibility);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to the listener in the constructor; for example, tapping
        // btCreateInvoice fires the listener built with 10 and reaches onCreateInvoiceClicked.
        // Each case reads mPoviewmodel at click time and ignores the click when no model is set.
        switch(sourceId) {
            case 1: {
                POViewModel viewModel = mPoviewmodel;
                if (viewModel != null) {
                    viewModel.onAttachementClicked(callbackArg_0);
                }
                break;
            }
            case 2: {
                POViewModel viewModel = mPoviewmodel;
                if (viewModel != null) {
                    viewModel.onReplicatePOClicked(callbackArg_0);
                }
                break;
            }
            case 3: {
                POViewModel viewModel = mPoviewmodel;
                if (viewModel != null) {
                    viewModel.onSendMessageClicked(callbackArg_0);
                }
                break;
            }
            case 4: {
                POViewModel viewModel = mPoviewmodel;
                if (viewModel != null) {
                    viewModel.onApprovedClicked(callbackArg_0);
                }
                break;
            }
            case 5: {
                POViewModel viewModel = mPoviewmodel;
                if (viewModel != null) {
                    viewModel.onRejectClicked(callbackArg_0);
                }
                break;
            }
            case 6: {
                POViewModel viewModel = mPoviewmodel;
                if (viewModel != null) {
                    viewModel.onEditClicked(callbackArg_0);
                }
                break;
            }
            case 7: {
                POViewModel viewModel = mPoviewmodel;
                if (viewModel != null) {
                    viewModel.onDeleteClicked(callbackArg_0);
                }
                break;
            }
            case 8: {
                POViewModel viewModel = mPoviewmodel;
                if (viewModel != null) {
                    viewModel.onAcceptClicked(callbackArg_0);
                }
                break;
            }
            case 9: {
                POViewModel viewModel = mPoviewmodel;
                if (viewModel != null) {
                    viewModel.onDeclineClicked(callbackArg_0);
                }
                break;
            }
            case 10: {
                POViewModel viewModel = mPoviewmodel;
                if (viewModel != null) {
                    viewModel.onCreateInvoiceClicked(callbackArg_0);
                }
                break;
            }
            // Ids outside 1 to 10 do nothing.
            default:
                break;
        }
    }
}
