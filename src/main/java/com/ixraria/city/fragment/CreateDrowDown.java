/*
 * Builds a form for requesting a drawdown and posts it to distributor/savedrawdown. onCreateView
 * inflates the layout and calls initViews, which binds three spinners to adapters over the
 * fragment's lists and starts loading anchors and currencies. Choosing an anchor fills the due
 * date from its pay term, loads its limits and bank accounts, and stores the anchor's label, uuid
 * and id. The currency and credit-to spinners store selectedCurrency and creditToId. Submit asks
 * for confirmation, validates these fields in order, then sends them. A success reply either pops
 * the back stack or opens a special transaction dialog.
 */
package com.ixraria.city.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.ixraria.city.R;
import com.ixraria.city.Structure.AssociatedBuyerSellerDataItem;
import com.ixraria.city.Structure.BankAccounts;
import com.ixraria.city.Structure.CurrencyDataItem;
import com.ixraria.city.adapter.BankAccountAdapter;
import com.ixraria.city.adapter.BuyerAdapter;
import com.ixraria.city.adapter.CurrencyAdapter;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.User;
import com.ixraria.city.updated.ui.common.SpecialTransactionDialog;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.util.AlertUtils;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.SessionManager;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for both buttons and the item-selected listener for all three
 * spinners, and tells them apart by view id.
 */
public class CreateDrowDown extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * Label of the selected anchor-spinner item. submitDrawDown compares it against a hint string
     * to decide whether a company was chosen.
     */
    private String anchorLabel;
    private String token;
    /**
     * defaultCurrency comes from the app configuration and is used once, to preselect a currency.
     * selectedCurrency is the code of the currency spinner's current item and is sent as
     * "currency".
     */
    private String defaultCurrency, selectedCurrency;
    /**
     * anchorUuid is sent as both buyer_name and buyer_uuid. creditToId is the chosen bank
     * account's id; it is reset to null whenever the anchor changes.
     */
    private String anchorUuid, creditToId;
    /**
     * Lowercased session value "typeUser". It decides which hint string counts as "no anchor
     * selected".
     */
    private String userType;

    private Button submit, cancel;
    private TextView availableLimitLabel, availableLimitView, totalLimitLabel, totalLimitView;
    private EditText amount;
    private View rootView;
    private EditText dueDate, remark;
    private Spinner anchorName;
    private Spinner currency;
    private Spinner creditTo;
    private AutoCompleteTextView ac_tv_invoice_number;
    private TextInputLayout til_invoice_number;
    private UserFunctions userFunctions;
    private UtilityFunctions utilityFunctions;
    private BuyerAdapter buyerAdapter;
    private CurrencyAdapter currencyAdapter;
    private BankAccountAdapter bankAccountAdapter;
    /**
     * Id of the selected anchor, passed to loadBankAccounts. It is overwritten while anchors are
     * parsed and again on each anchor selection.
     */
    private String selectedAnchorId;
    /**
     * These three lists are owned here and wrapped by the adapters in initViews. They are refilled
     * in place, and the adapters are then notified, so the same list instances must be kept.
     */
    private final ArrayList<CurrencyDataItem> currencyDataItemArrayList = new ArrayList<>();
    private final ArrayList<AssociatedBuyerSellerDataItem> sellerDataItemArrayList = new ArrayList<>();
    private final ArrayList <BankAccounts> bankAccountArrayList = new ArrayList<>();

    /**
     * Reads every field as text, checks the fields in a fixed order, and shows only the first
     * problem it finds. The request is sent only after all four checks pass.
     */
    private void submitDrawDown()
    {
       String invoiceNo =  ac_tv_invoice_number.getText().toString ();
       String rateOfInvoice =  amount.getText().toString ();
       String dueDateTxt = dueDate.getText().toString ();
       String remarkStr = remark.getText().toString ();

       // An empty invoice number is shown as an error on its TextInputLayout rather than as a
       // toast.
       if (invoiceNo.isEmpty()) {
           til_invoice_number.setError(getString(R.string.invalid_msg_empty_invoice_field));
       } else if (anchorLabel.equals(getString(userType.equalsIgnoreCase(getString(R.string.login_user_type_buyer))? R.string.hint_seller : R.string.hint_anchor))) {
           if (LocalStorage.getAuthType() == AuthType.BUYER) {
               Toast.makeText(getActivity(), getString(R.string.invalid_msg_select_seller), Toast.LENGTH_SHORT).show();
           } else {
               Toast.makeText(getActivity(), getString(R.string.invalid_msg_select_anchor), Toast.LENGTH_SHORT).show();
           }
       }  else if(selectedCurrency == null || selectedCurrency.isEmpty()){
           Toast.makeText(getActivity(), R.string.invalid_msg_select_currency, Toast.LENGTH_SHORT).show();
       } else if(rateOfInvoice.equalsIgnoreCase("")) {
           Toast.makeText(getActivity(), R.string.invalid_msg_drawdownamount, Toast.LENGTH_SHORT).show();
       } else {
           Map<String, String> params = new HashMap<>();
           params.put ("buyer_name", anchorUuid);
           params.put ("buyer_uuid", anchorUuid);
           params.put ("invoice_number", invoiceNo);
           params.put ("amount", rateOfInvoice);
           params.put("final_amount", rateOfInvoice);
           params.put("currency", selectedCurrency);
           // The due date and remark are not validated. Empty strings are sent as they are.
           params.put ("in_due_date", dueDateTxt);
           params.put ("remarks", remarkStr);
           // creditToId can still be null here if no bank account was loaded or picked for the
           // current anchor.
           params.put("credit_to", creditToId);

           // POST with the session token. The true flag differs from the false used by the limit,
           // anchor and currency loads, and matches the bank-account load.
           userFunctions.apiCall (getActivity (),"distributor/savedrawdown", true, Request.Method.POST, token, params, new UserFunctions.VolleyJSONCallback ()
           {
               @Override
               public void onSuccess (int code, String body, String token)
               {
                String error = "error";
                String resp = "resp";
                            if (body != null) {
                            try {
                            JSONObject jsonObject = new JSONObject(body);
                            // An "error" value of "success" means the drawdown was saved. A
                            // missing "error" key falls back to "error", so the check fails and
                            // the "status" branch is tried next.
                            if((jsonObject.has(error) ? jsonObject.getString(error) : "error").equalsIgnoreCase("success")){
                                String invoicestatus = jsonObject.has("invoicestatus")? jsonObject.getString("invoicestatus"): "";
                                // The message toast and the back-stack pop happen only while the
                                // fragment still has an activity, because the reply can arrive
                                // after the user has left.
                                if (getActivity() != null) {
                                    Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                    getFragmentManager().popBackStack();
                                }
                            }else if((jsonObject.has("status") ? jsonObject.getString("status") : "error").equalsIgnoreCase("success")){
                                JSONObject respJSON = jsonObject.getJSONObject(resp);
                                showSpecialTransactionDialog(getActivity(), respJSON);
                            } else {
                                // Server-side invoice number errors are shown on the invoice
                                // field. Other failures fall back to a "message" toast, then to
                                // "msg".
                                String invNumErr = "invoice_numberErr";
                                if (jsonObject.has(invNumErr)){
                                   til_invoice_number.setError(jsonObject.getString(invNumErr));
                                }
                                else {
                                    if (jsonObject.has("message")) {
                                        Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                    }
                                    else
                                        {
                                            // If neither "message" nor "msg" is present, getString
                                            // throws JSONException. The catch below only prints
                                            // it, so the user sees nothing.
                                            Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                        }
                                }
                            }
                                } catch (JSONException e) {
                            e.printStackTrace();
                        }
                   }
               }



               @Override
               public void onError (int requestId, VolleyError error)
               {
                   // Network and HTTP failures are turned into text by utilityFunctions and shown
                   // in a modal dialog.
                   String msg = utilityFunctions.getErrorMessage (error);
                   GlobalClass.msgDialogBox (getActivity (), msg).show ();
               }
           });
       }
    }

    /**
     * Asks getOdLimits for the logged-in user's company and the given anchor, then shows or hides
     * the four limit views according to the reply's "status".
     */
    private void loadOdLimits(String anchorId){
        Map<String, String> params = new HashMap<>();
        params.put("distributor_id", User.getUser().companyId);
        params.put("anchor_id",anchorId);

        userFunctions.apiCall(getActivity(),"getOdLimits", false, Request.Method.POST, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int code, String body, String token) {
                try {
                    JSONObject rootJSONObject = new JSONObject(body);
                    String status = rootJSONObject.has("status")? rootJSONObject.getString("status"): null;
                    // "false" reuses the available-limit label to show the server's message as
                    // plain text and hides the three other limit views.
                    if("false".equalsIgnoreCase(status)){
                        availableLimitLabel.setVisibility(View.VISIBLE);
                        availableLimitLabel.setText(rootJSONObject.has("message")? rootJSONObject.getString("message"): "");
                        availableLimitView.setVisibility(View.GONE);
                        totalLimitLabel.setVisibility(View.GONE);
                        totalLimitView.setVisibility(View.GONE);
                    }
                    else if("success".equalsIgnoreCase(status)){
                        // On success, "message" is an object rather than a string. Missing
                        // available_limit or od_limit fields are shown as "0".
                        JSONObject msgJSONObject = rootJSONObject.has("message")? rootJSONObject.getJSONObject("message"): null;
                        availableLimitLabel.setVisibility(View.VISIBLE);
                        availableLimitLabel.setText(R.string.label_available_limit);
                        availableLimitView.setVisibility(View.VISIBLE);
                        totalLimitLabel.setVisibility(View.VISIBLE);
                        totalLimitView.setVisibility(View.VISIBLE);

                        availableLimitView.setText(msgJSONObject.has("available_limit")? msgJSONObject.getString("available_limit"): "0");
                        totalLimitView.setText(msgJSONObject.has("od_limit")? msgJSONObject.getString("od_limit"): "0");
                    }
                    else{
                        // Any other status, including a missing one (null), hides all four limit
                        // views.
                        availableLimitLabel.setVisibility(View.GONE);
                        availableLimitView.setVisibility(View.GONE);
                        totalLimitLabel.setVisibility(View.GONE);
                        totalLimitView.setVisibility(View.GONE);
                    }

                    buyerAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestId, VolleyError error) {
                String msg = utilityFunctions.getErrorMessage(error);
                GlobalClass.msgDialogBox(getActivity(),msg).show();
            }
        });
    }

    /**
     * GET with empty params. It replaces the anchor list with a leading select-company item
     * followed by one item per JSON array entry.
     */
    private void loadAssociatedAnchors()
    {
        HashMap <String, String> params = new HashMap<>( );
        userFunctions.apiCall (getActivity( ), "distributor/associatedAnchor", false, Request.Method.GET,token,params, new UserFunctions.VolleyJSONCallback( )
        {

            @Override
            public void onSuccess (int code, String body, String token)
            {
                try
                {
                    // getString needs the fragment to be attached. Replies that arrive after
                    // detaching are dropped before the list is touched.
                    if (isAdded( )){
                        sellerDataItemArrayList.clear();
                        // Position 0 is always this placeholder with id and uuid "0".
                        // onItemSelected treats position 0 as "no anchor" when it clears bank
                        // accounts.
                        AssociatedBuyerSellerDataItem buyerSellerDataItem = new AssociatedBuyerSellerDataItem();
                        buyerSellerDataItem.setLabel(getString(R.string.hint_select_company));
                        buyerSellerDataItem.setId("0");
                        buyerSellerDataItem.setPayTerm( "" );
                        buyerSellerDataItem.setUuid ("0");
                        sellerDataItemArrayList.add(buyerSellerDataItem);

                        JSONArray jsonArray = new JSONArray (body);
                        for (int i = 0; i < jsonArray.length( ); i++)
                        {
                            JSONObject JO = jsonArray.getJSONObject (i);
                            String label = JO.has ("label") ? JO.getString ("label") : "";
                            // Writing selectedAnchorId inside the loop leaves it holding the last
                            // entry's id, for example "17" for ids 5 and 17, until a spinner
                            // selection replaces it.
                            selectedAnchorId = JO.has ("id") ? JO.getString ("id") : "";
                            String uuidStr = JO.has ("uuid") ? JO.getString ("uuid") : "";
                            // Missing keys become empty strings. An anchor without payTerm
                            // therefore clears the due date field when it is selected.
                            String payTerm = JO.has ("payTerm") ? JO.getString ("payTerm") : "";

                            buyerSellerDataItem = new AssociatedBuyerSellerDataItem( );
                            buyerSellerDataItem.setLabel (label);
                            buyerSellerDataItem.setId (selectedAnchorId);
                            buyerSellerDataItem.setPayTerm (payTerm);
                            buyerSellerDataItem.setUuid (uuidStr);
                            sellerDataItemArrayList.add (buyerSellerDataItem);
                        }
                        buyerAdapter.notifyDataSetChanged( );
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError (int requestId, VolleyError error) {
                String msg = utilityFunctions.getErrorMessage (error);
                GlobalClass.msgDialogBox (getActivity(), msg).show ();
            }
        });
    }

    /**
     * The list is cleared before the request is sent, so old accounts disappear at once. The
     * anchor id is passed in the query string, and the params map stays empty.
     */
    private void loadBankAccounts(String anchorId) {
        bankAccountArrayList.clear();
        String url = "distributor/account?anchor_id=" + anchorId;
        final Map<String, String> params = new HashMap<>();
        userFunctions.apiCall(getActivity(), url, true, Request.Method.GET, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int code, String body, String token) {
                Log.e("Response", body);
                try {
                    JSONArray jsonArray = new JSONArray (body);
                    for (int i=0; i<jsonArray.length(); i++){
                        JSONObject JO = jsonArray.getJSONObject(i);
                        String id = JO.has("id") ? JO.getString("id") : "";
                        String accountNo = JO.has("account_no") ? JO.getString("account_no") : "";
                        String accountName = JO.has("account_name") ? JO.getString("account_name") : "";
                        String bank = JO.has("bank_name") ? JO.getString("bank_name") : "";

                        BankAccounts bankAccount = new BankAccounts();
                        bankAccount.setId(id);
                        bankAccount.setAccount_number(accountNo);
                        bankAccount.setAccount_name(accountName);
                        bankAccount.setBank_name(bank);
                        bankAccountArrayList.add(bankAccount);
                    }
                    bankAccountAdapter.notifyDataSetChanged();
                    // The first account is preselected and its id stored in creditToId. Submitting
                    // right after choosing an anchor then credits that account without the user
                    // touching the spinner.
                    if (!bankAccountArrayList.isEmpty()) {
                        creditTo.setSelection(0);
                        creditToId = bankAccountArrayList.get(0).getId();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(int requestId, VolleyError error) {
                // Failures are only logged; unlike the other loads, no dialog is shown.
                Log.e("Error", "" + error.getMessage());
            }
        });
    }

    /**
     * Sends an empty token because the currency list is fetched without the session token. Each
     * array entry is turned into a CurrencyDataItem.
     */
    private void loadCurrencies ( ) {
        HashMap <String, String> params = new HashMap<>( );
        userFunctions.apiCall (getActivity( ), "currency", false, Request.Method.GET,"",params, new UserFunctions.VolleyJSONCallback( )
        {

            @Override
            public void onSuccess (int requestId, String body, String token)            {
            Log.e("Currency", ""+body);
                try
                {
                    JSONArray JA = new JSONArray (body);
                    currencyDataItemArrayList.clear();
                    for (int i = 0; i < JA.length ( ); i++) {

                        JSONObject obj = JA.getJSONObject (i);
                        currencyDataItemArrayList.add(new CurrencyDataItem(obj));
                    }
                    currencyAdapter.notifyDataSetChanged( );

                    // preselect the configured default currency, falling back to the first entry
                    int index =0;
                    // Takes the first code that equals defaultCurrency, ignoring case, otherwise
                    // index 0. For example, codes USD, EUR, INR with a default of "eur" select
                    // index 1. A null default matches nothing.
                    for(int i=0; i<currencyDataItemArrayList.size (); i++){
                        if(currencyDataItemArrayList.get (i).code.equalsIgnoreCase (defaultCurrency)){
                            index = i;
                            break;
                        }
                    }
                    currency.setSelection (index);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError (int requestId, VolleyError error)
            {
                String msg = utilityFunctions.getErrorMessage (error);
                GlobalClass.msgDialogBox (getActivity(), msg).show ();
            }
        });
    }

    /**
     * Order matters here. The views must be looked up from rootView before adapters and listeners
     * are attached. Both loads start after the adapters exist, so their notifyDataSetChanged calls
     * reach a bound spinner.
     */
    private void initViews() {
        showFab(false);
        if(getActivity( )!=null){
            if(LocalStorage.getAuthType()== AuthType.DISTRIBUTOR)
                setToolbarTitle (getActivity( ).getString (R.string.label_request_finance));
            else
                setToolbarTitle (getActivity( ).getString (R.string.label_drawdown));
        }
        // Needed so onCreateOptionsMenu runs and can hide the search and chat items.
        setHasOptionsMenu( true );

        SessionManager vendorSession = new SessionManager (getActivity( ));
        userFunctions = new UserFunctions (getActivity( ));
        utilityFunctions = new UtilityFunctions ();

        token = LocalStorage.getToken ();
        defaultCurrency = vendorSession.getappconfiguration ().get ("currency");
        // Lowercased once here, so the buyer comparison in submitDrawDown uses equalsIgnoreCase
        // against the resource string.
        userType = vendorSession.getSessionValue ("typeUser").toLowerCase ();

        cancel = (Button) rootView.findViewById (R.id.bt_cancel);
        submit = (Button) rootView.findViewById (R.id.bt_submit);
        amount = (EditText) rootView.findViewById (R.id.et_drowdown_amt);
        dueDate = (EditText) rootView.findViewById (R.id.et_drowdown_date);
        remark = (EditText) rootView.findViewById (R.id.et_remark);
        ac_tv_invoice_number = rootView.findViewById(R.id.ac_tv_invoice_number);
        til_invoice_number = rootView.findViewById(R.id.til_invoice_number);
        availableLimitLabel = rootView.findViewById(R.id.drawdownAvailableLimitLbl);
        availableLimitView = rootView.findViewById(R.id.drawdownAvailableLimitTv);
        totalLimitLabel = rootView.findViewById(R.id.drawdownTotalLimitLbl);
        totalLimitView = rootView.findViewById(R.id.drawdownTotalLimitTv);
        creditTo = (Spinner) rootView.findViewById(R.id.spCreditTo);

        submit.setOnClickListener (this);
        cancel.setOnClickListener (this);

        anchorName = (Spinner) rootView.findViewById (R.id.sp_anchor_name);
        currency = (Spinner) rootView.findViewById (R.id.sp_currency);

        buyerAdapter = new BuyerAdapter (getActivity( ), R.layout.spinner_layout, sellerDataItemArrayList);
        anchorName.setAdapter (buyerAdapter);
        bankAccountAdapter = new BankAccountAdapter(getActivity(), R.layout.spinner_layout, bankAccountArrayList);
        creditTo.setAdapter(bankAccountAdapter);

        currencyAdapter = new CurrencyAdapter (getActivity( ), R.layout.spinner_layout, currencyDataItemArrayList);
        currency.setAdapter (currencyAdapter);

        creditTo.setOnItemSelectedListener(this);
        anchorName.setOnItemSelectedListener (this);
        currency.setOnItemSelectedListener (this);

        loadAssociatedAnchors ();
        loadCurrencies();

        // The limit views stay hidden until an anchor selection triggers loadOdLimits.
        availableLimitLabel.setVisibility(View.GONE);
        availableLimitView.setVisibility(View.GONE);
        totalLimitLabel.setVisibility(View.GONE);
        totalLimitView.setVisibility(View.GONE);

    }

    /**
     * The dialog receives the server's "resp" object and calls onDialogDone when it finishes.
     */
    private void showSpecialTransactionDialog (Context mContext, JSONObject dataObj)
    {
        SpecialTransactionDialog valueNotesDie = new SpecialTransactionDialog (mContext, dataObj, this::onDialogDone);
        valueNotesDie.show ( );
    }

    /**
     * The string passed back by the dialog is ignored. Finishing the dialog just closes this form.
     */
    private void onDialogDone (String geoLocationInfoObj)
    {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onClick (View v) {
        switch (v.getId ())
        {
            // Cancel uses the activity's support fragment manager, guarded against a detached
            // fragment. The success paths use getFragmentManager instead.
            case R.id.bt_cancel:
                if (getActivity () != null)
                {
                    getActivity ().getSupportFragmentManager ().popBackStack ();
                }
                break;

            case R.id.bt_submit:
                {
                    // Submit opens a confirmation alert first. submitDrawDown and its validation
                    // run only when the positive button is pressed.
                    AlertUtils.showAlert("", getString(R.string.label_finance_request), getString(R.string.action_submit), getString(R.string.action_cancel), getActivity(), new AlertUtils.AlertClickHandler() {
                        @Override
                        public void alertButtonAction(boolean actionPositive) {
                            if(actionPositive)
                                submitDrawDown();
                        }
                    } );
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides two items that the base fragment's menu adds, so this form shows neither search
        // nor chat.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_chat).setVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated without attaching it to the container, and it must be assigned
        // before initViews, which looks up every widget through rootView.
        rootView = inflater.inflate (R.layout.fragment_drowdown, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onItemSelected (AdapterView <?> parent, View view, int position, long id)
    {
        switch (parent.getId())
        {
            // Stores the chosen anchor's label, uuid and id, copies its pay term into the due
            // date, then refreshes the limits and bank accounts for it.
            case R.id.sp_anchor_name:
            {
                AssociatedBuyerSellerDataItem s = buyerAdapter.getItem (position);
                if (s != null){
                    anchorLabel = s.getLabel ();
                    anchorUuid = s.getUuid ();
                    dueDate.setText (s.getPayTerm ());
                    selectedAnchorId = s.getId ();
                }
                // Only an item labelled "Anchor *", ignoring case, hides the limit views. Every
                // other item, including position 0, requests limits by its id.
                if(buyerAdapter.getItem (position).getLabel ().equalsIgnoreCase ("Anchor *")){
                    availableLimitLabel.setVisibility(View.GONE);
                    availableLimitView.setVisibility(View.GONE);
                    totalLimitLabel.setVisibility(View.GONE);
                    totalLimitView.setVisibility(View.GONE);
                }
                else{
                    loadOdLimits(s.getId ());
                }
                // Cleared first so a bank account chosen under the previous anchor cannot be
                // submitted. loadBankAccounts sets it again when the new accounts arrive.
                creditToId = null;
                if(position == 0){
                    // Position 0 is the placeholder, so the account spinner is simply emptied
                    // instead of requesting accounts for id "0".
                    bankAccountAdapter.clear();
                } else {
                    loadBankAccounts(selectedAnchorId);
                }
            }
            break;


            case R.id.sp_currency:
            {
                CurrencyDataItem c = currencyAdapter.getItem (position);
                if (c != null){
                    // Only the currency code is kept. If the adapter returns null, the previous
                    // code stays in effect.
                    selectedCurrency = c.code;
                }
            }
            break;

            case R.id.spCreditTo:
            {
                // Keeps creditToId in step with the account spinner after the automatic
                // first-account selection.
                creditToId = bankAccountAdapter.getItem(position).getId();
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the FAB and title setup from initViews so they are restored when this fragment
        // becomes visible again, for example after returning from the back stack.
        showFab(false);
        if(getActivity( )!=null){
            if(LocalStorage.getAuthType()== AuthType.DISTRIBUTOR)
                setToolbarTitle (getActivity( ).getString (R.string.label_request_finance));
            else
                setToolbarTitle (getActivity( ).getString (R.string.label_drawdown));
        }
    }

    @Override
    public void onNothingSelected (AdapterView <?> parent)
    {
        // Every case leaves the stored selection values unchanged when a spinner loses its
        // selection.
        switch (parent.getId())
        {
            case R.id.sp_anchor_name:
            case R.id.sp_currency:
            case R.id.spCreditTo:
            break;

            default:
                break;
        }
    }

}
