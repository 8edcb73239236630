/*
 * Shows one DPD invoice row and runs the company actions it offers. setData fills the header and
 * detail views from a DPD, stores the context, lifecycle owner and a fresh Repository, and refills
 * the nested horizontal action list from dpd.getActions(). setSelected shows or hides the detail
 * part. Tapping an action icon opens a confirm dialog whose text follows the company's current
 * flag. Confirming sends the matching Repository request, and onActionResult turns the reply into
 * a toast, an error alert or a callback. setData must have run before any icon is tapped, because
 * the dialog and the requests read the fields it sets.
 */
package com.ixraria.city.updated.ui.dpdinvoicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kalpesh.krecyclerviewadapter.KRecyclerViewAdapter;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolderCallBack;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewItemClickListener;
import com.ixraria.city.R;
import com.ixraria.city.font_awesome.FontAwesome;
import com.ixraria.city.updated.data.model.DPD;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.ui.listscreen.interfaces.OnActionPerformedCallBack;
import com.ixraria.city.updated.util.Constants;
import com.ixraria.city.updated.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purpose    : One DPD (days past due) invoice of DPDInvoiceListFragment. A tap on the row opens
 *              its details and the actions on its company: supply on/off (thumbs up) and
 *              block/unblock further financing (ban).
 */
public class DpdInvoiceHolder extends KRecyclerViewHolder {

    // The action icons DPD.getActions() gives
    private static final String ACTION_SUPPLY = "\uf164";

    /**
     * The same list instance is handed to actionAdapter, so it is cleared and refilled in place on
     * each bind rather than replaced, or the adapter would keep showing the old list.
     */
    private final ArrayList<String> actions = new ArrayList<>();
    private KRecyclerViewAdapter actionAdapter;
    private TextView nameView;
    private TextView amountView;
    private TextView invoiceNumberView;
    private TextView dpdDaysView;
    private TextView disbursementDateView;
    private TextView dueDateView;
    private TextView principalBalanceView;
    private TextView interestBalanceView;
    private ConstraintLayout extendableLayout;
    /**
     * dpd, context, lifecycleOwner and repository stay null until the first setData call;
     * showActionDialog checks dpd and context before using any of them.
     */
    private DPD dpd;
    private Context context;
    private LifecycleOwner lifecycleOwner;
    private Repository repository;
    /**
     * Told "success" only when a confirmed action's reply has status "success".
     */
    private final OnActionPerformedCallBack callback;

    /**
     * bindViews only looks up views and builds the action adapter, so it can run before the
     * callback is stored.
     */
    public DpdInvoiceHolder(@NonNull View itemView, OnActionPerformedCallBack callBack) {
        super(itemView);
        bindViews(itemView);
        this.callback = callBack;
    }

    private void bindViews(View itemView) {
        //Header layout
        this.nameView = itemView.findViewById(R.id.nameTv);
        this.amountView = itemView.findViewById(R.id.amountTv);
        this.invoiceNumberView = itemView.findViewById(R.id.invoiceNumberTv);
        this.dpdDaysView = itemView.findViewById(R.id.dpdDaysTv);
        //Extendable layout
        this.extendableLayout = itemView.findViewById(R.id.extendableLayout);
        this.disbursementDateView = itemView.findViewById(R.id.disbursementDateTv);
        this.dueDateView = itemView.findViewById(R.id.dueDateTv);
        this.principalBalanceView = itemView.findViewById(R.id.principalBalanceTv);
        this.interestBalanceView = itemView.findViewById(R.id.interestBalanceTv);
        //setup action list
        setUpActionList();
    }

    /**
     * Each action is a String icon drawn by DpdActionHolder from row_limit_actions; the holder
     * callback has nothing to do on display because the row shows only the icon.
     */
    private void setUpActionList() {
        RecyclerView recyclerView = this.itemView.findViewById(R.id.actionRv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        actionAdapter = new KRecyclerViewAdapter(this.itemView.getContext(),
                actions,
                new KRecyclerViewHolderCallBack() {
                    @Override
                    public void onHolderDisplayed(@NonNull KRecyclerViewHolder holder, int position) {
                    }

                    @NonNull
                    @Override
                    public KRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_limit_actions, parent, false);
                        return new DpdActionHolder(view);
                    }
                }, new KRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerItemClicked(@NonNull KRecyclerViewHolder holder, @NonNull Object object, int position) {
                // The items are the Strings from getActions; the check keeps the cast from
                // throwing if anything else is clicked.
                if (object instanceof String) {
                    showActionDialog((String) object);
                }
            }
        });
        recyclerView.setAdapter(actionAdapter);
    }

    /**
     * Returns without a dialog when nothing is bound yet, when no inflater is available, or when
     * the icon is neither the supply icon nor FontAwesome.FA_BAN. For example, the ban icon with
     * block_loan "0" shows the block-financing message, and with "1" it shows the unblock message.
     */
    private void showActionDialog(String action) {
        if (dpd == null || context == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        // Null root because the layout is not attached to a parent here; it becomes the dialog's
        // whole custom title, holding both the message and the buttons.
        View dialogLayout = inflater.inflate(R.layout.dialog_custom_message, null);

        TextView tv_message = dialogLayout.findViewById(R.id.tv_message);
        Button bt_cancel = dialogLayout.findViewById(R.id.bt_cancel);
        Button bt_confirm = dialogLayout.findViewById(R.id.bt_confirm);

        // Final so the confirm listener can read it; it picks which of the two requests confirm
        // sends.
        final boolean supplyAction = action.equalsIgnoreCase(ACTION_SUPPLY);
        if (supplyAction) {
            // cstatus "1": supply to the company is on, the action turns it off
            if (dpd.cstatus.equalsIgnoreCase("1")) {
                tv_message.setText(context.getResources().getString(R.string.action_msg_click_to_stop_supply_inactivate));
            } else {
                tv_message.setText(context.getResources().getString(R.string.action_msg_click_to_stop_supply_activate));
            }
        } else if (action.equalsIgnoreCase(FontAwesome.FA_BAN)) {
            // block_loan "1": further financing is blocked, the action unblocks it
            if (dpd.block_loan.equalsIgnoreCase("1")) {
                tv_message.setText(context.getResources().getString(R.string.action_msg_unblock_further_financing));
            } else {
                tv_message.setText(context.getResources().getString(R.string.action_msg_block_further_financing));
            }
        } else {
            // Any other icon gets no dialog and no request.
            return;
        }
        bt_confirm.setText(context.getString(R.string.action_ok));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so only the two buttons close the dialog.
        builder.setCancelable(false);
        builder.setCustomTitle(dialogLayout);

        final AlertDialog dialog = builder.create();
        dialog.show();

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog closes as soon as the request is sent; the reply arrives later through
        // onActionResult.
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (supplyAction) {
                    toggleSupply(dpd.cuuid);
                } else {
                    // The current block_loan goes with the request; the dialog text above treats
                    // "1" as blocked, so the same flag decides both the message and what is sent.
                    blockFinancing(dpd.cuuid, dpd.block_loan);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Only the company id is sent for supply; the current cstatus is not. LiveData removes the
     * observer when lifecycleOwner is destroyed.
     */
    private void toggleSupply(String companyId) {
        repository.clickTosupply(context, companyId).observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> resource) {
                onActionResult(resource);
            }
        });
    }

    private void blockFinancing(String companyId, String blockLoan) {
        repository.blockFurtherFinancing(context, companyId, blockLoan).observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> resource) {
                onActionResult(resource);
            }
        });
    }

    /**
     * A null resource is ignored. On SUCCESS the "msg" toast is shown whatever "status" says, but
     * the callback fires only for "success" in any letter case. A reply missing "status" or "msg"
     * throws JSONException, which is only printed, so the user sees no toast. On ERROR an alert
     * shows the message; any other status does nothing.
     */
    private void onActionResult(@Nullable Resource<JSONObject> resource) {
        if (resource == null) {
            return;
        }
        switch (resource.status) {

            case SUCCESS:
                try {
                    if (resource.data != null) {
                        String status = resource.data.getString("status");
                        String msg = resource.data.getString("msg");
                        if (status.equalsIgnoreCase("success")) {
                            callback.onActionPerformed("success");
                        }
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case ERROR:
                Utils.showErrorAlert(context, resource.message);
                break;

            default:
                break;
        }
    }

    @Override
    protected void setData(@NonNull Context context, @NonNull Object obj) {
        super.setData(context, obj);
        this.context = context;
        this.repository = new Repository();
        this.lifecycleOwner = (LifecycleOwner) context;
        if (obj instanceof DPD) {
            dpd = (DPD) obj;
            //binding header layout
            nameView.setText(dpd.name);
            // Amounts are the symbol joined to the raw value with no formatting: symbol "$" and
            // loanAmount "1200.50" show "$1200.50".
            amountView.setText(dpd.symbol + dpd.loanAmount);
            invoiceNumberView.setText(dpd.invoice_number);
            dpdDaysView.setText(dpd.over_due_date);
            //binding extendable layout
            disbursementDateView.setText(dpd.getdisbursementDate());
            // due_date is reformatted from "yyyy-MM-dd" to "dd MMM yyyy" by Constants.
            dueDateView.setText(Constants.getStandardFormattedDate(dpd.due_date));
            principalBalanceView.setText(dpd.symbol + dpd.other_balance_principal);
            interestBalanceView.setText(dpd.symbol + dpd.other_balance_interest);

            // Cleared first so a recycled holder never keeps the previous invoice's icons.
            actions.clear();
            actions.addAll(dpd.getActions());
            actionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setSelected(@NonNull Context context, boolean selected) {
        super.setSelected(context, selected);
        //updating extendable layout visibility
        extendableLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
