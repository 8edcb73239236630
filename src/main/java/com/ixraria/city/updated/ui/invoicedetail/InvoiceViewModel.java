/*
 * Backs an invoice detail screen. setData flattens an Invoice into a list of ItemModel rows for a
 * KRecyclerViewAdapter and sets Boolean LiveData flags that control which action buttons appear.
 * The flags depend on the invoice status and on the signed-in role from LocalStorage (auth type
 * and procurement view). Public click handlers either open a confirmation dialog that calls a
 * Repository endpoint or push another fragment into R.id.frame. Repository replies are observed on
 * the LifecycleOwner given to setLifecycleOwner, and a reply whose error field is "success" writes
 * a result word into the public status LiveData. Approve, reject and delete send the id from
 * setInvoiceId, while the other actions read fields of the invoice passed to setData.
 */
package com.ixraria.city.updated.ui.invoicedetail;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.kalpesh.krecyclerviewadapter.KRecyclerViewAdapter;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolderViewTypeCallBack;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewItemClickListener;
import com.ixraria.city.R;
import com.ixraria.city.databinding.ListviewFooterPoBinding;
import com.ixraria.city.databinding.ListviewHeaderPoBinding;
import com.ixraria.city.databinding.ListviewKeyValueBinding;
import com.ixraria.city.databinding.RowItemDetailsBinding;
import com.ixraria.city.databinding.RowTotalInvoiceBinding;
import com.ixraria.city.fragment.AttachmentFragment;
import com.ixraria.city.fragment.ChatFragment;
import com.ixraria.city.fragment.CreateInvoiceFragment;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.Invoice;
import com.ixraria.city.updated.data.model.POProductItemData;
import com.ixraria.city.updated.data.model.Tax;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.data.repository.Status;
import com.ixraria.city.updated.data.repository.UrlRepo;
import com.ixraria.city.updated.ui.podetails.ItemModel;
import com.ixraria.city.updated.ui.podetails.ItemViewHolder;
import com.ixraria.city.updated.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outlives the screen's views, so it holds only the Application; each dialog or fragment action
 * takes its Context from the clicked view at call time instead of storing one.
 */
public class InvoiceViewModel extends AndroidViewModel {

    /**
     * Used with getResources() and getString() to build every label and formatted text in the
     * rows.
     */
    private Application application = null;
    /**
     * Set only by setInvoiceId and never by setData. It is the uuid sent when approving, rejecting
     * or deleting, while accept, decline, edit, replicate and attachments read invoice.uuid
     * instead.
     */
    private String invoiceId = "";
    /**
     * Null until setData runs, so the accept, decline, attachment, edit, replicate and message
     * handlers all need setData to have been called first.
     */
    private Invoice invoice;
    /**
     * Copied from the invoice in setData; its only use is filling the text of the delete
     * confirmation.
     */
    private String invoiceNumber = "";

    /**
     * Written by setStatus after a successful action: "Accepted", "Approved", "Declined" or
     * "Rejected", or the empty string after a successful delete.
     */
    public final MutableLiveData<String> status = new MutableLiveData<>();


    /**
     * One flag per action button. resetVisibility sets every flag to false, then one of the
     * role-specific setters turns some back on for the current status.
     */
    private final MutableLiveData<Boolean> replicateVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> sellerPOVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> buyerDistributorPoVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> acceptVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> declineVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> createInvoiceVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> approveVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> rejectVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> editVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> deleteVisible = new MutableLiveData<>();
    /**
     * Created as a MediatorLiveData, but no sources are added, so it is written with setValue
     * exactly like the plain flags.
     */
    private final MutableLiveData<Boolean> changeDueDateVisible = new MediatorLiveData<>();

    /**
     * Owner passed to every Repository observe call; the observer callbacks only run while this
     * owner's lifecycle is active.
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * Created once in the constructor over items; setData rebuilds items in place and then calls
     * notifyDataSetChanged on this adapter.
     */
    private final KRecyclerViewAdapter itemDetailAdapter;
    /**
     * The same list instance the adapter reads, so it is cleared and refilled rather than
     * replaced, which would leave the adapter pointing at the old list.
     */
    private final ArrayList<ItemModel> items;

    /**
     * Flags are reset before the adapter exists, so any observer attached before setData sees
     * false rather than null.
     */
    public InvoiceViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
        items = new ArrayList<>();

        resetVisibility();

        // The view-type callback creates each row's binding from the ItemModel type; the click
        // listener below does nothing.
        itemDetailAdapter = new KRecyclerViewAdapter(application.getApplicationContext(), items,
                new KRecyclerViewHolderViewTypeCallBack() {
                    @Override
                    public KRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                        // viewType is really the adapter position (see recyclerItemViewType), so
                        // the row model is looked up by it. Type 0 is the product header, 1 a
                        // product row, 2 a key-value row, 3 the footer and 4 the totals row. For
                        // example, after the 12 key-value rows setData adds, position 12 holds the
                        // type 0 header and inflates listview_header_po.
                        if (items.get(viewType).getType() == 0) {
                            ListviewHeaderPoBinding listviewHeaderPoBinding =
                                    DataBindingUtil.inflate(LayoutInflater.from(application.getApplicationContext()), R.layout.listview_header_po, parent, false);
                            return new ItemViewHolder(listviewHeaderPoBinding.getRoot(), listviewHeaderPoBinding);
                        } else if (items.get(viewType).getType() == 1) {
                            RowItemDetailsBinding rowItemDetailsBinging =
                                    DataBindingUtil.inflate(LayoutInflater.from(application.getApplicationContext()), R.layout.row_item_details, parent, false);
                            return new ItemViewHolder(rowItemDetailsBinging.getRoot(), rowItemDetailsBinging);

                        } else if (items.get(viewType).getType() == 2) {
                            ListviewKeyValueBinding listviewKeyBinding =
                                    DataBindingUtil.inflate(LayoutInflater.from(application.getApplicationContext()), R.layout.listview_key_value, parent, false);
                            return new ItemViewHolder(listviewKeyBinding.getRoot(), listviewKeyBinding);
                        } else if (items.get(viewType).getType() == 3) {
                            ListviewFooterPoBinding listviewFooterPoBinding =
                                    DataBindingUtil.inflate(LayoutInflater.from(application.getApplicationContext()), R.layout.listview_footer_po, parent, false);
                            return new ItemViewHolder(listviewFooterPoBinding.getRoot(), listviewFooterPoBinding);

                        } else if (items.get(viewType).getType() == 4) {
                            RowTotalInvoiceBinding rowTotalInvoiceBinding =
                                    DataBindingUtil.inflate(LayoutInflater.from(application.getApplicationContext()), R.layout.row_total_invoice, parent, false);
                            return new ItemViewHolder(rowTotalInvoiceBinding.getRoot(), rowTotalInvoiceBinding);
                        }
                        // Reached only for a type outside 0 to 4, which setData never creates.
                        return null;
                    }

                    @Override
                    public void onHolderDisplayed(@NonNull KRecyclerViewHolder holder, int position) {

                    }

                    // Returning the position gives every row its own view type, which is what lets
                    // onCreateViewHolder index items by viewType. It also means RecyclerView
                    // cannot reuse a holder from one position at another.
                    @Override
                    public int recyclerItemViewType(int position, @NonNull Object item) {
                        return position;
                    }
                },
                new KRecyclerViewItemClickListener() {
                    @Override
                    public void onRecyclerItemClicked(@NonNull KRecyclerViewHolder holder, @NonNull Object item, int position) {

                    }
                });
    }

    /**
     * Swaps the fragment into R.id.frame and adds the transaction to the back stack, so Back
     * returns to this screen. The context must be a FragmentActivity; the cast throws
     * ClassCastException for any other Context.
     */
    private void showFragment(Fragment fragment, Context context) {
        FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, fragment, "");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Buyer in procurement view. Status 1 shows the buyer/distributor PO block plus approve and
     * reject. Status 5 shows the seller PO block and change due date. Status 9 shows only change
     * due date. Any other status keeps every flag at the false that updateVisibility has just set.
     */
    private void setBuyerVisibility(int status) {
        switch (status) {
            case 1:
                buyerDistributorPoVisible.setValue(true);
                approveVisible.setValue(true);
                rejectVisible.setValue(true);
                break;
            case 5:
                sellerPOVisible.setValue(true);
                changeDueDateVisible.setValue(true);
                break;
            case 9:
                changeDueDateVisible.setValue(true);
                break;
            default:
        }
    }

    /**
     * Buyer outside procurement view. Status 1 offers accept and decline, and statuses 3, 5, 6 and
     * 8 show the seller PO block and create invoice.
     */
    private void setBuyerStatusVisibility(int status) {
        switch (status) {
            case 1:
                acceptVisible.setValue(true);
                declineVisible.setValue(true);
                break;
            case 3:
            case 5:
            case 6:
            case 8:
                sellerPOVisible.setValue(true);
                createInvoiceVisible.setValue(true);
                break;
            default:
        }
    }

    /**
     * Distributor: only status 1 turns anything on (approve and reject).
     */
    private void setDistributorVisibility(int status) {
        switch (status) {
            case 1:
                approveVisible.setValue(true);
                rejectVisible.setValue(true);
                break;
            default:
        }
    }

    /**
     * Seller. Statuses 0, 1 and 3 allow edit, replicate and delete. Statuses 2, 4, 6 and 7 allow
     * edit and replicate. Statuses 5, 8, 9 and 10 allow replicate only. Anything else shows no
     * button.
     */
    private void setSellerVisibility(int status) {
        switch (status) {
            case 0:
                editVisible.setValue(true);
                replicateVisible.setValue(true);
                deleteVisible.setValue(true);
                break;
            case 1:
                editVisible.setValue(true);
                replicateVisible.setValue(true);
                deleteVisible.setValue(true);
                break;

            case 3:
                editVisible.setValue(true);
                replicateVisible.setValue(true);
                deleteVisible.setValue(true);
                break;
            // Status 6 has no body and falls through into the status 2 branch, so it shows edit
            // and replicate.
            case 6:

            case 2:
                editVisible.setValue(true);
                replicateVisible.setValue(true);

                break;
            case 7:
            case 4:

                editVisible.setValue(true);
                replicateVisible.setValue(true);
                break;

            case 5:
            case 10:
            case 9:
            case 8:
                replicateVisible.setValue(true);
                break;
            default:
        }
    }

    /**
     * The dialog cannot be cancelled by Back or an outside tap, so only its two layout buttons
     * close it. Confirm calls acceptPo with the Context passed in here, not with the button's own
     * context.
     */
    private void showAcceptDialog(String po_id, Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Calling the custom layout view
        Objects.requireNonNull(inflater);

        // Inflated without a parent because the dialog attaches the view itself; the lint
        // suppression covers that null root.
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.dialog_custom_message, null);

        // Accessing the view elements of the custom dialog xml
        TextView tv_message = dialogView.findViewById(R.id.tv_message);
        Button bt_cancel = dialogView.findViewById(R.id.bt_cancel);
        Button bt_confirm = dialogView.findViewById(R.id.bt_confirm);

        tv_message.setText(context.getResources().getString(R.string.confirm_accept_po));
        bt_confirm.setText(context.getString(R.string.action_accept));

        // The whole layout, buttons included, goes into the custom title slot and no builder
        // buttons are added, so the layout's own buttons drive the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setCustomTitle(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // The listeners are attached after show(), and each captures alertDialog so it can dismiss
        // the dialog after firing the request.
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptPo(po_id, context);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Same layout and flow as the accept dialog with approve texts. Confirm hands the button's own
     * context to approvePo, so that context is also the one used for the Toast.
     */
    private void showApproveDialog(String po_id, Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Calling the custom layout view
        Objects.requireNonNull(inflater);

        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.dialog_custom_message, null);

        // Accessing the view elements of the custom dialog xml
        final TextView tv_message = dialogView.findViewById(R.id.tv_message);
        Button bt_cancel = dialogView.findViewById(R.id.bt_cancel);
        Button bt_confirm = dialogView.findViewById(R.id.bt_confirm);

        tv_message.setText(context.getString(R.string.confirm_approve_po));
        bt_confirm.setText(context.getString(R.string.action_approve));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setCustomTitle(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approvePo(po_id, v.getContext());
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Uses the reject/decline layout, which adds a remark field, shown as the content of a plain
     * Dialog rather than in an AlertDialog title slot.
     */
    private void showDeclineDialog(String po_id, Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Calling the custom layout view
        Objects.requireNonNull(inflater);
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.dialog_reject_decline, null);
        // Accessing the view elements of the custom dialog xml
        TextView tv_message = dialogView.findViewById(R.id.tv_message);
        EditText et_remark = dialogView.findViewById(R.id.et_remark);
        Button bt_cancel = dialogView.findViewById(R.id.bt_cancel);
        Button bt_reject = dialogView.findViewById(R.id.bt_reject);

        tv_message.setText(context.getResources().getString(R.string.confirm_decline_po));
        bt_reject.setText(context.getString(R.string.action_decline));

        Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(dialogView);
        dialog.show();

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        bt_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at the moment of the click and sent as typed; an empty remark is not
                // blocked here.
                String remarks = et_remark.getText().toString();
                declinePo(po_id, remarks, context);
                dialog.dismiss();
            }
        });
    }

    /**
     * invoiceUUID is what gets deleted. The parameter named invoiceId is only formatted into the
     * confirm_delete_invoice text, and onDeleteClicked passes the invoice number there and the
     * stored id field as invoiceUUID.
     */
    private void showDeleteDialog(final String invoiceUUID, final String invoiceId, final Context context) {
        String delete = context.getString(R.string.action_delete);
        String cancel = context.getString(R.string.action_cancel);
        String message = String.format(context.getString(R.string.confirm_delete_invoice), invoiceId);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(message);
        // A builder button closes the AlertDialog on its own after its listener runs, so the
        // delete branch needs no dismiss call.
        builder.setPositiveButton(
                delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteInvoice(invoiceUUID, context);
                    }
                });
        builder.setNegativeButton(
                cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same layout as the decline dialog, but hosted in the title slot of a non-cancellable
     * AlertDialog; the remark typed there goes to rejectPo with the button's context.
     */
    private void showRejectDialog(String po_id, Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Calling the custom layout view
        Objects.requireNonNull(inflater);
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.dialog_reject_decline, null);
        // Accessing the view elements of the custom dialog xml
        TextView tv_message = dialogView.findViewById(R.id.tv_message);
        EditText et_remark = dialogView.findViewById(R.id.et_remark);
        Button bt_cancel = dialogView.findViewById(R.id.bt_cancel);
        Button bt_reject = dialogView.findViewById(R.id.bt_reject);

        tv_message.setText(context.getString(R.string.confirm_reject_po));
        bt_reject.setText(context.getString(R.string.action_reject));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setCustomTitle(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        bt_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remarks = et_remark.getText().toString();
                rejectPo(po_id, remarks, v.getContext());
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Runs on each emission for the request. On SUCCESS it reads the reply's "error" and "msg"
     * fields: "success" (ignoring case) shows msg and sets status to "Accepted", and "error" shows
     * msg only. On ERROR it shows Utils.showErrorAlert with the resource message, and any other
     * status is ignored. A reply missing either key throws JSONException, which is only printed.
     */
    private void acceptPo(String po_id, Context context) {
        // Left empty because acceptPO takes the id as its own argument instead of reading it from
        // the map.
        HashMap<String, String> data = new HashMap<>();

        Repository repository = new Repository();
        // A new Repository is built per request; observing with lifecycleOwner ties the callback
        // to that owner, so setLifecycleOwner must have been called first.
        repository.acceptPO(context, po_id, data).observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> jsonObjectResource) {
                if (jsonObjectResource != null) {
                    if (jsonObjectResource.status == Status.SUCCESS) {
                        try {

                            // Null data on a SUCCESS resource throws NullPointerException from
                            // requireNonNull, which the JSONException catch below does not handle.
                            if (Objects.requireNonNull(jsonObjectResource.data).getString("error").equalsIgnoreCase("success")) {
                                Toast.makeText(context, jsonObjectResource.data.getString("msg"), Toast.LENGTH_SHORT).show();
                                setStatus("Accepted");
                            } else if (jsonObjectResource.data.getString("error").equalsIgnoreCase("error")) {
                                Toast.makeText(context, jsonObjectResource.data.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else if (jsonObjectResource.status == Status.ERROR) {
                        Utils.showErrorAlert(context,jsonObjectResource.message);
                    }
                }
            }
        });
    }

    /**
     * Unlike acceptPo and declinePo, the resource status is not checked: any non-null resource
     * carrying data is read. msg is toasted whatever the outcome, and only an "error" of "success"
     * sets status to "Approved".
     */
    private void approvePo(String po_id, Context context) {
        Map<String, String> data = new HashMap<>();
        data.put("uuid", po_id);
        Repository repository = new Repository();
        repository.approvePO(context, data).observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> jsonObjectResource) {
                try {
                    if (jsonObjectResource != null) {
                        JSONObject jsonObject = jsonObjectResource.data;
                        if (jsonObject != null) {
                            // Both keys are read before any decision, so a reply lacking "msg"
                            // throws here and shows nothing, even when the action succeeded.
                            String error = jsonObject.getString("error");
                            String msg = jsonObject.getString("msg");
                            if (error.equalsIgnoreCase("success"))
                                setStatus("Approved");

                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends uuid and remarks in the body, with the same SUCCESS/ERROR handling as acceptPo; a
     * successful reply sets status to "Declined".
     */
    private void declinePo(String po_id, String remarks, Context context) {
        Map<String, String> body = new HashMap<>();
        body.put("uuid", po_id);
        body.put("remarks", remarks);
        Repository repository = new Repository();
        repository.declinePO(context, body).observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> jsonObjectResource) {
                if (jsonObjectResource != null) {
                    if (jsonObjectResource.status == Status.SUCCESS) {
                        try {
                            JSONObject jsonObject = jsonObjectResource.data;
                            if (jsonObject != null) {
                                if (jsonObject.getString("error").equalsIgnoreCase("success")) {
                                    Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                    setStatus("Declined");
                                }
                                // A plain if instead of else-if; one string cannot equal both
                                // "success" and "error", so at most one Toast appears.
                                if (jsonObject.getString("error").equalsIgnoreCase("error")) {
                                    Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (jsonObjectResource.status == Status.ERROR) {
                        Utils.showErrorAlert(context, jsonObjectResource.message);
                    }
                }

            }
        });
    }

    /**
     * Sends the id as "uuid". Reply handling matches approvePo: msg is always toasted, and success
     * sets status to the empty string, the only action that writes an empty value.
     */
    private void deleteInvoice(final String invoiceId, Context context) {

        Map<String, String> body = new HashMap<>();
        body.put("uuid", invoiceId);
        Repository repository = new Repository();
        repository.deleteInvoice(context, body).observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> jsonObjectResource) {
                try {
                    if (jsonObjectResource != null) {
                        JSONObject jsonObject = jsonObjectResource.data;
                        if (jsonObject != null) {
                            String error = jsonObject.getString("error");
                            String msg = jsonObject.getString("msg");
                            if (error.equalsIgnoreCase("success"))
                                setStatus("");
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public MutableLiveData<Boolean> getAcceptVisible() {
        return acceptVisible;
    }

    public MutableLiveData<Boolean> getApproveVisible() {
        return approveVisible;
    }

    public MutableLiveData<Boolean> getBuyerDistributorPoVisible() {
        return buyerDistributorPoVisible;
    }


    public MutableLiveData<Boolean> getChangeDueDateVisible() {
        return changeDueDateVisible;
    }

    public MutableLiveData<Boolean> getCreateInvoiceVisible() {
        return createInvoiceVisible;
    }

    public MutableLiveData<Boolean> getDeclineVisible() {
        return declineVisible;
    }

    public MutableLiveData<Boolean> getDeleteVisible() {
        return deleteVisible;
    }

    public MutableLiveData<Boolean> getEditVisible() {
        return editVisible;
    }

    /**
     * setValue needs the main thread; it is only called from LiveData observers, which are
     * delivered on the main thread.
     */
    private void setStatus(String status) {
        this.status.setValue(status);
    }


    public String getInvoiceId() {
        return invoiceId;
    }


    public KRecyclerViewAdapter getItemDetailAdapter() {
        return itemDetailAdapter;
    }

    public MutableLiveData<Boolean> getRejectVisible() {
        return rejectVisible;
    }

    public MutableLiveData<Boolean> getReplicateVisible() {
        return replicateVisible;
    }

    public MutableLiveData<Boolean> getSellerPOVisbile() {
        return sellerPOVisible;
    }

    /**
     * A null type yields "", so the discount text is blank. The value is checked before the type:
     * "0" or "null" gives the absolute template filled with "-". Otherwise type "0" uses the
     * percentage template and every other type uses the absolute one. For example, type "0" with
     * value "10" fills text_discount_percentage with "10", while type "0" with value "0" still
     * gives "-". setData only calls this with a non-null, non-empty value.
     */
    private String formatDiscount(String discountType, String discountValue) {
        if (discountType != null) {
            if (discountValue.equals("0") || discountValue.equals("null") || discountValue.equals(null)) {  // Check if no Discount
                return String.format(application.getResources().getString(R.string.text_discount_absolute), "-");  // No Discount
            } else if (discountType.equals("0")) {  // Check if Discount is of type percentage
                return String.format(application.getResources().getString(R.string.text_discount_percentage), discountValue);
            } else if (discountType.equals("1")) {  // Check if Discount is of type absolute
                return String.format(application.getResources().getString(R.string.text_discount_absolute), discountValue);
            } else {    // Treat any other type as absolute
                return String.format(application.getResources().getString(R.string.text_discount_absolute), discountValue);
            }
        } else {
            return "";
        }
    }

    /**
     * Label for the row showing buyerName. A buyer in procurement view and a seller both get the
     * anchor label, while a buyer outside procurement view and a distributor get the distributor
     * label. Any other auth type leaves it "".
     */
    private String getPartyColumnLabel() {
        String buyerText = "";
        switch (LocalStorage.getAuthType()) {
            case BUYER:
                buyerText = LocalStorage.isProcurementView()
                        ? application.getResources().getString(R.string.label_anchor_col)
                        : application.getResources().getString(R.string.label_distributor_col);
                break;
            case SELLER:
                buyerText = application.getResources().getString(R.string.label_anchor_col);
                break;
            case DISTRIBUTOR:
                buyerText = application.getResources().getString(R.string.label_distributor_col);
                break;
        }

        return buyerText;
    }

    /**
     * Address counterpart of getPartyColumnLabel, with the same role mapping onto the anchor and
     * distributor address labels.
     */
    private String getPartyAddressLabel() {
        String buyerText = "";
        switch (LocalStorage.getAuthType()) {
            case BUYER:
                buyerText = LocalStorage.isProcurementView()
                        ? application.getResources().getString(R.string.label_anchor_address)
                        : application.getResources().getString(R.string.label_distributor_address);
                break;
            case SELLER:
                buyerText = application.getResources().getString(R.string.label_anchor_address);
                break;
            case DISTRIBUTOR:
                buyerText = application.getResources().getString(R.string.label_distributor_address);
                break;
        }

        return buyerText;
    }

    // Return seller column label based on role of user
    private String getSellerColumnLabel() {
        String text = "";
        // A buyer in procurement view or a seller sees the seller label, and a buyer outside
        // procurement view or a distributor sees the anchor label; other roles get "".
        switch (LocalStorage.getAuthType()) {
            case BUYER:
                text = LocalStorage.isProcurementView()
                        ? application.getResources().getString(R.string.label_seller_col)
                        : application.getResources().getString(R.string.label_anchor_col);
                break;
            case SELLER:
                text = application.getResources().getString(R.string.label_seller_col);
                break;
            case DISTRIBUTOR:
                text = application.getResources().getString(R.string.label_anchor_col);
                break;
        }

        return text;
    }

    // Return seller address label based on role of user
    private String getSellerAddressLabel() {
        String text = "";
        switch (LocalStorage.getAuthType()) {
            case BUYER:
                text = LocalStorage.isProcurementView()
                        ? application.getResources().getString(R.string.label_seller_address)
                        : application.getResources().getString(R.string.label_anchor_address);
                break;
            case SELLER:
                text = application.getResources().getString(R.string.label_seller_address);
                break;
            case DISTRIBUTOR:
                text = application.getResources().getString(R.string.label_anchor_address);
                break;
        }

        return text;
    }

    /**
     * Maps numeric status codes 0 to 10 to display text; any other code gives "". Codes 3, 9 and
     * 10 also depend on the role. For example, 3 reads pending approval for a buyer or distributor
     * and submitted for a seller, and 9 reads approved for a buyer or distributor and financed for
     * a seller. For 9 and 10, a role other than these three leaves the text "".
     */
    private String getStatusText(int status) {
        String statusText = "";
        switch (status) {
            case 0:
                statusText = application.getString(R.string.status_created);
                break;
            case 1:
                statusText = application.getString(R.string.status_submitted);
                break;
            case 2:
                statusText = application.getString(R.string.status_internal_reject);
                break;
            case 3:
                switch (LocalStorage.getAuthType()) {
                    case BUYER:
                    case DISTRIBUTOR:
                        statusText = application.getString(R.string.status_pending_approval);
                        break;
                    case SELLER:
                        statusText = application.getString(R.string.status_submitted);
                        break;
                    default:
                        statusText = application.getString(R.string.status_rejected_1);
                }
                break;
            case 4:
                statusText = application.getString(R.string.status_rejected_1);
                break;
            case 5:
                statusText = application.getString(R.string.status_approved);
                break;
            case 6:
                statusText = application.getString(R.string.status_rejected_1);
                break;
            case 7:
                statusText = application.getString(R.string.status_partially_paid);
                break;
            case 8:
                statusText = application.getString(R.string.status_paid);
                break;
            case 9:
                switch (LocalStorage.getAuthType()) {
                    case BUYER:
                    case DISTRIBUTOR:
                        statusText = application.getString(R.string.status_approved);
                        break;
                    case SELLER:
                        statusText = application.getString(R.string.status_financed);
                        break;
                }
                break;
            case 10:
                switch (LocalStorage.getAuthType()) {
                    case BUYER:
                    case DISTRIBUTOR:
                        statusText = application.getString(R.string.status_paid);
                        break;
                    case SELLER:
                        statusText = application.getString(R.string.status_financed);
                        break;
                }
                break;
        }
        return statusText;
    }

    /**
     * Builds "name (percentage%), " for each tax in order; two taxes named A at 5 and B at 1 give
     * "A (5%), B (1%), ". An empty result is replaced by "-" before being put into text_taxes,
     * then Utils.replaceLastChar is applied with ',' and 2 unless the text equals "-". A null list
     * gives "", although setData only passes non-empty lists.
     */
    private String formatTaxes(ArrayList<Tax> taxes) {
        if (taxes != null) {
            String taxText = "";

            for (int i = 0; i < taxes.size(); i++) {
                String tax = taxes.get(i).name + " (" + taxes.get(i).percentage + "%), ";
                taxText = taxText + tax;
            }
            String text = String.format(application.getResources().getString(R.string.text_taxes), taxText.equals("") ? "-" : taxText);
            if (!text.equals("-")) {
                text = Utils.replaceLastChar(text, ',', 2);
            }
            return text;
        } else {
            return "";
        }
    }

    /**
     * Click handlers bound from the layout. This one offers acceptance of invoice.uuid, so it
     * needs setData to have run.
     */
    public void onAcceptClicked(View view) {
        showAcceptDialog(invoice.uuid, view.getContext());
    }

    /**
     * Approves using the stored invoiceId, not invoice.uuid.
     */
    public void onApprovedClicked(View view) {
        showApproveDialog(invoiceId, view.getContext());
    }

    /**
     * Opens the attachment screen for this invoice, tagged with the invoice attachment page type
     * so that fragment can tell where it was opened from.
     */
    public void onAttachementClicked(View view) {
        Fragment fragment = new AttachmentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from_page", UrlRepo.getInvoiceAttachmentPageType());
        bundle.putString("invoice_id", invoice.id);
        bundle.putString("invoice_uuid", invoice.uuid);
        fragment.setArguments(bundle);
        showFragment(fragment, view.getContext());
    }

    public void onChangeDueDate(View view) {

    }

    /**
     * Declines invoice.uuid, with the remark typed in the dialog.
     */
    public void onDeclineClicked(View view) {
        showDeclineDialog(invoice.uuid, view.getContext());
    }

    /**
     * Deletes the stored invoiceId and shows invoiceNumber in the confirmation text.
     */
    public void onDeleteClicked(View view) {
        showDeleteDialog(invoiceId, invoiceNumber, view.getContext());
    }

    /**
     * Opens CreateInvoiceFragment in edit mode. The uuid goes under both "uuid" and "edit", and
     * page_type is "invoice".
     */
    public void onEditClicked(View view) {
        Fragment fragment = new CreateInvoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("page_type", "invoice");
        bundle.putString("uuid", invoice.uuid);
        bundle.putString("edit", invoice.uuid);
        bundle.putString("edit1", "");
        bundle.putString("type", "edit");
        fragment.setArguments(bundle);
        showFragment(fragment, view.getContext());
    }

    public void onRejectClicked(View view) {
        showRejectDialog(invoiceId, view.getContext());
    }

    /**
     * Same arguments as onEditClicked except page_type is "" and type is "replicate".
     */
    public void onReplicatePOClicked(View view) {
        Fragment fragment = new CreateInvoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("page_type", "");
        bundle.putString("uuid", invoice.uuid);
        bundle.putString("edit", invoice.uuid);
        bundle.putString("edit1", "");
        bundle.putString("type", "replicate");
        fragment.setArguments(bundle);
        showFragment(fragment, view.getContext());
    }

    /**
     * Opens a chat using the invoice's chat user id and uuid, and shows sellerName as the other
     * party's name.
     */
    public void onSendMessageClicked(View view) {
        Fragment  fragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userid", invoice.chat_user_id);
        bundle.putString("user_uuid", invoice.chat_uuid);
        bundle.putString("username", invoice.sellerName);
        fragment.setArguments(bundle);
        showFragment(fragment, view.getContext());
    }

    /**
     * Rebuilds the whole list from the invoice. It always adds 12 key-value rows (indexes 0 to
     * 11). With products it then adds a header, one row per product, a footer and a totals row;
     * with three products those take indexes 12 to 17. Any exception, such as a non-numeric
     * status, is printed and skips notifyDataSetChanged, leaving items as far as it got.
     */
    public void setData(Invoice invoice) {
        try {
            items.clear();
            this.invoice = invoice;
            String symbol = invoice.symbol;
            // Throws NumberFormatException for a null or non-numeric status, which the broad catch
            // below handles before any row is added.
            int status = Integer.parseInt(invoice.status);
            // Flags are updated before any row is built, so they reflect the new status even if a
            // later step throws.
            updateVisibility(status);
            // The first row has no key, only the invoice number as its value, and is flagged with
            // setPoVisible(true).
            ItemModel itemInvoiceNumber = new ItemModel(2);
            itemInvoiceNumber.setPoVisible(true);
            itemInvoiceNumber.setValue(invoice.invoice_number);
            invoiceNumber = invoice.invoice_number;
            items.add(itemInvoiceNumber);

            //ITEM 2
            ItemModel itemPO = new ItemModel(2);
            itemPO.setKey(application.getResources().getString(R.string.label_po_no));
            itemPO.setValue(invoice.purchase_order_number);
            items.add(itemPO);

            //ITEM 3
            ItemModel itemInvoiceDate = new ItemModel(2);
            itemInvoiceDate.setKey(application.getResources().getString(R.string.label_invoice_date));
            itemInvoiceDate.setValue(invoice.getInvoiceDate());
            items.add(itemInvoiceDate);

            //ITEM 4
            ItemModel itemStatus = new ItemModel(2);
            itemStatus.setKey(application.getResources().getString(R.string.label_status_col));
            // The status string is parsed a second time here to pick its display text through
            // getStatusText.
            itemStatus.setValue(getStatusText(Integer.parseInt(invoice.status)));
            items.add(itemStatus);

            //ITEM 5
            ItemModel itemAmount = new ItemModel(2);
            itemAmount.setKey(application.getResources().getString(R.string.label_amount_col));
            // The currency symbol is prefixed with no separator, for example "$" and "120.50" give
            // "$120.50"; the product and footer amounts are formatted the same way.
            itemAmount.setValue(symbol + invoice.final_amount);
            items.add(itemAmount);


            //ITEM 6
            ItemModel itemEndDate = new ItemModel(2);
            itemEndDate.setKey(application.getResources().getString(R.string.label_end_date));
            itemEndDate.setValue(invoice.getDueDate());
            items.add(itemEndDate);

            //ITEM 7
            ItemModel itemParty = new ItemModel(2);
            // The labels on the party and seller rows change with the role, but the values are
            // always buyerName/buyerAddress and sellerName/sellerAddress.
            itemParty.setKey(getPartyColumnLabel());
            itemParty.setValue(invoice.buyerName);
            items.add(itemParty);

            //ITEM 8
            ItemModel itemPartyAddress = new ItemModel(2);
            itemPartyAddress.setKey(getPartyAddressLabel());
            itemPartyAddress.setValue(invoice.buyerAddress);
            items.add(itemPartyAddress);

            //ITEM 9
            ItemModel itemSeller = new ItemModel(2);
            itemSeller.setKey(getSellerColumnLabel());
            itemSeller.setValue(invoice.sellerName);
            items.add(itemSeller);

            //ITEM 10
            ItemModel itemSellerAddress = new ItemModel(2);
            itemSellerAddress.setKey(getSellerAddressLabel());
            itemSellerAddress.setValue(invoice.sellerAddress);
            items.add(itemSellerAddress);

            //ITEM 11
            ItemModel itemDeliveryAddress = new ItemModel(2);
            itemDeliveryAddress.setKey(application.getResources().getString(R.string.label_delivery_address_col));
            itemDeliveryAddress.setValue(invoice.delivery_address);
            items.add(itemDeliveryAddress);
            //ITEM 12
            ItemModel itemCreditTo = new ItemModel(2);
            itemCreditTo.setKey(application.getResources().getString(R.string.label_credit_to_col));
            itemCreditTo.setValue(invoice.credit_to);
            items.add(itemCreditTo);


            ArrayList<POProductItemData> arrayList = invoice.list_PoProductItem;
            // With a null or empty product list the screen ends after the 12 key-value rows, with
            // no header, footer or totals row.
            if (arrayList != null && arrayList.size() > 0) {


                ItemModel itemHeader = new ItemModel(0);
                items.add(itemHeader);


                for (int i = 0; i < arrayList.size(); i++) {
                    ItemModel itemDetailListItem = new ItemModel(1);
                    // A missing name leaves the field unset, while a missing unit falls back to
                    // "Unit :-".
                    if (arrayList.get(i).name != null && !arrayList.get(i).name.isEmpty()) {
                        itemDetailListItem.setItemname(arrayList.get(i).name);
                    }
                    if (arrayList.get(i).unit != null && !arrayList.get(i).unit.isEmpty()) {
                        itemDetailListItem.setUnit("Unit :" + arrayList.get(i).unit);
                    } else {
                        itemDetailListItem.setUnit("Unit :-");
                    }

                    if (arrayList.get(i).description != null && !arrayList.get(i).description.isEmpty()) {
                        itemDetailListItem.setDescription(arrayList.get(i).description);
                    } else {
                        itemDetailListItem.setDescriptionVisible(false);
                    }

                    // Discount text is shown only when discount_percentage has a value;
                    // formatDiscount then chooses percentage or absolute wording from
                    // discount_type.
                    if (arrayList.get(i).discount_percentage != null && !arrayList.get(i).discount_percentage.isEmpty()) {
                        itemDetailListItem.setDiscount(formatDiscount(arrayList.get(i).discount_type, arrayList.get(i).discount_percentage));
                    } else {
                        itemDetailListItem.setDiscountVisible(false);
                    }
                    if (arrayList.get(i).list_tax != null && !arrayList.get(i).list_tax.isEmpty()) {
                        itemDetailListItem.setTaxes(formatTaxes(arrayList.get(i).list_tax));
                    } else {
                        itemDetailListItem.setTaxesVisible(false);
                    }
                    // Only negative numbers are skipped, so zero is still shown; for example, a
                    // quantity of 0 is set as "0".
                    if (arrayList.get(i).quantity >= 0) {
                        itemDetailListItem.setQuantity(arrayList.get(i).quantity + "");
                    }

                    if (arrayList.get(i).unit_price >= 0) {
                        itemDetailListItem.setUnitPrice(symbol + arrayList.get(i).unit_price);
                    }
                    if (arrayList.get(i).total >= 0) {
                        itemDetailListItem.setAmount(symbol + arrayList.get(i).total);
                    }


                    items.add(itemDetailListItem);
                }

                // The footer repeats final_amount with the symbol, while the totals row below
                // receives the raw amount, tax, discount and final values without a symbol.
                ItemModel itemTotal = new ItemModel(3);
                itemTotal.setValue(symbol + invoice.final_amount);

                items.add(itemTotal);


                ItemModel totalPoItems = new ItemModel(4);
                totalPoItems.setSubTotal(invoice.amount);
                totalPoItems.setTaxAmount(invoice.tax_amount);
                totalPoItems.setDiscountAmount(invoice.discount);
                totalPoItems.setTotal(invoice.final_amount);
                totalPoItems.setTax_percentage(invoice.tax_percentage);


                items.add(totalPoItems);
            }

            // A single full refresh is needed because items were changed in place rather than
            // through per-item notifications.
            itemDetailAdapter.notifyDataSetChanged();

        } catch (Exception exception) {
            exception.printStackTrace();

        }
    }

    /**
     * Must be called separately from setData, since approve, reject and delete read this field and
     * setData never sets it.
     */
    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    /**
     * Every Repository call observes with this owner, so it must be set before the user confirms
     * any action.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Flags are cleared first so buttons from a previous status do not carry over. Roles other
     * than seller, buyer and distributor end with every flag false.
     */
    private void updateVisibility(int status) {
        resetVisibility();
        switch (LocalStorage.getAuthType()) {
            case SELLER:
                setSellerVisibility(status);
                break;
            case BUYER:
                if (LocalStorage.isProcurementView()) {
                    setBuyerVisibility(status);
                } else {
                    setBuyerStatusVisibility(status);
                }
                break;
            case DISTRIBUTOR:
                setDistributorVisibility(status);
                break;
        }
    }

    /**
     * Also run from the constructor, so every flag holds false rather than null from the start.
     */
    private void resetVisibility() {
        replicateVisible.setValue(false);
        sellerPOVisible.setValue(false);
        buyerDistributorPoVisible.setValue(false);
        acceptVisible.setValue(false);
        declineVisible.setValue(false);
        createInvoiceVisible.setValue(false);
        approveVisible.setValue(false);
        rejectVisible.setValue(false);
        editVisible.setValue(false);
        deleteVisible.setValue(false);
        changeDueDateVisible.setValue(false);
    }

    /**
     * Sends uuid and remarks, then toasts msg for any reply and sets status to "Rejected" on
     * success. A null resource or null data throws NullPointerException from requireNonNull, which
     * the JSONException catch does not handle.
     */
    private void rejectPo(String po_id, String remarks, Context context) {
        Map<String, String> data = new HashMap<>();
        data.put("uuid", po_id);
        data.put("remarks", remarks);

        Repository repository = new Repository();
        repository.rejectPO(context, data).observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> jsonObjectResource) {
                try {
                    JSONObject jsonObject = Objects.requireNonNull(jsonObjectResource).data;
                    String error = Objects.requireNonNull(jsonObject).getString("error");
                    String msg = jsonObject.getString("msg");
                    if (error.equalsIgnoreCase("success"))
                        setStatus("Rejected");

                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
