/*
 * A RecyclerView holder that shows one PI row: the counterpart's name, the due date, the amounts,
 * the PI and invoice numbers as links, and a horizontal strip of action icons. setData binds a PI
 * and keeps its context as both the fragment host and the LifecycleOwner for repository calls. It
 * also refills the shared actions list that the inner adapter reads. A tapped action goes through
 * handleAction, either to a fragment swap in R.id.frame or to a confirm dialog that calls approve
 * or reject; a successful result is reported through the callback. setSelected expands or
 * collapses the extra details.
 */
package com.ixraria.city.updated.ui.listscreen.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.style.ClickableSpan;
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
import com.ixraria.city.fragment.AttachmentFragment;
import com.ixraria.city.fragment.BuyerDistributorInvoiceDetailFragment;
import com.ixraria.city.fragment.ChatFragment;
import com.ixraria.city.fragment.CreateInvoiceFragment;
import com.ixraria.city.fragment.PiDetailsFragment;
import com.ixraria.city.fragment.SellerInvoiceDetailFragment;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.PI;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.data.repository.Status;
import com.ixraria.city.updated.data.repository.UrlRepo;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.updated.ui.listscreen.interfaces.OnActionPerformedCallBack;
import com.ixraria.city.updated.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PIHolder extends KRecyclerViewHolder {
	/**
	 * Backing list for the action adapter. The adapter is given this same instance in
	 * setupActions, so setData changes it in place and then notifies the adapter instead of
	 * replacing the list.
	 */
	private final ArrayList<String> actions = new ArrayList<>();
	private final String pageType;
	private TextView sellerName, dueDate, totalAmount, poNumber, invoiceNumber, invoiceAmount;
	private ConstraintLayout extendableLayout;
	/**
	 * Item bound by the latest setData. Click spans, actions and dialogs read it when they fire,
	 * so they act on whichever row is bound at that moment.
	 */
	private PI pi;
	private final OnActionPerformedCallBack callback;
	private RecyclerView actionRecyclerView;
	/**
	 * context, repository and lifecycleOwner are set only in setData. Approve, reject, dialogs and
	 * fragment swaps all need setData to have run first.
	 */
	private Context context;
	private KRecyclerViewAdapter adapter;
	private Repository repository;
	private LifecycleOwner lifecycleOwner;
	
	public PIHolder(@NonNull final View view, final String pageType,
					final OnActionPerformedCallBack callback) {
		super(view);
		this.pageType = pageType;
		this.callback = callback;
		// bindViews also builds the action adapter, so the icon strip exists before any data is
		// bound.
		bindViews(view);
	}
	
	/**
	 * Sends the approval request and observes the LiveData-style result with the bound context as
	 * lifecycle owner. The callback therefore stops once that owner is destroyed.
	 */
	private void approve(String pi_uuid) {
		Map<String, String> args = new HashMap<>();
		args.put("pi_id", pi_uuid);
		repository.approvePI(context, args).observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
			@Override
			public void onChanged(@Nullable Resource<JSONObject> response) {
				// A null response, or a status other than SUCCESS or ERROR, is ignored without
				// feedback.
				if (response != null) {
					if (response.status == Status.SUCCESS) {
						try {
							JSONObject jsonObject = response.data;
							if (jsonObject != null) {
								String error = jsonObject.getString("error");
								String msg = jsonObject.getString("msg");
								// The server reports its outcome in the "error" field. For
								// example, {"error":"Success","msg":"Done"} matches
								// case-insensitively, notifies the list and toasts "Done". Any
								// other "error" value still toasts msg but does not notify.
								if (error.equalsIgnoreCase("success")) {
									performAction("Approved");
								}
								Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (response.status == Status.ERROR) {
						Utils.showErrorAlert(context, response.message);
					}
				}
			}
		});
	}
	
	/**
	 * Forwards the outcome label ("Approved" or "Rejected") to the owner of the list, which
	 * decides how to refresh.
	 */
	private void performAction(String action) {
		callback.onActionPerformed(action);
	}
	
	private void bindViews(View view) {
		actionRecyclerView = view.findViewById(R.id.recyclerView);
		sellerName = view.findViewById(R.id.sellerNameTv);
		dueDate = view.findViewById(R.id.dueDateTv);
		extendableLayout = view.findViewById(R.id.extendableLayout);
		totalAmount = view.findViewById(R.id.totalAmtTv);
		poNumber = view.findViewById(R.id.poNumberLbl);
		invoiceNumber = view.findViewById(R.id.invoiceNumberTv);
		invoiceAmount = view.findViewById(R.id.invoiceAmountTv);
		setupActions();
	}
	
	/**
	 * Same flow as approve, but it also sends the remark exactly as typed, which may be an empty
	 * string.
	 */
	private void reject(String pi_uuid, String remark) {
		Map<String, String> args = new HashMap<>();
		args.put("pi_id", pi_uuid);
		args.put("reject_remark", remark);
		repository.rejectPI(context, args).observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
			@Override
			public void onChanged(@Nullable final Resource<JSONObject> response) {
				if (response != null) {
					if (response.status == Status.SUCCESS) {
						try {
							JSONObject jsonObject = response.data;
							if (jsonObject != null) {
								String error = jsonObject.getString("error");
								String msg = jsonObject.getString("msg");
								if (error.equalsIgnoreCase("success")) {
									performAction("Rejected");
								}
								Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (response.status == Status.ERROR) {
						Utils.showErrorAlert(context, response.message);
					}
				}
			}
		});
	}
	
	/**
	 * Needs the context to be a FragmentActivity whose layout holds R.id.frame. Adding to the back
	 * stack lets Back return to the list.
	 */
	private void showFragment(Fragment fragment) {
		FragmentManager manager = ((FragmentActivity)context).getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.frame, fragment, "");
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	/**
	 * Action items are single-character strings compared case-insensitively against fixed values.
	 * A string that matches none of them does nothing.
	 */
	private void handleAction(String action) {
		if (action.equalsIgnoreCase("\uf0c6")) {
			String invoiceId = pi.invoice_id;
			FragmentManager manager = ((FragmentActivity)context).getSupportFragmentManager();
			FragmentTransaction transaction;
			
			Fragment fragment = new AttachmentFragment();
			
			Bundle bundle = new Bundle();
			// The attachment screen gets both the numeric invoice id and the invoice uuid, plus a
			// page type taken from UrlRepo.
			bundle.putString("from_page", UrlRepo.getPIAttachmentPageType());
			bundle.putString("invoice_id", invoiceId);
			bundle.putString("invoice_uuid", pi.invoice_uuid);
			fragment.setArguments(bundle);
			transaction = manager.beginTransaction();
			transaction.replace(R.id.frame, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		} else if (action.equalsIgnoreCase("\uf086")) {
			Fragment fragment;
			
			fragment = new ChatFragment();
			Bundle bundle = new Bundle();
			bundle.putString("userid", pi.chat_user_id);
			bundle.putString("user_uuid", pi.chat_uuid);
			// The chat title uses the other party's name: the buyer when a seller is logged in,
			// and the seller otherwise.
			if (LocalStorage.getAuthType() == AuthType.SELLER) {
				bundle.putString("username", pi.buyer_name);
			} else {
				bundle.putString("username", pi.seller_name);
			}
			fragment.setArguments(bundle);
			
			
			FragmentManager manager = ((FragmentActivity)context).getSupportFragmentManager();
			FragmentTransaction transaction;
			
			transaction = manager.beginTransaction();
			transaction.replace(R.id.frame, fragment, "");
			transaction.addToBackStack(null);
			transaction.commit();
		} else if (action.equalsIgnoreCase("\uf0c5")) {
			String uuid = pi.invoice_uuid;
			Fragment fragment = new CreateInvoiceFragment();
			Bundle bundle = new Bundle();
			// Opens the invoice form with the current invoice uuid in both "uuid" and "edit" and
			// type "replicate", then retitles the activity.
			bundle.putString("page_type", "");
			bundle.putString("uuid", uuid);
			bundle.putString("edit", uuid);
			bundle.putString("edit1", "");
			bundle.putString("type", "replicate");
			fragment.setArguments(bundle);
			
			FragmentManager manager = ((FragmentActivity)context).getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.frame, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
			((FragmentActivity)context).setTitle(context.getString(R.string.label_create_invoice));
		} else if (action.equalsIgnoreCase("\uf164")) {
			// Approve and reject never call the server directly; each first shows a confirm
			// dialog.
			confirmApprove(pi.pi_uuid);
		} else if (action.equalsIgnoreCase("\uf165")) {
			confirmReject(pi.pi_uuid);
		}
	}
	
	/**
	 * Replaces the view found in bindViews with R.id.actionRv and lays the icons out horizontally.
	 * Every icon cell receives this holder's pageType.
	 */
	private void setupActions() {
		actionRecyclerView = itemView.findViewById(R.id.actionRv);
		actionRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
		adapter = new KRecyclerViewAdapter(itemView.getContext(), actions, new KRecyclerViewHolderCallBack() {
			@Override
			public KRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup) {
				final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_actions, viewGroup, false);
				return new IconViewHolderAlt(view, pageType);
			}
			
			@Override
			public void onHolderDisplayed(@NonNull KRecyclerViewHolder kRecyclerViewHolder, int i) {
			
			}
		}, new KRecyclerViewItemClickListener() {
			@Override
			public void onRecyclerItemClicked(@NonNull KRecyclerViewHolder kRecyclerViewHolder, @NonNull Object o, int i) {
				// Only String items are routed, because the actions list holds action strings.
				if (o instanceof String) {
					String action = (String) o;
					handleAction(action);
				}
			}
		});
		actionRecyclerView.setAdapter(adapter);
	}
	
	/**
	 * Returns silently if no inflater service is available, so no dialog appears.
	 */
	private void confirmApprove(final String pi_uuid) {
		final AlertDialog.Builder builder;
		AlertDialog dialog;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater == null)
			return;
		View layout = inflater.inflate(R.layout.dialog_custom_message, null);
		
		TextView tvMessage = layout.findViewById(R.id.tv_message);
		Button button_cancel = layout.findViewById(R.id.bt_cancel);
		Button button_submit = layout.findViewById(R.id.bt_confirm);
		tvMessage.setText(context.getString(R.string.confirm_approve_pi));
		button_submit.setText(context.getString(R.string.action_approve));
		
		builder = new AlertDialog.Builder(context);
		// The dialog cannot be cancelled by Back or an outside tap, so only the two buttons close
		// it.
		builder.setCancelable(false);
		
		builder.setCustomTitle(layout);
		dialog = builder.create();
		dialog.show();
		
		// Listeners can be attached after show() because the buttons belong to the inflated layout
		// used as the title.
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		button_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request runs asynchronously, so the dialog is dismissed right away and the
				// result arrives later via the observer.
				approve(pi_uuid);
				dialog.dismiss();
			}
		});
	}
	
	private void confirmReject(final String pi_uuid) {
		final AlertDialog.Builder builder;
		AlertDialog dialog;
		
		builder = new AlertDialog.Builder(context);
		// Unlike confirmApprove, this cast needs the context to be a MainActivity.
		LayoutInflater inflater = ((MainActivity)context).getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_reject_decline, null);
		
		TextView tvMessage = layout.findViewById(R.id.tv_message);
		final EditText etRemark = layout.findViewById(R.id.et_remark);
		Button button_cancel = layout.findViewById(R.id.bt_cancel);
		Button button_submit = layout.findViewById(R.id.bt_reject);
		tvMessage.setText(context.getString(R.string.confirm_reject_pi));
		button_submit.setText(context.getString(R.string.action_reject));
		
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setView(layout);
		dialog.show();
		
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		button_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The remark is read when Reject is pressed and sent without any check, so an
				// empty field sends an empty remark.
				String remark = etRemark.getText().toString();
				reject(pi_uuid, remark);
				dialog.dismiss();
			}
		});
	}
	
	
	@SuppressLint ("SetTextI18n")
	@Override
	protected void setData(@NonNull Context context, @NonNull Object object) {
		super.setData(context, object);
		this.context = context;
		repository = new Repository();
		// Throws ClassCastException unless the context also implements LifecycleOwner.
		lifecycleOwner = (LifecycleOwner)context;
		if (object instanceof PI) {
			pi = (PI)object;
			// Chooses the counterpart name: buyer for a seller, seller for a distributor, and for
			// a buyer the seller in procurement view or the buyer otherwise. Any other auth type
			// leaves the previous text in place.
			if (LocalStorage.getAuthType() == AuthType.SELLER)
				sellerName.setText(pi.buyer_name);
			else if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR)
				sellerName.setText(pi.seller_name);
			else if (LocalStorage.getAuthType() == AuthType.BUYER)
				if (LocalStorage.isProcurementView()) {
					sellerName.setText(pi.seller_name);
				} else {
					sellerName.setText(pi.buyer_name);
				}
			dueDate.setText(pi.getDue_date());
			totalAmount.setText(pi.getPiAmount());
			// The label and value are joined with a space. For example, a label "Invoice Amount:"
			// and a final amount "500" give "Invoice Amount: 500".
			invoiceAmount.setText(itemView.getContext().getString(R.string.label_invoice_amount) + " " + pi.getFinalAmount());
			
			poNumber.setText(itemView.getContext().getString(R.string.label_pi_no) + " " + pi.pi_number);
			ClickableSpan span1 = new ClickableSpan() {
				@Override
				public void onClick(@NonNull View widget) {
					Fragment fragment;
					fragment = new PiDetailsFragment();
					Bundle bundle = new Bundle();
					bundle.putString("bank_id", pi.bank_id);
					bundle.putString("pi_uuid", pi.pi_uuid);
					fragment.setArguments(bundle);
					
					showFragment(fragment);
				}
			};
			// Passes only the PI number with its span to Utils.makeLinks, keeping the view's
			// current text color; a tap opens the PI details with the bank id and PI uuid.
			Utils.makeLinks(poNumber, new String[] {pi.pi_number}, new ClickableSpan[] {span1}, poNumber.getCurrentTextColor());
			
			invoiceNumber.setText(itemView.getContext().getString(R.string.label_invoice_no) + " " + pi.invoice_number);
			ClickableSpan span = new ClickableSpan() {
				@Override
				public void onClick(@NonNull View widget) {
					Fragment fragment;
					Bundle bundle;
					
					AuthType authType = LocalStorage.getAuthType();
					// The invoice detail screen depends on the role. Distributors, and buyers in
					// procurement view, get the buyer/distributor screen; sellers, and buyers
					// outside it, get the seller screen. Any other role does nothing.
					switch (authType) {
						case BUYER:
							if (LocalStorage.isProcurementView()) {
								fragment = new BuyerDistributorInvoiceDetailFragment();
								bundle = new Bundle();
								bundle.putString("edit", pi.invoice_uuid);
								fragment.setArguments(bundle);
								
								showFragment(fragment);
							} else {
								fragment = new SellerInvoiceDetailFragment();
								bundle = new Bundle();
								bundle.putString("edit", pi.invoice_uuid);
								fragment.setArguments(bundle);
								showFragment(fragment);
							}
							
							break;
						
						case DISTRIBUTOR:
							fragment = new BuyerDistributorInvoiceDetailFragment();
							bundle = new Bundle();
							bundle.putString("edit", pi.invoice_uuid);
							fragment.setArguments(bundle);
							
							showFragment(fragment);
							break;
						
						case SELLER:
							fragment = new SellerInvoiceDetailFragment();
							bundle = new Bundle();
							bundle.putString("edit", pi.invoice_uuid);
							fragment.setArguments(bundle);
							showFragment(fragment);
							break;
					}
					
				}
			};
			Utils.makeLinks(invoiceNumber, new String[] {pi.invoice_number}, new ClickableSpan[] {span}, invoiceNumber.getCurrentTextColor());
			
			// Rebuilds the icon list from the PI's status for this page type, then notifies
			// because the adapter holds this same list.
			actions.clear();
			actions.addAll(pi.getPIActionsFromStatus(pageType, this.context));
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void setSelected(@NonNull Context context, boolean isSelected) {
		super.setSelected(context, isSelected);
		if (isSelected) {
			extendableLayout.setVisibility(View.VISIBLE);
		} else {
			extendableLayout.setVisibility(View.GONE);
		}
	}
}
