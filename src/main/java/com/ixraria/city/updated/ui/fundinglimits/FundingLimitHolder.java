/*
 * Binds one funding-limit row: the header text, the expandable detail lines and a horizontal list
 * of action labels derived from the item's status and block_loan fields. Tapping an action opens a
 * confirmation dialog. Confirming sends either a supply toggle or a block-financing request
 * through Repository, and a "success" status in the reply fires the callback so the owning list
 * reloads. setData must run before any action click, because it stores the context, lifecycle
 * owner and repository that the dialog and requests use. setSelected shows or hides the detail
 * section.
 */
package com.ixraria.city.updated.ui.fundinglimits;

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
import com.ixraria.city.Structure.OverdraftDataItem;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.data.repository.Status;
import com.ixraria.city.updated.ui.listscreen.interfaces.OnActionPerformedCallBack;
import com.ixraria.city.updated.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FundingLimitHolder extends KRecyclerViewHolder {

   /**
    * Backing list shared with actionAdapter; setData clears and refills it for each bound item, so
    * the adapter must be notified after every change.
    */
   private final ArrayList<String> actions = new ArrayList<>();
    private KRecyclerViewAdapter actionAdapter;
    // binding all the views from layout of this holder
    private TextView distributorNameView;
    private TextView totalAmountView;
    private TextView dpdDaysView;
    private TextView limitUtilizedView;
    private TextView pipelineRequestView;
    private TextView availableLimitView;
    private TextView overdueAmountView;
    private OverdraftDataItem overdraftItem;
    private ConstraintLayout extendableLayout;
    private Context context;
    private LifecycleOwner lifecycleOwner;
    private Repository repository;
    /**
     * Receives "success" after a completed toggle or block request; the list fragment answers by
     * resetting paging and fetching page 1 again.
     */
    private final OnActionPerformedCallBack callback;


    public FundingLimitHolder(@NonNull View itemView, OnActionPerformedCallBack callBack) {
        super(itemView);
        bindViews(itemView);
        this.callback = callBack;
    }


    private void bindViews(View itemView) {
        //Extendable layout
        this.extendableLayout = itemView.findViewById(R.id.extendableLayout);
        //Header layout
        this.distributorNameView = itemView.findViewById(R.id.distributorNameTv);
        this.totalAmountView = itemView.findViewById(R.id.totalAmtTv);
        TextView dpdLabelView = itemView.findViewById(R.id.dpdDays);
        this.dpdDaysView = itemView.findViewById(R.id.dpdDaysTv);
        //extendable layout views
        this.limitUtilizedView = itemView.findViewById(R.id.limitUtilizedTv);
        this.pipelineRequestView  = itemView.findViewById(R.id.pipelineRequestsTv);
        this.availableLimitView = itemView.findViewById(R.id.availableLimitTv);
        this.overdueAmountView = itemView.findViewById(R.id.overdueAmountTv);
        //setup action list
        setUpActionList();
    }

    private void setUpActionList(){
        // Inner horizontal list of action labels, built once per holder; the adapter keeps a
        // reference to actions, so rebinding only needs notifyDataSetChanged.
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
                        return new FundingLimitActionHolder(view);
                    }
                }, new KRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerItemClicked(@NonNull KRecyclerViewHolder holder, @NonNull Object object, int position) {
                // Action items are the label strings themselves, so the clicked label alone
                // decides which dialog message and which request follow.
                if(object instanceof String){
                    showActionDialog((String) object);
                }
            }
        });
        recyclerView.setAdapter(actionAdapter);
    }

    private void showActionDialog(String action) {

        // Relies on the context stored by setData, so the dialog can only be built after the
        // holder has been bound.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        View dialogLayout = inflater.inflate(R.layout.dialog_custom_message, null);

        TextView tv_message = dialogLayout.findViewById(R.id.tv_message);
        Button bt_cancel = dialogLayout.findViewById(R.id.bt_cancel);
        Button bt_confirm = dialogLayout.findViewById(R.id.bt_confirm);

        // Labels are matched ignoring case against the resource strings; a label matching none of
        // the four leaves the layout's default message text.
        if (action.equalsIgnoreCase(context.getResources().getString(R.string.action_inactivate))) {
            tv_message.setText(context.getResources().getString(R.string.action_msg_click_to_stop_supply_inactivate));
        } else if (action.equalsIgnoreCase(context.getResources().getString(R.string.action_activate))) {
            tv_message.setText(context.getResources().getString(R.string.action_msg_click_to_stop_supply_activate));
        } else if (action.equalsIgnoreCase(context.getResources().getString(R.string.action_unblock_debt))) {
            tv_message.setText(context.getResources().getString(R.string.action_msg_unblock_further_financing));
        } else if (action.equalsIgnoreCase(context.getResources().getString(R.string.action_block_debt))) {
            tv_message.setText(context.getResources().getString(R.string.action_msg_block_further_financing));
        }
        bt_confirm.setText(context.getString(R.string.action_ok));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the dialog closes only through the cancel or confirm buttons, whose
        // listeners are attached after show().
        builder.setCancelable(false);
        // The whole custom layout is set as the title view, so its message and both buttons come
        // from dialog_custom_message rather than from builder buttons.
        builder.setCustomTitle(dialogLayout);

        final AlertDialog dialog = builder.create();
        dialog.show();

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Listener for positive button click

                if (action.equalsIgnoreCase(context.getResources().getString(R.string.action_activate)) || action.equalsIgnoreCase(context.getResources().getString(R.string.action_inactivate))) {
                    toggleSupply(overdraftItem.uuid);
                } else if (action.equalsIgnoreCase(context.getResources().getString(R.string.action_block_debt)) || action.equalsIgnoreCase(context.getResources().getString(R.string.action_unblock_debt))) {
                    blockFinancing(overdraftItem.uuid, overdraftItem.block_loan);
                }

                dialog.dismiss();
            }
        });


    }

    private void toggleSupply(String limitId) {
        // Observes with the lifecycle owner taken from the bound context; LOADING results are
        // ignored, and only SUCCESS or ERROR act.
        repository.clickTosupply(context, limitId).observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> resource) {
                if(resource == null) {
                    return;
                }
                switch (resource.status) {

                    case LOADING:
                        break;

                    case SUCCESS:

                        try {
                            if(resource.data != null) {
                                // getString throws JSONException if status or msg is absent; the
                                // catch only logs it, so neither the toast nor the callback
                                // happens.
                                String status = resource.data.getString("status");
                                String msg = resource.data.getString("msg");
                                // Only a "success" status, in any case, triggers the reload
                                // callback, but msg is toasted whatever the status is.
                                if(status.equalsIgnoreCase("success")) {
                                    callback.onActionPerformed("success");
                                }

                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case ERROR:
                        // An ERROR result shows resource.message in an error alert instead of a
                        // toast.
                        Utils.showErrorAlert(context, resource.message);
                        break;
                }

            }
        });
    }


    private void blockFinancing(String limitId, String type) {
        // Handled the same way as toggleSupply; type is the item's block_loan value at the moment
        // of confirming.
        repository.blockFurtherFinancing(context, limitId, type).observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> resource) {

                if(resource == null) {
                    return;
                }

                switch (resource.status) {

                    case LOADING:
                        break;

                    case SUCCESS:

                        try {
                            if (resource.data != null) {
                                String status = resource.data.getString("status");
                                String msg = resource.data.getString("msg");
                                if(status.equalsIgnoreCase("success")) {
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

                }

            }
        });
    }

    @Override
    protected void setData(@NonNull Context context, @NonNull Object obj) {
        super.setData(context, obj);
        this.context = context;
        // A new Repository is created on every bind. The context must also implement
        // LifecycleOwner, or the cast throws ClassCastException.
        this.repository = new Repository();
        this.lifecycleOwner = (LifecycleOwner) context;
        if (obj instanceof OverdraftDataItem) {
            //data
            overdraftItem = (OverdraftDataItem) obj;
            //binding header layout
            distributorNameView.setText(overdraftItem.company_name);
            totalAmountView.setText(overdraftItem.od_limit);
            dpdDaysView.setText(overdraftItem.dpddays);
            //binding extendable layout;
            limitUtilizedView.setText(itemView.getContext().getString(R.string.label_limit_utilized) + " " + overdraftItem.symbol + overdraftItem.limit_utilies);
            pipelineRequestView.setText(itemView.getContext().getString(R.string.label_pipeline_request) + " " + overdraftItem.symbol + overdraftItem.pipeline_request);
            availableLimitView.setText(itemView.getContext().getString(R.string.label_available_limit) + " " + overdraftItem.symbol + overdraftItem.available_limit);
            overdueAmountView.setText(itemView.getContext().getString(R.string.label_overdue_amount) + " " + overdraftItem.symbol + overdraftItem.over_due_amount);

            //clearing previous data first
            actions.clear();
            // Status "4" gets no actions. Otherwise status "1" adds the inactivate label and "0"
            // the activate label; block_loan "1" adds unblock-debt and "0" adds block-debt. Any
            // other value adds nothing for that field, so status "1" with block_loan "0" yields
            // inactivate followed by block-debt.
            if (!overdraftItem.status.equalsIgnoreCase("4")) {
                if (overdraftItem.status.equalsIgnoreCase("1")) {
                    actions.add(context.getResources().getString(R.string.action_inactivate));
                } else if (overdraftItem.status.equalsIgnoreCase("0")) {
                    actions.add(context.getResources().getString(R.string.action_activate));
                }
                if (overdraftItem.block_loan.equalsIgnoreCase("1")) {
                    actions.add(context.getResources().getString(R.string.action_unblock_debt));
                } else if (overdraftItem.block_loan.equalsIgnoreCase("0")) {
                    actions.add(context.getResources().getString(R.string.action_block_debt));
                }
            }
            // Needed because actions was changed in place; without it, a recycled row would keep
            // showing the previous item's actions.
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
