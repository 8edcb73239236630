/*
 * Backs a purchase-order details screen. setData turns a PO into ordered display rows for a
 * recycler adapter. From the numeric status and the role and view read from LocalStorage, it also
 * sets the Boolean LiveData flags that show or hide action buttons. Layout-bound click handlers
 * open confirmation dialogs or swap fragments into R.id.frame. Confirmed actions call a new
 * Repository, observe its LiveData with the stored lifecycle owner, and write a word such as
 * "Accepted" to status when the reply's "error" field is "success". setLifecycleOwner must come
 * before any confirmed action, and setData must come before any handler that reads po.
 */
package com.ixraria.city.updated.ui.podetails;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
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
import com.ixraria.city.fragment.AttachmentFragment;
import com.ixraria.city.fragment.ChatFragment;
import com.ixraria.city.fragment.CreateInvoiceFragment;
import com.ixraria.city.updated.data.Permissions;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.PO;
import com.ixraria.city.updated.data.model.POProductItemData;
import com.ixraria.city.updated.data.model.Tax;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.data.repository.Status;
import com.ixraria.city.updated.data.repository.UrlRepo;
import com.ixraria.city.updated.ui.createpo.CreatePOFragment;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.updated.util.Utils;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends AndroidViewModel so it holds the Application, which it uses for resources and inflation;
 * activities and views reach it only as method arguments or through lifecycleOwner.
 */
public class POViewModel extends AndroidViewModel {

    /**
     * Holds the outcome word of the last successful action: "Accepted", "Approved", "Declined",
     * "Deleted" or "Rejected". Only updateStatus writes it, and it has no value until then.
     */
    public final MutableLiveData<String> status = new MutableLiveData<>();
    private Application application = null;
    /**
     * Display rows in screen order; setData clears and refills this same list object, and
     * onCreateViewHolder reads each row's type from it by position.
     */
    private ArrayList<ItemModel> itemList;
    private KRecyclerViewAdapter itemDetailAdapter;
    /**
     * Owner passed to every LiveData.observe call for server replies; null until setLifecycleOwner
     * runs, and set back to null when that owner is destroyed.
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * poId comes only from setPoId and is the id used by approve, reject, delete, edit and
     * replicate. purchaseOrderNumber and createdBy are copied from the PO in setData, for the
     * delete message and the creator check.
     */
    private String poId = "", purchaseOrderNumber = "", createdBy = "";
    /**
     * Last PO passed to setData; the accept, decline, create-invoice, attachment and chat handlers
     * read its fields, so they need setData to have run first.
     */
    private PO po;
    /**
     * Each flag below drives one part of the screen; resetVisibility sets all of them to false and
     * the apply*Visibility methods turn some back on.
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

    public POViewModel(@NonNull Application application) {
        super(application);

        this.application = application;
        itemList = new ArrayList<>();

        // hiding things by default
        resetVisibility();

        // The adapter is built over itemList while it is still empty; setData fills it later and
        // calls notifyDataSetChanged. The flags were already set false above this point, so
        // observers see hidden buttons before any PO arrives.
        itemDetailAdapter = new KRecyclerViewAdapter(application.getApplicationContext(),
                itemList, new KRecyclerViewHolderViewTypeCallBack() {
            @Override
            public void onHolderDisplayed(@NonNull KRecyclerViewHolder kRecyclerViewHolder, int i) {

            }

            @Override
            public int recyclerItemViewType(int i, @NonNull Object o) {
                // Returns the position itself as the view type, so onCreateViewHolder receives a
                // position and looks that row up in itemList; for example, position 9 becomes view
                // type 9 and is resolved by itemList.get(9).getType().
                return i;
            }

            @Override
            public KRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                // Row type codes: 0 is the item-section header, 1 an item row, 2 a key-value row
                // and 3 the total footer. setData builds only these four codes.
                if (itemList.get(i).getType() == 0) {
                    ListviewHeaderPoBinding binding = DataBindingUtil.inflate(LayoutInflater.from(application.getApplicationContext()), R.layout.listview_header_po,
                            viewGroup,
                            false);
                    return new ItemViewHolder(binding.getRoot(), binding);
                } else if (itemList.get(i).getType() == 1) {
                    RowItemDetailsBinding binding = DataBindingUtil.inflate(LayoutInflater.from(application.getApplicationContext()), R.layout.row_item_details,
                            viewGroup,
                            false);
                    return new ItemViewHolder(binding.getRoot(), binding);

                } else if (itemList.get(i).getType() == 2) {
                    ListviewKeyValueBinding binding = DataBindingUtil.inflate(LayoutInflater.from(application.getApplicationContext()), R.layout.listview_key_value,
                            viewGroup,
                            false);

                    return new ItemViewHolder(binding.getRoot(), binding);

                } else if (itemList.get(i).getType() == 3) {
                    ListviewFooterPoBinding binding = DataBindingUtil.inflate(LayoutInflater.from(application.getApplicationContext()), R.layout.listview_footer_po,
                            viewGroup,
                            false);

                    return new ItemViewHolder(binding.getRoot(), binding);

                }
                // Reached only for a type code other than 0 to 3, which setData never creates.
                return null;
            }
        }, new KRecyclerViewItemClickListener() {
            // Row taps do nothing; actions on this screen come through the onXClicked handlers
            // instead.
            @Override
            public void onRecyclerItemClicked(@NonNull KRecyclerViewHolder kRecyclerViewHolder, @NonNull Object o, int i) {

            }
        });


    }

    /*
     * initialise the po object and notify the observer observing the recyclerview data
     */
    public void setData(PO purchaseOrderModel) {

        // The whole build runs in one try. Any exception, such as Integer.parseInt failing on a
        // non-numeric status, is printed and swallowed, and notifyDataSetChanged is then skipped.
        try {
            // Clearing first makes a repeated setData replace the rows rather than append to them.
            itemList.clear();
            po = purchaseOrderModel;
            // createdBy must be set before applyStatusVisibility, because the approve and reject
            // checks compare the current user id with it.
            createdBy = purchaseOrderModel.created_by;
            String symbol = purchaseOrderModel.symbol;
            // Recomputes every button flag for this status before any row is added, so a bad
            // status stops the build with the list already cleared.
            applyStatusVisibility(Integer.parseInt(purchaseOrderModel.status));

            // First row: code 2 with setPoVisible(true) and no key, holding the PO number.
            ItemModel item = new ItemModel(2);
            item.setPoVisible(true);
            item.setValue(purchaseOrderModel.purchase_order_number);
            purchaseOrderNumber = purchaseOrderModel.purchase_order_number;
            itemList.add(item);


            ItemModel startDateModel = new ItemModel(2);
            startDateModel.setKey(application.getResources().getString(
                    R.string.label_start_date));
            startDateModel.setValue(purchaseOrderModel.getStart_date());
            itemList.add(startDateModel);

            ItemModel endDateModel = new ItemModel(2);
            endDateModel.setKey(application.getResources().getString(
                    R.string.label_end_date));
            endDateModel.setValue(purchaseOrderModel.getEnd_date());
            itemList.add(endDateModel);


            ItemModel statusModel = new ItemModel(2);
            statusModel.setKey(application.getResources().getString(
                    R.string.label_status_col));
            // Parses the same status string again; for example, "3" maps to the accepted label
            // through getStatusText.
            statusModel.setValue(getStatusText(Integer.parseInt(purchaseOrderModel.status)));
            itemList.add(statusModel);


            ItemModel quantityModel = new ItemModel(2);
            quantityModel.setKey(application.getResources().getString(
                    R.string.label_amount_col));
            // Prefixes the currency symbol to UtilityFunctions' formatting of final_amount; the
            // footer repeats this same value.
            quantityModel.setValue(symbol + UtilityFunctions.getFormattedAmount(purchaseOrderModel.final_amount));
            itemList.add(quantityModel);

            ItemModel anchorModel = new ItemModel(2);
            // The two party rows always hold buyerName and then sellerName; only their labels
            // change with role and view, through getPrimaryPartyLabel and getSecondaryPartyLabel.
            anchorModel.setKey(getPrimaryPartyLabel());
            anchorModel.setValue(purchaseOrderModel.buyerName);
            itemList.add(anchorModel);


            ItemModel sellerModel = new ItemModel(2);
            sellerModel.setKey(getSecondaryPartyLabel());
            sellerModel.setValue(purchaseOrderModel.sellerName);
            itemList.add(sellerModel);


            ItemModel deliveryLocationModel = new ItemModel(2);
            deliveryLocationModel.setKey(application.getResources().getString(
                    R.string.label_delivery_address_col
            ));
            deliveryLocationModel.setValue(UtilityFunctions.checkNullStringForHyphen(purchaseOrderModel.delivery_address));
            itemList.add(deliveryLocationModel);

            ArrayList<POProductItemData> poProductItemDataList = purchaseOrderModel.poProductItemDataList;

            // The item section (a header, one row per product, then a footer) is added only when
            // the product list exists and is non-empty; otherwise the list ends after the delivery
            // row.
            if (poProductItemDataList != null && poProductItemDataList.size() > 0) {

                itemList.add(new ItemModel(0));
                for (int i = 0; i < poProductItemDataList.size(); i++) {
                    ItemModel temp = new ItemModel(1);


                    // A null or empty name leaves the item name unset instead of storing an empty
                    // string.
                    if (poProductItemDataList.get(i).name != null && !poProductItemDataList.get(i).name.isEmpty()) {
                        temp.setItemname(poProductItemDataList.get(i).name);
                    }

                    if (poProductItemDataList.get(i).unit != null && !poProductItemDataList.get(i).unit.isEmpty()) {
                        // Unit text always carries the "Unit:" prefix; for example, unit "kg"
                        // becomes "Unit:kg", and a missing unit becomes "Unit:  -".
                        temp.setUnit("Unit:" + poProductItemDataList.get(i).unit);
                    } else {
                        temp.setUnit("Unit:  -");
                    }

                    if (poProductItemDataList.get(i).description != null && !poProductItemDataList.get(i).description.isEmpty()) {
                        temp.setDescription(poProductItemDataList.get(i).description);
                    } else {
                        // Description, discount and tax lines are hidden by their flag when the
                        // source is null or empty, rather than showing a placeholder.
                        temp.setDescriptionVisible(false);
                    }

                    if (poProductItemDataList.get(i).discount_percentage != null && !poProductItemDataList.get(i).discount_percentage.isEmpty()) {
                        // discount_percentage is known to be non-null and non-empty here, which
                        // formatDiscount relies on because it calls equals on it directly.
                        temp.setDiscount(formatDiscount(poProductItemDataList.get(i).discount_type, poProductItemDataList.get(i).discount_percentage));
                    } else {
                        temp.setDiscountVisible(false);
                    }

                    if (poProductItemDataList.get(i).list_tax != null && !poProductItemDataList.get(i).list_tax.isEmpty()) {
                        // formatTaxes joins every Tax in the list into one line.
                        temp.setTaxes(formatTaxes(poProductItemDataList.get(i).list_tax));
                    } else {
                        temp.setTaxesVisible(false);
                    }

                    // Quantity, unit price and total are set only when they are not negative; a
                    // negative value leaves that field at whatever ItemModel holds by default. For
                    // example, quantity 3 becomes "3".
                    if (poProductItemDataList.get(i).quantity >= 0) {
                        temp.setQuantity("" + poProductItemDataList.get(i).quantity);
                    }

                    if (poProductItemDataList.get(i).unit_price >= 0) {
                        // Unit price and total are turned into Strings for
                        // UtilityFunctions.getFormattedAmount and prefixed with the symbol, the
                        // same formatting the amount row uses.
                        temp.setUnitPrice(symbol + UtilityFunctions.getFormattedAmount(String.valueOf(poProductItemDataList.get(i).unit_price)));
                    }

                    if (poProductItemDataList.get(i).total >= 0) {
                        temp.setAmount(symbol + UtilityFunctions.getFormattedAmount(String.valueOf(poProductItemDataList.get(i).total)));
                    }
                    itemList.add(temp);

                }

                // The footer (code 3) shows the order's final_amount, not a sum of the item totals
                // computed here.
                ItemModel footer = new ItemModel(3);
                footer.setValue(symbol + UtilityFunctions.getFormattedAmount(purchaseOrderModel.final_amount));
                itemList.add(footer);

            }
            // Runs only if every step above succeeded; the adapter then rebuilds all rows from
            // itemList.
            itemDetailAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable confirmation built from dialog_custom_message. Cancel only closes it;
     * confirm calls acceptPO with the uuid and the context given here.
     */
    private void showAcceptDialog(String uuid, Context context) {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Throws at once if the context offers no inflater, instead of failing later at inflate.
        Objects.requireNonNull(factory);
        final View view = factory.inflate(R.layout.dialog_custom_message, null);
        TextView tv_message = view.findViewById(R.id.tv_message);
        Button bt_cancel = view.findViewById(R.id.bt_cancel);
        Button bt_confirm = view.findViewById(R.id.bt_confirm);

        tv_message.setText(context.getResources().getString(R.string.confirm_accept_po));
        bt_confirm.setText(context.getString(R.string.action_accept));

        AlertDialog.Builder alert_piclist = new AlertDialog.Builder(context);
        alert_piclist.setCancelable(false);
        // The inflated layout serves as the custom title, so its message and two buttons make up
        // the whole visible dialog; no AlertDialog buttons are added.
        alert_piclist.setCustomTitle(view);
        AlertDialog alert = alert_piclist.create();

        // Because setCancelable(false) was used, back presses and outside taps do not close the
        // dialog; only the two buttons below do.
        alert.show();

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts before the dialog closes; its reply is handled later by the
                // observer inside acceptPO.
                acceptPO(uuid, context);
                alert.dismiss();
            }
        });
    }

    /**
     * Same layout and flow as the accept dialog, but confirm passes the button's own context to
     * approvePO rather than the context given here.
     */
    private void showApproveDialog(String uuid, Context context) {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        Objects.requireNonNull(factory);
        final View view = factory.inflate(R.layout.dialog_custom_message, null);
        TextView tv_message = view.findViewById(R.id.tv_message);
        Button bt_cancel = view.findViewById(R.id.bt_cancel);
        Button bt_confirm = view.findViewById(R.id.bt_confirm);

        tv_message.setText(context.getString(R.string.confirm_approve_po));
        bt_confirm.setText(context.getString(R.string.action_approve));

        AlertDialog.Builder alert_piclist = new AlertDialog.Builder(context);
        alert_piclist.setCancelable(false);
        alert_piclist.setCustomTitle(view);
        AlertDialog alert = alert_piclist.create();

        alert.show();

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approvePO(uuid, v.getContext());
                alert.dismiss();
            }
        });
    }

    // create and show dialog to create invoice when clicked on create button
    private void showCreateInvoiceDialog(final Context context, PO po) {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        Objects.requireNonNull(factory);
        final View view = factory.inflate(R.layout.dialog_custom_message, null);
        TextView tv_message = view.findViewById(R.id.tv_message);
        Button bt_cancel = view.findViewById(R.id.bt_cancel);
        Button bt_confirm = view.findViewById(R.id.bt_confirm);

        // Only the message is set here; the confirm button keeps whatever text
        // dialog_custom_message gives it.
        tv_message.setText(context.getResources().getString(R.string.confirm_create_invoice));

        AlertDialog.Builder alert_piclist = new AlertDialog.Builder(context);
        alert_piclist.setCancelable(false);
        alert_piclist.setCustomTitle(view);
        AlertDialog alert = alert_piclist.create();

        alert.show();

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then opens CreateInvoiceFragment in R.id.frame on the back
                // stack and sets the activity title. The context must be a FragmentActivity, or
                // the cast throws ClassCastException.
                alert.dismiss();

                Fragment fragment;
                fragment = new CreateInvoiceFragment();

                Bundle bundle = new Bundle();
                // The arguments mark the source as a PO: its uuid goes under both "uuid" and
                // "edit1", while "edit" and "type" are empty strings.
                bundle.putString("page_type", "po");
                bundle.putString("uuid", po.uuid);
                bundle.putString("edit", "");
                bundle.putString("edit1", po.uuid);
                bundle.putString("type", "");

                fragment.setArguments(bundle);

                FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.frame, fragment, "");
                transaction.addToBackStack(null);
                transaction.commit();
                ((FragmentActivity) context).setTitle(context.getString(R.string.label_create_invoice));
            }
        });
    }

    /**
     * Uses dialog_reject_decline, which adds a remark field; the remark is sent to declinePO and
     * may be empty.
     */
    private void showDeclineDialog(String uuid, Context context) {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        Objects.requireNonNull(factory);
        final View view = factory.inflate(R.layout.dialog_reject_decline, null);
        TextView tv_message = view.findViewById(R.id.tv_message);
        EditText et_remark = view.findViewById(R.id.et_remark);
        Button bt_cancel = view.findViewById(R.id.bt_cancel);
        Button bt_reject = view.findViewById(R.id.bt_reject);

        tv_message.setText(context.getResources().getString(R.string.confirm_decline_po));
        bt_reject.setText(context.getString(R.string.action_decline));

        // A plain Dialog filled with setContentView, unlike the AlertDialog custom title used by
        // the accept, approve and delete confirmations.
        final Dialog alert = new Dialog(context);
        alert.setCancelable(false);
        alert.setContentView(view);

        alert.show();
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        bt_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark is read at click time, so whatever the user typed last is sent as
                // "remarks".
                String reject_remarks = et_remark.getText().toString();
                declinePO(uuid, reject_remarks, context);
                alert.dismiss();
            }
        });
    }

    /**
     * Unlike the accept, approve and create-invoice dialogs, a missing inflater makes this return
     * without showing anything instead of throwing.
     */
    private void showDeleteDialog(String poId, String poNo, Context context) {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        if (factory == null) {
            return;
        }
        final View view = factory.inflate(R.layout.dialog_custom_message, null);
        TextView tv_message = view.findViewById(R.id.tv_message);
        Button bt_cancel = view.findViewById(R.id.bt_cancel);
        Button bt_confirm = view.findViewById(R.id.bt_confirm);

        bt_confirm.setText(context.getString(R.string.action_delete));
        // The confirm_po_delete string is formatted with the PO number; for example, number
        // "PO-12" fills its placeholder.
        tv_message.setText(String.format(context.getString(R.string.confirm_po_delete), poNo));

        AlertDialog.Builder alert_piclist = new AlertDialog.Builder(context);
        alert_piclist.setCancelable(false);
        alert_piclist.setCustomTitle(view);
        AlertDialog alert = alert_piclist.create();

        alert.show();

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // poId here is the value from setPoId, passed in by onDeleteClicked.
                deletePO(poId, context);
                alert.dismiss();
            }
        });
    }

    /**
     * Casts the context to MainActivity to reach its layout inflater, so the click context must be
     * that activity or a ClassCastException follows.
     */
    private void showRejectDialog(String uuid, Context context) {

        // The dialog is created before its view is inflated; setView then installs that view
        // before show.
        AlertDialog alert = new AlertDialog.Builder(context).create();

        View view = ((MainActivity) context).getLayoutInflater().inflate(R.layout.dialog_reject_decline, null);
        TextView tv_message = view.findViewById(R.id.tv_message);
        EditText et_remark = view.findViewById(R.id.et_remark);
        Button bt_cancel = view.findViewById(R.id.bt_cancel);
        Button bt_reject = view.findViewById(R.id.bt_reject);

        tv_message.setText(context.getString(R.string.confirm_reject_po));
        bt_reject.setText(context.getString(R.string.action_reject));

        alert.setCancelable(false);
        alert.setView(view);
        alert.show();

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        bt_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark is read at click time, as in the decline dialog, and rejectPO
                // receives the button's context.
                String reject_remarks = et_remark.getText().toString();
                rejectPO(uuid, reject_remarks, v.getContext());
                alert.dismiss();
            }
        });
    }

    /**
     * Sends the accept request with an empty body and the uuid as a separate argument, then reacts
     * to each value the returned LiveData delivers while lifecycleOwner is active.
     */
    private void acceptPO(String uuid, Context context) {

        HashMap<String, String> body = new HashMap<>();

        Repository repository = new Repository();

        LiveData<Resource<JSONObject>> responseJson = repository.acceptPO(context,
                uuid, body);
        // lifecycleOwner must be non-null here, because LiveData.observe reads its lifecycle.
        // Calling this before setLifecycleOwner, or after that owner is destroyed, fails.
        responseJson.observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> listResource) {

                if (listResource != null) {

                    // Only SUCCESS and ERROR are handled; any other Resource status is ignored.
                    if (listResource.status == Status.SUCCESS) {
                        try {
                            JSONObject jsonOb = listResource.data;
                            Objects.requireNonNull(jsonOb);

                            // The reply's "error" field carries the outcome. "success" shows msg
                            // and sets status to "Accepted", "error" shows msg only, and any other
                            // value does nothing. A missing field raises JSONException, which is
                            // printed and ignored.
                            if (jsonOb.getString("error").equalsIgnoreCase("success")) {
                                Toast.makeText(context, listResource.data.getString("msg"), Toast.LENGTH_SHORT).show();
                                updateStatus("Accepted");


                            } else if (listResource.data.getString("error").equalsIgnoreCase("error")) {
                                Toast.makeText(context, listResource.data.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (listResource.status == Status.ERROR) {
                        // Failures reported by the Resource show its message in an alert instead
                        // of a toast.
                        Utils.showErrorAlert(context, listResource.message);
                    }
                }

            }
        });

    }

    /**
     * Sends uuid in the body. Unlike accept and decline, it never checks the Resource status, so
     * it parses data whenever a non-null Resource carries a non-null body.
     */
    private void approvePO(String uuid, Context context) {
        Map<String, String> body = new HashMap<>();
        body.put("uuid", uuid);

        LiveData<Resource<JSONObject>> responseJson = new Repository().approvePO(context, body);
        responseJson.observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> listResource) {

                if (listResource != null) {
                    try {
                        JSONObject object = listResource.data;

                        if (object != null) {
                            String error = object.getString("error");
                            String msg = object.getString("msg");

                            if (error.equalsIgnoreCase("success")) {
                                updateStatus("Approved");
                            }

                            // The msg toast shows for any value of error, while only "success"
                            // changes status.
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Sends uuid and remarks; handling matches acceptPO, with "Declined" on success and an alert
     * for ERROR.
     */
    private void declinePO(String uuid, String remarks, Context context) {

        Map<String, String> body = new HashMap<>();
        body.put("uuid", uuid);
        body.put("remarks", remarks);

        LiveData<Resource<JSONObject>> responseJson = new Repository().declinePO(context, body);
        responseJson.observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> listResource) {

                if (listResource != null) {

                    if (listResource.status == Status.SUCCESS) {
                        try {
                            JSONObject object = listResource.data;

                            if (object != null) {
                                // Two separate checks on the same field; since "success" and
                                // "error" differ, at most one toast shows.
                                if (object.getString("error").equalsIgnoreCase("success")) {
                                    Toast.makeText(context, listResource.data.getString("msg"), Toast.LENGTH_SHORT).show();
                                    updateStatus("Declined");
                                }

                                if (object.getString("error").equalsIgnoreCase("error")) {
                                    Toast.makeText(context, listResource.data.getString("msg"), Toast.LENGTH_SHORT).show();

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (listResource.status == Status.ERROR) {
                        Utils.showErrorAlert(context, listResource.message);
                    }

                }
            }
        });

    }

    /**
     * LiveData.setValue must run on the main thread; the callers are onChanged callbacks, which
     * LiveData delivers there.
     */
    private void updateStatus(String statusText) {
        // changes view
        status.setValue(statusText);
    }

    /**
     * Deletion is reported only through status becoming "Deleted" and the toast; this method
     * neither leaves the screen nor clears itemList.
     */
    private void deletePO(String uuid, Context context) {

        Map<String, String> body = new HashMap<>();
        body.put("uuid", uuid);

        LiveData<Resource<JSONObject>> responseJson = new Repository().deletePO(context,
                body);

        responseJson.observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> listResource) {

                if (listResource != null) {

                    try {
                        JSONObject jsonOb = listResource.data;
                        Objects.requireNonNull(jsonOb);

                        String error = jsonOb.getString("error");
                        String msg = jsonOb.getString("msg");


                        // Like approvePO, this ignores the Resource status and toasts msg whenever
                        // both fields parse.
                        if (error.equalsIgnoreCase("success")) {
                            updateStatus("Deleted");


                        }

                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Picks the discount text. A null type gives "". A percentage of "0" or "null" gives the
     * absolute format with "-". Type "0" gives the percentage format, and any other type gives the
     * absolute format. For example, type "0" with "10" fills text_discount_percentage with "10",
     * and type "1" with "50" fills text_discount_absolute with "50".
     */
    private String formatDiscount(String discount_type, String discount_percentage) {
        if (discount_type != null) {
            // Zero and the literal text "null" both count as no discount and display a hyphen.
            if (discount_percentage.equals("0") || discount_percentage.equals("null") || discount_percentage.equals(null)) {
                return String.format(application.getResources().getString(R.string.text_discount_absolute), "-");
            } else {
                switch (discount_type) {
                    case "0":
                        return String.format(application.getResources().getString(R.string.text_discount_percentage), discount_percentage);
                    case "1":
                        return String.format(application.getResources().getString(R.string.text_discount_absolute), discount_percentage);
                    // Types other than "0" and "1" fall back to the absolute format, the same as
                    // "1".
                    default:
                        return String.format(application.getResources().getString(R.string.text_discount_absolute), discount_percentage);
                }
            }
        }
        return "";
    }

    // returns the label for column primary-party based on user-role
    private String getPrimaryPartyLabel() {
        String label = "";
        // Label for the buyerName row: distributor for DISTRIBUTOR and for BUYER outside the
        // procurement view, anchor for BUYER in the procurement view and for SELLER. Any other
        // auth type leaves the label empty.
        switch (LocalStorage.getAuthType()) {
            case DISTRIBUTOR:
                label = application.getResources().getString(R.string.label_distributor_col);
                break;
            case BUYER:
                if (LocalStorage.isProcurementView()) {
                    label = application.getResources().getString(R.string.label_anchor_col);
                } else {
                    label = application.getResources().getString(R.string.label_distributor_col);
                }
                break;
            case SELLER:
                label = application.getResources().getString(R.string.label_anchor_col);
                break;
        }
        return label;
    }

    /**
     * Label for the sellerName row: anchor for DISTRIBUTOR and for BUYER outside the procurement
     * view, seller for BUYER in the procurement view and for SELLER; other auth types give "".
     */
    private String getSecondaryPartyLabel() {
        String label = "";
        switch (LocalStorage.getAuthType()) {
            case DISTRIBUTOR:
                label = application.getResources().getString(R.string.label_anchor_col);
                break;
            case BUYER:
                if (LocalStorage.isProcurementView()) {
                    label = application.getResources().getString(R.string.label_seller_col);
                } else {
                    label = application.getResources().getString(R.string.label_anchor_col);
                }
                break;
            case SELLER:
                label = application.getResources().getString(R.string.label_seller_col);
                break;
        }
        return label;
    }

    /**
     * Maps status codes 0 to 8 to label strings. Code 8 depends on role: it reads as accepted for
     * BUYER and DISTRIBUTOR and as financed for SELLER. Codes outside 0 to 8, or 8 under another
     * role, give "".
     */
    private String getStatusText(int status) {
        String text = "";
        switch (status) {
            case 1:
                text = application.getString(R.string.status_new);
                break;
            case 0:
                text = application.getString(R.string.status_created);
                break;
            case 2:
                text = application.getString(R.string.status_internal_reject);
                break;
            case 3:
                text = application.getString(R.string.status_accepted);
                break;
            case 4:
                text = application.getString(R.string.status_declined);
                break;
            case 5:
                text = application.getString(R.string.status_invoiced);
                break;
            case 6:
                text = application.getString(R.string.status_partially_paid);
                break;
            case 7:
                text = application.getString(R.string.status_paid);
                break;
            case 8:
                switch (LocalStorage.getAuthType()) {
                    case BUYER:
                    case DISTRIBUTOR:
                        text = application.getString(R.string.status_accepted);
                        break;
                    case SELLER:
                        text = application.getString(R.string.status_financed);
                        break;
                }
                break;
        }
        return text;
    }

    /**
     * Joins each tax as "name (percentage%), " and places the result in the text_taxes format. For
     * example, taxes A at 5 and B at 12 build "A (5%), B (12%), " before formatting. An empty list
     * puts "-" in the format, and a null list returns "".
     */
    private String formatTaxes(ArrayList<Tax> taxes) {
        if (taxes != null) {
            String str = "";

            for (int index = 0; index < taxes.size(); index++) {

                String temp = taxes.get(index).name + " (" + taxes.get(index).percentage + "%), ";
                str += temp;

            }


            str = String.format(application.getResources().getString(R.string.text_taxes), str.equals("") ? "-" : str);

            if (!str.equals("-")) {
                return Utils.replaceLastChar(str, ',', 2);
            } else {
                return str;
            }

        }
        return "";

    }

    /**
     * Resets every flag first so flags from an earlier PO do not carry over, then picks one role
     * branch, with BUYER split on the procurement view. Roles other than these three leave
     * everything hidden.
     */
    private void applyStatusVisibility(int statusCode) {
        resetVisibility();
        switch (LocalStorage.getAuthType()) {
            case BUYER:
                if (LocalStorage.isProcurementView()) {
                    applyBuyerProcurementVisibility(statusCode);
                } else {
                    applyBuyerStatusVisibility(statusCode);
                }
                break;
            case SELLER:
                applySellerVisibility(statusCode);
                break;

            case DISTRIBUTOR:
                applyDistributorVisibility(statusCode);
                break;
        }
    }

    /**
     * Called from the constructor and at the start of every applyStatusVisibility; setValue
     * requires the main thread, so both callers must run there.
     */
    private void resetVisibility() {
        // hiding things by default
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
        sellerPOVisible.setValue(false);
    }

    /**
     * Sends uuid and remarks. The observer expects a non-null Resource and body, sets "Rejected"
     * on success and toasts msg for any outcome.
     */
    private void rejectPO(String uuid, String remarks, Context context) {
        Map<String, String> body = new HashMap<>();
        body.put("uuid", uuid);
        body.put("remarks", remarks);

        LiveData<Resource<JSONObject>> responseJson = new Repository().rejectPO(context, body);
        responseJson.observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> listResource) {

                try {
                    JSONObject jsonOb = Objects.requireNonNull(listResource).data;
                    String error = Objects.requireNonNull(jsonOb).getString("error");
                    String msg = jsonOb.getString("msg");

                    if (error.equalsIgnoreCase("success")) {
                        updateStatus("Rejected");
                    }
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared by edit, replicate, attachment and chat. It replaces R.id.frame and adds the change
     * to the back stack, so back returns to these details. The context must be a FragmentActivity.
     */
    private void replaceFragment(Fragment fragment, Context context) {
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frame, fragment, "");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Status 0 shows replicate, buyerDistributorPoVisible, edit and delete, plus approve or reject
     * only with the matching permission when the signed-in user did not create the PO. Status 1
     * shows the same flags without approve and reject; 2 and 4 show replicate,
     * buyerDistributorPoVisible and delete; 3, 5, 6, 7 and 8 show replicate alone. Other codes
     * leave all hidden.
     */
    private void applyBuyerProcurementVisibility(int statusCode) {
        switch (statusCode) {
            case 0:
                replicateVisible.setValue(true);
                buyerDistributorPoVisible.setValue(true);
                editVisible.setValue(true);
                // The creator check ignores case, so user id "ab1" and createdBy "AB1" count as
                // the same user and approve stays hidden.
                if (Permissions.hasPermission("buyer.po.approve") &&
                        !LocalStorage.getUserId().equalsIgnoreCase(createdBy)) {
                    approveVisible.setValue(true);
                }
                if (Permissions.hasPermission("buyer.po.reject") &&
                        !LocalStorage.getUserId().equalsIgnoreCase(createdBy)) {
                    rejectVisible.setValue(true);
                }
                deleteVisible.setValue(true);
                break;
            case 3:
                replicateVisible.setValue(true);
                break;
            case 1:
                replicateVisible.setValue(true);
                buyerDistributorPoVisible.setValue(true);
                editVisible.setValue(true);
                deleteVisible.setValue(true);
                break;
            case 2:
                replicateVisible.setValue(true);
                buyerDistributorPoVisible.setValue(true);
                deleteVisible.setValue(true);
                break;
            case 5:
                replicateVisible.setValue(true);
                break;
            case 6:
                replicateVisible.setValue(true);
                break;
            case 8:
                replicateVisible.setValue(true);
                break;
            case 4:
                replicateVisible.setValue(true);
                buyerDistributorPoVisible.setValue(true);
                deleteVisible.setValue(true);
                break;
            case 7:
                replicateVisible.setValue(true);
                break;
        }
    }


    /**
     * Non-procurement buyer view: status 1 shows sellerPOVisible, accept and decline; 3, 5, 6 and
     * 8 show sellerPOVisible and create invoice; any other code hides all.
     */
    private void applyBuyerStatusVisibility(int statusCode) {
        switch (statusCode) {
            case 1:
                sellerPOVisible.setValue(true);
                acceptVisible.setValue(true);
                declineVisible.setValue(true);
                break;
            case 3:
                sellerPOVisible.setValue(true);
                createInvoiceVisible.setValue(true);
                break;
            case 5:
                sellerPOVisible.setValue(true);
                createInvoiceVisible.setValue(true);
                break;
            case 6:
                sellerPOVisible.setValue(true);
                createInvoiceVisible.setValue(true);
                break;
            case 8:
                sellerPOVisible.setValue(true);
                createInvoiceVisible.setValue(true);
                break;
        }
    }

    /**
     * Same table as the non-procurement buyer branch except status 8, which shows nothing for a
     * seller.
     */
    private void applySellerVisibility(int statusCode) {
        switch (statusCode) {
            case 1:
                sellerPOVisible.setValue(true);
                acceptVisible.setValue(true);
                declineVisible.setValue(true);
                break;
            case 3:
                sellerPOVisible.setValue(true);
                createInvoiceVisible.setValue(true);
                break;
            case 5:
                sellerPOVisible.setValue(true);
                createInvoiceVisible.setValue(true);
                break;
            case 6:
                sellerPOVisible.setValue(true);
                createInvoiceVisible.setValue(true);
                break;

        }
    }

    /**
     * Same status table as applyBuyerProcurementVisibility; only the permission keys differ, using
     * the distributor ones.
     */
    private void applyDistributorVisibility(int statusCode) {
        switch (statusCode) {
            case 0:
                replicateVisible.setValue(true);
                buyerDistributorPoVisible.setValue(true);
                editVisible.setValue(true);
                if (Permissions.hasPermission("distributor.po.approve") &&
                        !LocalStorage.getUserId().equalsIgnoreCase(createdBy)) {

                    approveVisible.setValue(true);
                }
                if (Permissions.hasPermission("distributor.po.reject") &&
                        !LocalStorage.getUserId().equalsIgnoreCase(createdBy)) {
                    rejectVisible.setValue(true);
                }
                deleteVisible.setValue(true);
                break;
            case 3:
                replicateVisible.setValue(true);
                break;
            case 1:
                replicateVisible.setValue(true);
                buyerDistributorPoVisible.setValue(true);
                editVisible.setValue(true);
                deleteVisible.setValue(true);
                break;
            case 2:
                replicateVisible.setValue(true);
                buyerDistributorPoVisible.setValue(true);
                deleteVisible.setValue(true);
                break;
            case 5:
                replicateVisible.setValue(true);
                break;
            case 6:
                replicateVisible.setValue(true);
                break;
            case 8:
                replicateVisible.setValue(true);
                break;
            case 4:
                replicateVisible.setValue(true);
                buyerDistributorPoVisible.setValue(true);
                deleteVisible.setValue(true);
                break;
            case 7:
                replicateVisible.setValue(true);
                break;
        }

    }

    public String getPoId() {
        return poId;
    }

    /**
     * Must be given the PO's identifier before approve, reject, delete, edit or replicate is used;
     * otherwise those send the initial empty string.
     */
    public void setPoId(String id) {
        poId = id;
    }

    /**
     * Stores the owner that every request observer uses and watches its lifecycle. On ON_DESTROY
     * the watcher removes itself and clears the field only if it still points at that owner, so a
     * newer owner set in between is kept.
     */
    public void setLifecycleOwner(final LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    if (POViewModel.this.lifecycleOwner == source) {
                        POViewModel.this.lifecycleOwner = null;
                    }
                }
            }
        });
    }

    public KRecyclerViewAdapter getItemDetailAdapter() {
        return itemDetailAdapter;
    }

    public MutableLiveData<Boolean> getReplicateVisible() {
        return replicateVisible;
    }


    /**
     * The clicked View supplies only the context. Reject, approve and delete use poId, while
     * accept and decline use po.uuid.
     */
    public void onRejectClicked(View view) {
        showRejectDialog(poId, view.getContext());
    }

    public void onDeleteClicked(View view) {
        showDeleteDialog(poId, purchaseOrderNumber, view.getContext());
    }

    /**
     * Opens CreatePOFragment with pageType "edit" and poUuid set to poId; onReplicatePOClicked
     * differs only in using pageType "replicate".
     */
    public void onEditClicked(View view) {
        Fragment fragment;

        // create fragment instance and transfer the control
        CreatePOFragment poFragment = new CreatePOFragment();


        //create bundle to pass values to the create po fragment with extra key "edit"
        Bundle bundle = new Bundle();
        bundle.putString("pageType", "edit");
        bundle.putString("poUuid", poId);
        poFragment.setArguments(bundle);

        fragment = poFragment;
        //replacing current fragment
        replaceFragment(fragment, view.getContext());
    }

    public void onReplicatePOClicked(View view) {
        Fragment fragment;
        // create fragment instance and transfer the control
        CreatePOFragment poFragment = new CreatePOFragment();

        //create bundle to pass values to the create po fragment with extra key "replicate"
        Bundle bundle = new Bundle();
        bundle.putString("pageType", "replicate");
        bundle.putString("poUuid", poId);
        poFragment.setArguments(bundle);

        fragment = poFragment;
        //replacing current fragment
        replaceFragment(fragment, view.getContext());
    }

    public MutableLiveData<Boolean> getSellerPOVisbile() {
        return this.sellerPOVisible;
    }

    public void onCreateInvoiceClicked(View view) {
        // Passes the current po, whose uuid the invoice dialog puts in the fragment arguments on
        // confirm.
        showCreateInvoiceDialog(view.getContext(), po);

    }

    /**
     * Opens AttachmentFragment with the page type from UrlRepo and both po.id and po.uuid, so
     * setData must have run first.
     */
    public void onAttachementClicked(View view) {
        Fragment fragment;
        fragment = new AttachmentFragment();

        Bundle bundle = new Bundle();
        bundle.putString("from_page", UrlRepo.getPOAttachmentPageType());
        bundle.putString("po_id", po.id);
        bundle.putString("po_uuid", po.uuid);

        fragment.setArguments(bundle);

        replaceFragment(fragment, view.getContext());
    }

    public void onApprovedClicked(View view) {
        showApproveDialog(poId, view.getContext());

    }

    public void onDeclineClicked(View view) {
        showDeclineDialog(po.uuid, view.getContext());
    }

    public void onAcceptClicked(View view) {
        showAcceptDialog(po.uuid, view.getContext());
    }

    /**
     * Opens ChatFragment for the chat user stored on the PO, using sellerName as the shown user
     * name whatever the signed-in role.
     */
    public void onSendMessageClicked(View view) {

        Fragment fragment;

        // create fragment instance and transfer the control
        ChatFragment chatFragment = new ChatFragment();


        // create bundle to pass values to the chat fragment with chat user info
        Bundle bundle = new Bundle();

        bundle.putString("userid", po.chat_user_id);
        bundle.putString("user_uuid", po.chat_uuid);
        bundle.putString("username", po.sellerName);
        chatFragment.setArguments(bundle);

        fragment = chatFragment;
        //replacing current fragment
        replaceFragment(fragment, view.getContext());
    }

    public MutableLiveData<Boolean> getAcceptVisible() {
        return acceptVisible;
    }

    public MutableLiveData<Boolean> getDeclineVisible() {
        return declineVisible;
    }

    public MutableLiveData<Boolean> getCreateInvoiceVisible() {
        return createInvoiceVisible;
    }

    public MutableLiveData<Boolean> getApproveVisible() {
        return approveVisible;
    }

    public MutableLiveData<Boolean> getRejectVisible() {
        return rejectVisible;
    }

    public MutableLiveData<Boolean> getEditVisible() {
        return editVisible;
    }

    public MutableLiveData<Boolean> getDeleteVisible() {
        return deleteVisible;
    }

    public MutableLiveData<Boolean> getBuyerDistributorPoVisible() {
        return buyerDistributorPoVisible;
    }
}
