/*
 * Binds one purchase-order row in a list screen and turns taps on its action icons into
 * confirmation dialogs, server requests or fragment navigation. The constructor looks up the row
 * views and builds a horizontal icon list, and every bind refills that icon list from the bound
 * order and the holder's mode. setData must run before any tap is handled, because it stores the
 * context, repository and lifecycle owner that every dialog, request and transaction uses. Each
 * request's reply is observed through LiveData tied to that lifecycle owner. When the reply's
 * error field reads success, the outcome is passed to the owning screen through the callback with
 * a fixed label such as Accepted or Deleted.
 */
package com.ixraria.city.updated.ui.listscreen.holder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import com.ixraria.city.fragment.AttachmentFragment;
import com.ixraria.city.fragment.ChatFragment;
import com.ixraria.city.fragment.CreateInvoiceFragment;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.PO;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.data.repository.UrlRepo;
import com.ixraria.city.updated.ui.createpo.CreatePOFragment;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.updated.ui.listscreen.interfaces.OnActionPerformedCallBack;
import com.ixraria.city.updated.ui.podetails.PODetail;
import com.ixraria.city.updated.util.Utils;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row holder whose view references are fixed at construction, while po, context and repository are
 * replaced on every bind, so a recycled holder always acts on the item it last showed.
 */
public class POHolder extends KRecyclerViewHolder {

    private TextView rejectedInfoTv;
    /**
     * Null until the first setData call. Dialogs, toasts and fragment transactions all read it,
     * and they cast it to FragmentActivity, or to MainActivity in the reject dialog.
     */
    private Context context;
    private ConstraintLayout extendableLayout;
    private TextView sellerNameTv, poNumberTv, totalAmtTv, invoicedAmtTv, rejectedTv, rejectedLbl;
    private ConstraintLayout rejectedLayout;
    /**
     * A new instance is created on every bind rather than once per holder.
     */
    private Repository repository;
    /**
     * The same object as context, cast in setData. LiveData removes observers registered with it
     * once that lifecycle is destroyed.
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * Starts as an empty PO, so reading its fields before the first bind does not hit a null
     * reference. setData replaces it with the bound item.
     */
    private PO po = new PO();
    /**
     * The icon adapter holds this exact list, so setData clears and refills it in place. Assigning
     * a new list here would leave the adapter showing the old icons, which is why the field is
     * final.
     */
    private final ArrayList<String> actions = new ArrayList<>();
    /**
     * Fixed for the holder's lifetime and compared case-insensitively with "internal reject" and
     * "declined". It picks the icon set, the dated banner and the info popup text.
     */
    private final String mode;
    private KRecyclerViewAdapter actionAdapter;
    /**
     * Receives a result label only after the server reports success. Failures reach the user
     * through toasts or alerts instead.
     */
    private final OnActionPerformedCallBack callback;

    /**
     * bindViews runs here, so the view references and the icon adapter exist before the first
     * setData call reaches notifyDataSetChanged.
     */
    public POHolder(@NonNull View itemView, String mode, OnActionPerformedCallBack callback) {
        super(itemView);
        this.mode = mode;
        this.callback = callback;
        bindViews(itemView);
    }

    /**
     * Sends an accept request with an empty body map, passing the uuid as its own argument. The
     * reply's error field decides the outcome: "success" shows msg and dispatches Accepted,
     * "error" shows msg only, and any other value shows nothing. A missing error or msg key throws
     * JSONException, which is only printed, so the user then gets no feedback.
     */
    private void acceptPo(String uuid) {
        HashMap<String, String> request = new HashMap<>();
        repository.acceptPO(context, uuid, request).observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> resource) {
                if (resource != null) {
                    // Any status other than SUCCESS and ERROR falls through the switch with no
                    // effect.
                    switch (resource.status) {
                        case SUCCESS:
                            try {
                                if (resource.data != null) {
                                    if (resource.data.getString("error").equalsIgnoreCase("success")) {
                                        Toast.makeText(context, resource.data.getString("msg"), Toast.LENGTH_SHORT).show();
                                        dispatchAction("Accepted");
                                    } else if (resource.data.getString("error").equalsIgnoreCase("error")) {
                                        Toast.makeText(context, resource.data.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;

                        case ERROR:
                            // A failed request shows a blocking alert carrying resource.message
                            // rather than a toast.
                            Utils.showErrorAlert(context, resource.message);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Sends the uuid in the body map. Unlike acceptPo, msg is always shown as a long toast,
     * whether or not the call succeeded, and only "success" dispatches Approved. msg is read
     * before the success check, so a reply without msg throws first and skips both the dispatch
     * and the toast.
     */
    private void approvePo(String uuid) {
        Map<String, String> request = new HashMap<>();
        request.put("uuid", uuid);
        repository.approvePO(context, request).observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> resource) {
                if (resource != null) {
                    switch (resource.status) {
                        case SUCCESS:
                            try {
                                if (resource.data != null) {
                                    String error = resource.data.getString("error");
                                    String msg = resource.data.getString("msg");
                                    if (error.equalsIgnoreCase("success")) {
                                        dispatchAction("Approved");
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
            }
        });
    }

    /**
     * Sends the uuid and the remark typed in the decline dialog, which may be an empty string. The
     * two checks are independent ifs: success toasts and dispatches Declined, error only toasts,
     * and any other value stays silent.
     */
    private void declinePo(String uuid, String remark) {
        Map<String, String> request = new HashMap<>();
        request.put("uuid", uuid);
        request.put("remarks", remark);
        repository.declinePO(context, request).observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> resource) {
                if (resource != null) {
                    switch (resource.status) {
                        case SUCCESS:
                            try {
                                if (resource.data != null) {
                                    String error = resource.data.getString("error");
                                    if (error.equalsIgnoreCase("success")) {
                                        Toast.makeText(context, resource.data.getString("msg"), Toast.LENGTH_SHORT).show();
                                        dispatchAction("Declined");
                                    }
                                    if (error.equalsIgnoreCase("error")) {
                                        Toast.makeText(context, resource.data.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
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
            }
        });
    }

    /**
     * Forwards the label unchanged. The labels used are Accepted, Approved, Declined, Deleted and
     * Rejected, each sent only after a success reply.
     */
    private void dispatchAction(String action) {
        callback.onActionPerformed(action);
    }

    /**
     * Same reply handling as approvePo. msg is toasted long whatever the result, and Deleted is
     * dispatched only on "success".
     */
    private void deletePo(String uuid) {
        Map<String, String> request = new HashMap<>();
        request.put("uuid", uuid);
        repository.deletePO(context, request).observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> resource) {
                if (resource != null) {
                    switch (resource.status) {
                        case SUCCESS:
                            try {
                                if (resource.data != null) {
                                    String error = resource.data.getString("error");
                                    String msg = resource.data.getString("msg");
                                    if (error.equalsIgnoreCase("success")) {
                                        dispatchAction("Deleted");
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
            }
        });
    }

    /**
     * Runs once per holder, so recycled rows reuse these lookups. The info icon's glyph is set
     * here only once because it does not depend on the bound item. The icon list is built last,
     * after the row views are found.
     */
    private void bindViews(View itemView) {
        extendableLayout = itemView.findViewById(R.id.extendableLayout);
        sellerNameTv = itemView.findViewById(R.id.sellerNameTv);
        poNumberTv = itemView.findViewById(R.id.poNumberTv);
        totalAmtTv = itemView.findViewById(R.id.totalAmtTv);
        invoicedAmtTv = itemView.findViewById(R.id.invoicedAmtTv);
        rejectedLayout = itemView.findViewById(R.id.rejectedLayout);
        rejectedInfoTv = itemView.findViewById(R.id.rejectedInfoTv);
        rejectedLbl = itemView.findViewById(R.id.rejectedLbl);
        rejectedTv = itemView.findViewById(R.id.rejectedTv);
        FontAwesome.setIcon(itemView.getContext(), "\uf05a", rejectedInfoTv);
        setupActionList();
    }

    /**
     * Besides the uuid and remarks, the body carries api_po_no taken from the currently bound po
     * field rather than from an argument. The reply is handled like deletePo: msg is always
     * toasted, and Rejected is dispatched only on "success".
     */
    private void rejectPo(String uuid, String remark) {
        Map<String, String> request = new HashMap<>();
        request.put("uuid", uuid);
        request.put("remarks", remark);
        request.put("api_po_no", po.purchase_order_number);
        repository.rejectPO(context, request).observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> resource) {
                if (resource != null) {
                    switch (resource.status) {
                        case SUCCESS:
                            try {
                                if (resource.data != null) {
                                    String error = resource.data.getString("error");
                                    String msg = resource.data.getString("msg");
                                    if (error.equalsIgnoreCase("success")) {
                                        dispatchAction("Rejected");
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
            }
        });
    }

    /**
     * Replaces the content of R.id.frame and adds the step to the back stack, so pressing Back
     * returns to the list. The activity cast requires context to be a FragmentActivity.
     */
    private void navigateTo(Fragment fragment) {
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame, fragment, "");
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Compares the tapped icon string case-insensitively with fixed icon strings, and an unmatched
     * string does nothing. The approve branch picks its dialog from the auth type: a seller gets
     * the accept dialog, a buyer gets the approve dialog only in procurement view and the accept
     * dialog otherwise, and any other type gets the approve dialog. For example, a buyer with
     * procurement view off who taps this icon ends up in acceptPo, not approvePo.
     */
    private void handleAction(String action) {
        if (action.equalsIgnoreCase("\uf044")) {
            //EDIT
            Fragment fragment = new CreatePOFragment();
            // Opens the order form with pageType "edit" and the bound order's uuid. The replicate
            // branch below uses the same fragment and differs only in pageType.
            Bundle bundle = new Bundle();
            bundle.putString("pageType", "edit");
            bundle.putString("poUuid", po.uuid);
            fragment.setArguments(bundle);
            FragmentTransaction ft = ((FragmentActivity) context)
                    .getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (action.equalsIgnoreCase("\uf164")) {
            //APPROVE
            if (LocalStorage.getAuthType() == AuthType.SELLER) {
                showAcceptDialog(po.uuid);
            } else if (LocalStorage.getAuthType() == AuthType.BUYER) {
                // For a buyer, the procurement view flag alone decides between approving and
                // accepting.
                if (LocalStorage.isProcurementView()) {
                    showApproveDialog(po.uuid);
                } else {
                    showAcceptDialog(po.uuid);
                }
            } else {
                showApproveDialog(po.uuid);
            }
        } else if (action.equalsIgnoreCase("\uf165")) {
            //REJECT
            showRejectDialog(po.uuid);
        } else if (action.equalsIgnoreCase("\uf014")) {
            //DELETE
            showDeleteDialog(po.uuid, po.purchase_order_number);
        } else if (action.equalsIgnoreCase("\uf0c6")) {
            //attach
            String po_id = po.id;
            // Passes the numeric id and the uuid of the order together with the page type from
            // UrlRepo, so the attachment screen can tell it is serving a purchase order.
            FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            Fragment attachmentFragment = new AttachmentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("from_page", UrlRepo.getPOAttachmentPageType());
            bundle.putString("po_id", po_id);
            bundle.putString("po_uuid", po.uuid);
            attachmentFragment.setArguments(bundle);
            ft.replace(R.id.frame, attachmentFragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (action.equalsIgnoreCase("\uf086")) {
            //CHAT
            Fragment fragment = new ChatFragment();
            Bundle bundle = new Bundle();
            // Takes the chat partner's id and uuid from the order, and uses the seller name as the
            // display name.
            bundle.putString("userid", po.chat_user_id);
            bundle.putString("user_uuid", po.chat_uuid);
            bundle.putString("username", po.sellerName);
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame, fragment, "");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else if (action.equalsIgnoreCase("\uf0c5")) {
            //REPLICATE
            Fragment fragment = new CreatePOFragment();
            Bundle bundle = new Bundle();
            // Same transaction steps as the edit branch; only pageType differs.
            bundle.putString("pageType", "replicate");
            bundle.putString("poUuid", po.uuid);
            fragment.setArguments(bundle);
            FragmentTransaction ft = ((FragmentActivity) context)
                    .getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (action.equalsIgnoreCase("\uf0fe")) {
            //CREATE INVOICE
            showCreateInvoiceDialog();
        } else if (action.equalsIgnoreCase("\uf00d")) {
            //DECLINE
            showDeclineDialog(po.uuid);
        }
    }

    /**
     * Lays the icons out in a horizontal RecyclerView and inflates each one as an
     * IconViewHolderAlt given this holder's mode. The adapter is assigned to the field inside the
     * setAdapter call, so it is ready before any bind.
     */
    private void setupActionList() {
        RecyclerView actionRv = itemView.findViewById(R.id.actionRv);
        actionRv.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        actionRv.setAdapter(actionAdapter = new KRecyclerViewAdapter(itemView.getContext(), actions,
                new KRecyclerViewHolderCallBack() {
                    @Override
                    public KRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
                        return new IconViewHolderAlt(LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.row_actions, parent, false), mode);
                    }

                    // No per-icon work is done here; the icon holder receives its data through the
                    // adapter.
                    @Override
                    public void onHolderDisplayed(@NonNull KRecyclerViewHolder holder, int pos) {
                    }
                },
                new KRecyclerViewItemClickListener() {
                    @Override
                    public void onRecyclerItemClicked(@NonNull KRecyclerViewHolder holder, @NonNull Object data, int pos) {
                        // The adapter passes the tapped list element, so only String elements
                        // reach handleAction and anything else is ignored.
                        if (data instanceof String) {
                            String action = (String) data;
                            handleAction(action);
                        }
                    }
                }));
    }

    /**
     * Shows the shared custom-message layout as the dialog's custom title. The dialog is not
     * cancelable, so only its two buttons close it.
     */
    private void showAcceptDialog(String uuid) {
        final AlertDialog alertDialog;
        Button bt_cancel, bt_confirm;
        TextView tv_message;

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If the inflater service is unavailable, the method returns without showing anything.
        if (inflater == null) return;
        //get custom message dialog layout
        View layout = inflater.inflate(R.layout.dialog_custom_message, null);

        //and its views
        tv_message = layout.findViewById(R.id.tv_message);
        bt_cancel = layout.findViewById(R.id.bt_cancel);
        bt_confirm = layout.findViewById(R.id.bt_confirm);

        //set message
        tv_message.setText(context.getResources().getString(R.string.confirm_accept_po));
        bt_confirm.setText(context.getString(R.string.action_accept));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        builder.setCustomTitle(layout);
        alertDialog = builder.create();
        alertDialog.show();

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is only started here. Its result arrives later through the observer,
                // after this dialog has already been dismissed.
                acceptPo(uuid);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Same layout and flow as the accept dialog, with approve text; confirming calls approvePo.
     */
    private void showApproveDialog(String uuid) {
        final AlertDialog alertDialog;
        Button bt_cancel, bt_confirm;
        TextView tv_message;

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        //get custom message dialog layout
        View layout = inflater.inflate(R.layout.dialog_custom_message, null);

        //and its views
        tv_message = layout.findViewById(R.id.tv_message);
        bt_cancel = layout.findViewById(R.id.bt_cancel);
        bt_confirm = layout.findViewById(R.id.bt_confirm);

        //set message
        tv_message.setText(context.getString(R.string.confirm_approve_po));
        bt_confirm.setText(context.getString(R.string.action_approve));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        builder.setCustomTitle(layout);
        alertDialog = builder.create();
        alertDialog.show();

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                approvePo(uuid);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Makes no server call; confirming opens the invoice form for this order. The confirm button's
     * text is not set, so it keeps the label from the layout. po is read when confirm is tapped,
     * so the form gets whatever order is bound at that moment.
     */
    private void showCreateInvoiceDialog() {
        final AlertDialog alertDialog;
        Button bt_cancel, bt_confirm;
        TextView tv_message;

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        //get custom message dialog layout
        View layout = inflater.inflate(R.layout.dialog_custom_message, null);

        //and its views
        tv_message = layout.findViewById(R.id.tv_message);
        bt_cancel = layout.findViewById(R.id.bt_cancel);
        bt_confirm = layout.findViewById(R.id.bt_confirm);

        //set message
        tv_message.setText(context.getResources().getString(R.string.confirm_create_invoice));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        builder.setCustomTitle(layout);
        alertDialog = builder.create();
        alertDialog.show();

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

                //MAKE IT INVOICE TO PO
                Fragment fragment = new CreateInvoiceFragment();
                Bundle args = new Bundle();
                // The order's uuid is passed under both "uuid" and "edit1", and "edit" and "type"
                // are passed as empty strings.
                args.putString("page_type", "po");
                args.putString("uuid", po.uuid);
                args.putString("edit", "");
                args.putString("edit1", po.uuid);
                args.putString("type", "");
                fragment.setArguments(args);
                FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager()
                        .beginTransaction();
                ft.replace(R.id.frame, fragment, "");
                ft.addToBackStack(null);
                ft.commit();
                ((FragmentActivity) context).setTitle(context.getString(R.string.label_create_invoice));
            }
        });
    }

    /**
     * Uses a plain Dialog with the layout as its content view, instead of an AlertDialog title.
     * The remark field lives in this layout.
     */
    private void showDeclineDialog(String uuid) {
        final Dialog dialog;
        Button bt_cancel, bt_reject;
        TextView tv_message;
        EditText et_remark;

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        //get custom message dialog layout
        View layout = inflater.inflate(R.layout.dialog_reject_decline, null);

        //and its views
        tv_message = layout.findViewById(R.id.tv_message);
        et_remark = layout.findViewById(R.id.et_remark);
        bt_cancel = layout.findViewById(R.id.bt_cancel);
        bt_reject = layout.findViewById(R.id.bt_reject);

        //set message
        tv_message.setText(context.getResources().getString(R.string.confirm_decline_po));
        bt_reject.setText(context.getString(R.string.action_decline));
        dialog = new Dialog(context);

        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.show();

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        bt_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The remark is read when the button is tapped and sent even when empty.
                String remarks = et_remark.getText().toString();
                declinePo(uuid, remarks);
                dialog.dismiss();
            }
        });
    }

    /**
     * text is a format string that receives the updater first and the remarks second. Each value
     * is passed through checkNullStringForBlank before formatting.
     */
    private void showInfoPopup(String updated_by, String remarks, String text) {
        final AlertDialog alertDialog;
        LinearLayout linearLayoutOkBtn;
        TextView textMsg;

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;

        View layout = inflater.inflate(R.layout.dialog_success_popup, null);

        //and views
        textMsg = layout.findViewById(R.id.textMsg);
        linearLayoutOkBtn = layout.findViewById(R.id.linearLayoutOkBtn);

        textMsg.setTextSize(14);
        // The OK button is hidden, so the popup is made cancelable and is closed with Back or a
        // tap outside it.
        linearLayoutOkBtn.setVisibility(View.GONE);

        textMsg.setText(String.format(text,
                UtilityFunctions.checkNullStringForBlank(updated_by),
                UtilityFunctions.checkNullStringForBlank(remarks)));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setCustomTitle(layout);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * detail is the order number, inserted into the confirm_po_delete message by String.format.
     * Only the uuid goes to deletePo.
     */
    private void showDeleteDialog(String uuid, String detail) {
        final AlertDialog alertDialog;
        Button bt_cancel, bt_confirm;
        TextView tv_message;

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        //get custom message dialog layout
        View layout = inflater.inflate(R.layout.dialog_custom_message, null);

        //and its views
        tv_message = layout.findViewById(R.id.tv_message);
        bt_cancel = layout.findViewById(R.id.bt_cancel);
        bt_confirm = layout.findViewById(R.id.bt_confirm);

        //set message
        bt_confirm.setText(context.getString(R.string.action_delete));
        tv_message.setText(String.format(context.getString(R.string.confirm_po_delete), detail));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        builder.setCustomTitle(layout);
        alertDialog = builder.create();
        alertDialog.show();

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePo(uuid);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Gets its inflater by casting context to MainActivity, so the context must be that activity.
     * The layout is set as the dialog body with setView, unlike the accept and approve dialogs,
     * which use a custom title.
     */
    private void showRejectDialog(String uuid) {
        final AlertDialog alertDialog;
        Button bt_cancel, bt_reject;
        TextView tv_message;
        EditText et_remark;

        View layout;
        alertDialog = new AlertDialog.Builder(context).create();

        LayoutInflater inflater = ((MainActivity) context).getLayoutInflater();
        //get custom message dialog layout
        layout = inflater.inflate(R.layout.dialog_reject_decline, null);

        //and its views
        tv_message = layout.findViewById(R.id.tv_message);
        et_remark = layout.findViewById(R.id.et_remark);
        bt_cancel = layout.findViewById(R.id.bt_cancel);
        bt_reject = layout.findViewById(R.id.bt_reject);

        //set message
        tv_message.setText(context.getString(R.string.confirm_reject_po));
        bt_reject.setText(context.getString(R.string.action_reject));

        alertDialog.setCancelable(false);
        alertDialog.setView(layout);
        alertDialog.show();

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        bt_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The remark is read at tap time, may be empty, and is sent together with the
                // order number held in po.
                String remarks = et_remark.getText().toString();
                rejectPo(uuid, remarks);
                alertDialog.dismiss();

            }
        });
    }

    /**
     * Called for each item the list binds. The context must be a FragmentActivity that is also a
     * LifecycleOwner, because later code casts it to both types.
     */
    @Override
    protected void setData(@NonNull Context context, @NonNull Object data) {
        super.setData(context, data);
        this.context = context;
        repository = new Repository();
        lifecycleOwner = (LifecycleOwner) context;
        // Data of any other type leaves the views showing the previous item.
        if (data instanceof PO) {
            po = (PO) data;
            sellerNameTv.setText(po.getTitleName());
            // The underline spans the full order number. For example, a 5-character number gets a
            // span from 0 to 5.
            SpannableString content = new SpannableString(po.getPurchase_order_number());
            content.setSpan(new UnderlineSpan(), 0, po.getPurchase_order_number().length(), 0);
            poNumberTv.setText(content);
            totalAmtTv.setText(po.getFinalAmountWithCurrencySymbol());
            invoicedAmtTv.setText(po.getInvoiceAmountWithCurrencySymbol());
            // Click listeners are set again on every bind and replace the previous ones. They read
            // the po field at tap time, so they always act on the latest bound item.
            poNumberTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PODetail poDetail = new PODetail();
                    poDetail.setPoId(po.uuid);
                    navigateTo(poDetail);
                }
            });
            // Both banner modes show created_at as the rejection or decline date. Only the label
            // text differs between them.
            if (mode.equalsIgnoreCase("internal reject")) {
                rejectedLayout.setVisibility(View.VISIBLE);
                rejectedLbl.setText(context.getString(R.string.rejected_on));
                rejectedTv.setText(po.getCreated_at());
            } else if (mode.equalsIgnoreCase("declined")) {
                rejectedLayout.setVisibility(View.VISIBLE);
                rejectedLbl.setText(context.getString(R.string.declined_on));
                rejectedTv.setText(po.getCreated_at());
                // Only declined mode hides the info icon. Since mode never changes for a holder,
                // no other branch needs to make it visible again.
                rejectedInfoTv.setVisibility(View.GONE);
            } else {
                rejectedLayout.setVisibility(View.GONE);
            }
            // In modes other than the two handled below, tapping the icon does nothing, and the
            // banner holding it is hidden anyway.
            rejectedInfoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode.equalsIgnoreCase("internal reject")) {
                        showInfoPopup(po.updated_by, po.remarks, POHolder.this.context.getResources().
                                getString(R.string.text_info_rejected_fin_req));
                    } else if (mode.equalsIgnoreCase("declined")) {
                        showInfoPopup(po.updated_by, po.remarks, POHolder.this.context.getResources().
                                getString(R.string.text_info_declined_po));
                    }
                }
            });
            // Refilled in place because the adapter holds this same list. notifyDataSetChanged
            // then redraws the icons for the new order.
            actions.clear();
            actions.addAll(po.getActionsFromStatus(mode, context));
            actionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the expandable area while the row is selected and collapses it otherwise.
     */
    @Override
    protected void setSelected(@NonNull Context context, boolean selected) {
        super.setSelected(context, selected);
        extendableLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
