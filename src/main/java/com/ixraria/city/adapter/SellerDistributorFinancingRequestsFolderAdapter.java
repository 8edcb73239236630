/*
 * Shows financing requests in a RecyclerView where each row is a FoldableLayout with a cover view
 * and a detail view, and lets the user approve or reject pending requests. onBindViewHolder fills
 * both views from a PIDataItem, chooses the approve endpoint and visible fields from the logged-in
 * auth type, and shows either the approve/reject controls or the rejected-info block depending on
 * the item's status string. Approve and reject pass through a confirmation dialog into
 * updateStatus, which posts to that endpoint and, on a success response, removes the row through
 * deleteItem. foldStates keeps each row's fold state across view recycling and is re-keyed
 * whenever a row is removed.
 */
package com.ixraria.city.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.ixraria.city.R;
import com.ixraria.city.Structure.PIDataItem;
import com.ixraria.city.font_awesome.FontAwesome;
import com.ixraria.city.fragment.LoanDetailsFragment;
import com.ixraria.city.fragment.PiDetailsFragment;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.SessionManager;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import worldline.com.foldablelayout.FoldableLayout;

public class SellerDistributorFinancingRequestsFolderAdapter extends RecyclerView.Adapter<SellerDistributorFinancingRequestsFolderAdapter.FolderViewHolder> {
    /**
     * This is the caller's own list, assigned in the constructor, so removals made by deleteItem
     * also change the list the caller holds.
     */
    private ArrayList<PIDataItem> items = new ArrayList<>();
    private final Context context;
    private final UtilityFunctions utilityFunctions;
    private final UserFunctions userFunctions;
    private SessionManager sessionManager;
    /**
     * Read once at construction; the API calls keep using this value even if the stored token
     * changes later.
     */
    private final String token;
    /**
     * Empty until the first bind, then overwritten on every bind that sees a SELLER or DISTRIBUTOR
     * auth type; updateStatus posts to whatever value the most recent bind left here.
     */
    private String approveUrl = "";

    /**
     * Sent as statusId. updateStatus also compares against statusReject to decide whether to add
     * the remark parameter.
     */
    private final String statusApprove = "1";
    private final String statusReject = "2";
    /**
     * Adapter position mapped to fold state: true means folded and false means unfolded. A
     * position with no entry is folded when it is bound.
     */
    private final Map<Integer, Boolean> foldStates = new HashMap<>();

    public SellerDistributorFinancingRequestsFolderAdapter(Context context, ArrayList<PIDataItem> items) {
        this.items = items;
        this.context = context;
        utilityFunctions = new UtilityFunctions();
        userFunctions = new UserFunctions(context);
        sessionManager = new SessionManager(context);
        token = LocalStorage.getToken();
        sessionManager.getSessionValue("comp_maker");
    }

    /**
     * Removes the row and shifts every saved fold state above it down by one, so the states stay
     * with their items. Example: states {0:true, 2:false, 3:true} with position 2 removed become
     * {0:true, 2:true}; the entry for the removed row is dropped.
     */
    private void deleteItem(final int position) {
        items.remove(position);
        Map<Integer, Boolean> shiftedStates = new HashMap<>();
        for (Map.Entry<Integer, Boolean> entry : foldStates.entrySet()) {
            int key = entry.getKey();
            if (key < position) {
                shiftedStates.put(key, entry.getValue());
            } else if (key > position) {
                shiftedStates.put(key - 1, entry.getValue());
            }
        }
        foldStates.clear();
        foldStates.putAll(shiftedStates);
        // The full refresh after the removal notice rebinds every row, which also replaces the
        // click listeners that captured positions from before the removal.
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }


    /**
     * Builds the form parameters from the item at position. The remark is added only for a
     * rejection, so an approval sends no remark field at all.
     */
    private void updateStatus(final int position, String remark, String statusId) {
        // The item itself is kept so the success handler can find its current index, because the
        // list may have changed while the request was in flight.
        final PIDataItem requestItem = items.get(position);
        final String discounting_uuid = items.get(position).getDiscounting_uuid();
        final String invoice_no = items.get(position).getInvoice_no();
        final String bankId = items.get(position).getBankid();
        final String sellerId = items.get(position).getSeller_id();
        final String buyerId = items.get(position).getBuyer_id();

        Map<String, String> map = new HashMap<>();
        map.put("discountingId", discounting_uuid);
        map.put("statusId", statusId);
        map.put("invoice_number", invoice_no);
        map.put("bankId", bankId);
        map.put("sellerId", sellerId);
        map.put("buyerId", buyerId);
        if (statusId.equalsIgnoreCase(statusReject)) {
            map.put("remark", remark);
        }

        userFunctions.apiCall(context, approveUrl, true, 1, token, map, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onError(int reqLevel, VolleyError error) {
                String errorMessage = utilityFunctions.getErrorMessage(error);
                GlobalClass.msgDialogBox(context, errorMessage).show();

            }

            @Override
            public void onSuccess(int code, String output, String token) {
                Log.d("response", output);
                try {
                    JSONObject rootJson = new JSONObject(output);
                    // Only an "error" field equal to "success" (case-insensitive) removes the row.
                    // The "msg" toast below is shown for any response that parses, success or not.
                    if (rootJson.getString("error").equalsIgnoreCase("success")) {
                        int currentPosition = items.indexOf(requestItem);
                        // indexOf returns -1 when the item is already gone from the list; in that
                        // case nothing is removed.
                        if (currentPosition >= 0) {
                            deleteItem(currentPosition);
                        }
                    }
                    Toast.makeText(context, rootJson.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The layout is used as the custom title of an AlertDialog. The dialog is not cancelable, so
     * only its two buttons close it. The position is fixed when the dialog opens.
     */
    private void showApproveDialog(final int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater li = Objects.requireNonNull(layoutInflater);
        View dialogView = li.inflate(R.layout.dialog_custom_message, null);

        TextView tvMessage = dialogView.findViewById(R.id.tv_message);
        Button conButton = dialogView.findViewById(R.id.bt_cancel);
        Button subButton = dialogView.findViewById(R.id.bt_confirm);

        tvMessage.setText(context.getString(R.string.confirm_approve_financing_request));
        subButton.setText(context.getString(R.string.action_approve));

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);

        alertDialog.setCustomTitle(dialogView);

        final AlertDialog dialog = alertDialog.create();
        dialog.show();

        conButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts, and approval always sends an
                // empty remark.
                dialog.dismiss();
                updateStatus(position, "", statusApprove);
            }
        });
    }

    /**
     * Uses a plain Dialog with the layout added as content. It is not cancelable, so the cancel
     * and reject buttons are the only ways out.
     */
    private void showRejectDialog(final int position) {
        final Dialog dialog = new Dialog(context);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater li = Objects.requireNonNull(layoutInflater);
        View dialogView = li.inflate(R.layout.dialog_reject_decline, null);

        TextView tvMessage = dialogView.findViewById(R.id.tv_message);
        final EditText etRemark = dialogView.findViewById(R.id.et_remark);
        Button conButton = dialogView.findViewById(R.id.bt_cancel);
        Button subButton = dialogView.findViewById(R.id.bt_reject);

        tvMessage.setText(context.getString(R.string.confirm_reject_financing_request));
        subButton.setText(context.getString(R.string.action_reject));

        dialog.setCancelable(false);
        dialog.addContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();

        conButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The remark is read when the button is clicked and is sent as typed, even when
                // empty.
                String strRemark = etRemark.getText().toString();
                updateStatus(position, strRemark, statusReject);
            }
        });
    }

    /**
     * Reuses the success popup layout: it centres the text, left-aligns it at 14 and hides the OK
     * button. Because of that the dialog is cancelable, since there is no button to close it.
     */
    private void showRejectedInfoDialog(final int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater li = Objects.requireNonNull(layoutInflater);
        View dialogView = li.inflate(R.layout.dialog_success_popup, null);

        RelativeLayout relLayout = dialogView.findViewById(R.id.rl_parent);
        TextView tvMessage = dialogView.findViewById(R.id.textMsg);

        LinearLayout linearLayoutOkButton = dialogView.findViewById(R.id.linearLayoutOkBtn);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        relLayout.setGravity(Gravity.CENTER);
        tvMessage.setLayoutParams(params);
        tvMessage.setTextSize(14);
        tvMessage.setGravity(Gravity.LEFT);

        linearLayoutOkButton.setVisibility(View.GONE);

        String rejectedBy = items.get(position).getRejected_by();
        String remark = items.get(position).getRejected_remark();

        // A null rejected-by or remark value is passed through checkNullStringForHyphen before
        // formatting, so the format string never receives a raw null.
        rejectedBy = UtilityFunctions.checkNullStringForHyphen(rejectedBy);
        remark = UtilityFunctions.checkNullStringForHyphen(remark);

        // The format string takes two arguments in order: who rejected the request, then the
        // remark.
        tvMessage.setText(String.format(context.getResources().getString(R.string.text_info_rejected_fin_req), rejectedBy, remark));

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(true);

        alertDialog.setCustomTitle(dialogView);

        final AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final FolderViewHolder holder, final int position) {

        PIDataItem item = items.get(position);
        // These copies are captured by the click listeners below, so a later tap opens details for
        // the item as it was when this row was bound.
        final String bankIdCopy = item.getBankid();
        final String piUuidCopy = item.getPi_uuid();
        final String discountingUuidCopy = item.getDiscounting_uuid();
        String symbol = item.getSymbol();
        String invoice_no = item.getInvoice_no();
        String discounting_id = item.getDiscounting_id();
        String loanAmount = item.getLoanAmount();
        String buyer_name = item.getBuyer_name();
        String due_Date = item.getDue_Date();
        String status = item.getstatus();
        String pi_amt = item.getPI_amt();

        // Formatted once and reused for the cover, the detail and the alternate loan amount views.
        // Every amount is shown with the currency symbol in front.
        loanAmount = UtilityFunctions.formatDecimalAmount(loanAmount);
        String formattedPiAmount = UtilityFunctions.formatDecimalAmount(pi_amt);

        // Only the detail copies of the invoice number and discounting id are underlined; the
        // cover shows the plain invoice number.
        SpannableString invoice_no_underlined = new SpannableString(invoice_no);
        invoice_no_underlined.setSpan(new UnderlineSpan(), 0, invoice_no_underlined.length(), Spanned.SPAN_PARAGRAPH);

        SpannableString discounting_id_underlined = new SpannableString(discounting_id);
        discounting_id_underlined.setSpan(new UnderlineSpan(), 0, discounting_id_underlined.length(), Spanned.SPAN_PARAGRAPH);

        holder.buyerNameView.setText(buyer_name);
        holder.invoiceNumberView.setText(invoice_no);
        holder.dueDateView.setText(due_Date);
        holder.loanAmountView.setText(symbol + loanAmount);

        holder.buyerNameDetailView.setText(buyer_name);
        holder.discountingIdView.setText(discounting_id_underlined);
        holder.invoiceNumberDetailView.setText(invoice_no_underlined);
        holder.piAmountView.setText(symbol + formattedPiAmount);
        holder.loanAmountDetailView.setText(symbol + loanAmount);
        holder.loanAmountAltView.setText(symbol + loanAmount);

        // Sellers see the discounting id and the request date. Distributors have the id hidden and
        // see the discounting date under a relabelled caption. The approve endpoint is chosen here
        // as a side effect of binding.
        if (LocalStorage.getAuthType() == AuthType.SELLER) {
            String requestDate = item.getRequest_date();
            holder.discountingIdView.setVisibility(View.VISIBLE);
            holder.discountingIdLabelView.setVisibility(View.VISIBLE);
            holder.requestDateView.setText(requestDate);
            approveUrl = "seller/iDiscounting/approve";
        } else if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {
            holder.discountingIdView.setVisibility(View.GONE);
            holder.discountingIdLabelView.setVisibility(View.GONE);
            holder.requestDateView.setText(items.get(position).getDiscountingDate());
            holder.requestDateLabelView.setText(R.string.label_discount_date);
            approveUrl = "distributor/iDiscounting/approve";
        }

        // Status "0" is the only case that can show approve and reject. Statuses "2", "4" and "6"
        // show the rejected-info block with the rejection date and hide both buttons. "1", "3",
        // "5", "7" and "8" hide all three.
        switch (status) {
            case "0":
                holder.rejectedInfoLayout.setVisibility(View.GONE);

                // For status "0", the buttons are hidden only when comp_maker is "1" and
                // approveRejectButton is not "Y"; every other combination shows them.
                if (sessionManager.getSessionValue("comp_maker").equalsIgnoreCase("1")) {
                    if (sessionManager.getSessionValue("approveRejectButton").equalsIgnoreCase("Y")) {
                        holder.approveView.setVisibility(View.VISIBLE);
                        holder.rejectView.setVisibility(View.VISIBLE);
                    } else {
                        holder.approveView.setVisibility(View.GONE);
                        holder.rejectView.setVisibility(View.GONE);
                    }
                } else {
                    holder.approveView.setVisibility(View.VISIBLE);
                    holder.rejectView.setVisibility(View.VISIBLE);
                }
                break;
            case "2":
                holder.rejectedInfoLayout.setVisibility(View.VISIBLE);
                holder.approveView.setVisibility(View.GONE);
                holder.rejectView.setVisibility(View.GONE);
                holder.rejectDateView.setText(items.get(position).getLoanrejectiondate());
            case "4":
                holder.rejectedInfoLayout.setVisibility(View.VISIBLE);
                holder.approveView.setVisibility(View.GONE);
                holder.rejectView.setVisibility(View.GONE);
                holder.rejectDateView.setText(items.get(position).getLoanrejectiondate());
                break;
            case "3":
            case "5":
            case "7":
            case "8":
                holder.rejectedInfoLayout.setVisibility(View.GONE);
                holder.approveView.setVisibility(View.GONE);
                holder.rejectView.setVisibility(View.GONE);
                break;
            case "1":
                holder.rejectedInfoLayout.setVisibility(View.GONE);
                holder.approveView.setVisibility(View.GONE);
                holder.rejectView.setVisibility(View.GONE);
                break;
            case "6":
                holder.rejectedInfoLayout.setVisibility(View.VISIBLE);
                holder.approveView.setVisibility(View.GONE);
                holder.rejectView.setVisibility(View.GONE);
                holder.rejectDateView.setText(items.get(position).getLoanrejectiondate());
                break;
        }
        // Restores the saved state without animation because the view may be a recycled one left
        // in another row's state. Example: a row saved as unfolded (false) but bound to a folded
        // holder is unfolded; a row with no entry is always folded.
        if (foldStates.containsKey(position)) {
            if (foldStates.get(position) == true) {
                if (!holder.foldableLayout.isFolded()) {
                    holder.foldableLayout.foldWithoutAnimation();
                }
            } else if (foldStates.get(position) == false) {
                if (holder.foldableLayout.isFolded()) {
                    holder.foldableLayout.unfoldWithoutAnimation();
                }
            }
        } else {
            holder.foldableLayout.foldWithoutAnimation();
        }

        holder.invoiceNumberDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment newFragment = new PiDetailsFragment();

                Bundle bundle = new Bundle();
                bundle.putString("bank_id", bankIdCopy);
                bundle.putString("pi_uuid", piUuidCopy);
                newFragment.setArguments(bundle);

                // The context must be a FragmentActivity for this cast. The detail fragment
                // replaces R.id.frame and is added to the back stack, so Back returns to this
                // list.
                FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, newFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        holder.discountingIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LoanDetailsFragment receives only the discounting uuid, while PiDetailsFragment
                // above receives the bank id and the pi uuid.
                Fragment newFragment = new LoanDetailsFragment();

                Bundle bundle = new Bundle();
                bundle.putString("uuid", discountingUuidCopy);
                newFragment.setArguments(bundle);

                FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, newFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // These handlers use the position captured at bind time; deleteItem's full refresh rebinds
        // rows so the captured positions match again after a removal.
        holder.approveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showApproveDialog(position);
            }
        });
        holder.rejectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRejectDialog(position);
            }
        });

        holder.infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRejectedInfoDialog(position);
            }
        });

        // Tapping the row toggles the fold with animation. The saved state is written only when
        // the animation ends, in the fold listener below.
        holder.foldableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.foldableLayout.isFolded()) {
                    holder.foldableLayout.unfoldWithAnimation();
                } else {
                    holder.foldableLayout.foldWithAnimation();
                }
            }
        });

        holder.foldableLayout.setFoldListener(new FoldableLayout.FoldListener() {
            @Override
            public void onUnFoldStart() {
                // While a fold animation runs the row is raised to elevation 5, and it returns to
                // 0 when the animation ends. setElevation exists only from Lollipop onward, hence
                // the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.foldableLayout.setElevation(5);
                }
            }

            @Override
            public void onUnFoldEnd() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.foldableLayout.setElevation(0);
                }
                // The state is stored under the holder's current adapter position rather than the
                // bound position, so it is recorded under the row's index at the moment the
                // animation finishes.
                foldStates.put(holder.getAdapterPosition(), false);
            }

            @Override
            public void onFoldStart() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.foldableLayout.setElevation(5);
                }
            }

            @Override
            public void onFoldEnd() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.foldableLayout.setElevation(0);
                }
                foldStates.put(holder.getAdapterPosition(), true);
            }


        });
    }

    @Override
    @NonNull
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        // Each holder gets its own new FoldableLayout; the holder inflates the cover and detail
        // layouts into it.
        return new FolderViewHolder(context, new FoldableLayout(parent.getContext()));
    }

    /**
     * Holds references to the views inside both the cover and the detail layouts, looked up once
     * through the FoldableLayout after setupViews has inflated them.
     */
    static protected class FolderViewHolder extends RecyclerView.ViewHolder {
        private final FoldableLayout foldableLayout;
        final CheckBox checkBox;
        final TextView rejectView;
        final TextView infoView;
        final TextView approveView;
        private final LinearLayout rejectedInfoLayout;
        private final TextView rejectDateView;
        private final TextView buyerNameView;
        private final TextView buyerNameDetailView;
        private final TextView invoiceNumberView;
        private final TextView dueOnLabelView;
        private final TextView invoiceNumberDetailView;
        private final TextView invoiceLabelView;
        private final TextView piAmountView;
        private final TextView piAmountLabelView;
        private final TextView dueDateView;
        private final TextView requestDateView;
        private final TextView requestDateLabelView;
        private final TextView loanAmountView;
        private final TextView loanAmountDetailView;
        private final TextView loanAmountLabelView;
        private final TextView loanAmountAltView;
        private final TextView discountingIdView;
        private final TextView discountingIdLabelView;

        FolderViewHolder(Context context, FoldableLayout itemView) {
            super(itemView);

            this.foldableLayout = itemView;

            // setupViews must run before any findViewById below, because the cover and detail
            // layouts do not exist until it inflates them.
            itemView.setupViews(
                    R.layout.row_seller_distr_fin_req_list_cover, // Cover layout
                    R.layout.row_seller_distr_fin_req_list_detail, // Detail layout
                    R.dimen.height_90,
                    itemView.getContext()
            );

            buyerNameView = itemView.findViewById(R.id.tv_cv_buyer_distributor_name);
            invoiceNumberView = itemView.findViewById(R.id.tv_cv_invoice_number);
            dueDateView = itemView.findViewById(R.id.tv_cv_date);
            loanAmountView = itemView.findViewById(R.id.tv_cv_loan_amount);
            dueOnLabelView = itemView.findViewById(R.id.tv_cv_label_due_on);
            checkBox = itemView.findViewById(R.id.chkbox);
            rejectedInfoLayout = itemView.findViewById(R.id.ll_rejected_info);
            buyerNameDetailView = itemView.findViewById(R.id.tv_buyer_distributor_name);
            invoiceNumberDetailView = itemView.findViewById(R.id.tv_invoice_number);
            piAmountView = itemView.findViewById(R.id.tv_pi_amount);
            requestDateView = itemView.findViewById(R.id.tv_request_date);
            loanAmountDetailView = itemView.findViewById(R.id.tv_loan_amount);
            rejectView = itemView.findViewById(R.id.tv_reject);
            approveView = itemView.findViewById(R.id.tv_approve);
            infoView = itemView.findViewById(R.id.tv_info);
            rejectDateView = itemView.findViewById(R.id.tv_reject_date);
            invoiceLabelView = itemView.findViewById(R.id.tv_label_invoice_number);
            requestDateLabelView = itemView.findViewById(R.id.tv_label_request_date);
            piAmountLabelView = itemView.findViewById(R.id.tv_label_pi_amount);
            loanAmountLabelView = itemView.findViewById(R.id.tv_label_loan_amount);
            loanAmountAltView = itemView.findViewById(R.id.tv_loan_amount_);
            discountingIdLabelView = itemView.findViewById(R.id.tv_label_veefin_id);
            discountingIdView = itemView.findViewById(R.id.tv_veefin_id);

            // Sets FontAwesome glyphs as the text of the info, approve and reject views, which is
            // why those clickable views are TextViews.
            FontAwesome.setIcon(context, "\uf05a", infoView);
            FontAwesome.setIcon(context, "\uf164", approveView);
            FontAwesome.setIcon(context, "\uf165", rejectView);
        }
    }
}
