/*
 * Lets a seller pick a payout date and a cash option, then fetch the banks that can finance that
 * date and open a payment-tabs screen for the chosen bank. When the view is built, the holiday
 * request runs first, and its week-off and holiday data limit which dates the picker allows. A
 * background task then sets the picker's range and default date, and loads the bank list for that
 * date. Submitting reloads the list and opens the first bank automatically, while tapping a row
 * opens that bank instead. Both paths pass the date, amount and option flag in a Bundle, using the
 * screen's cash fields.
 */
package com.ixraria.city.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ixraria.city.R;
import com.ixraria.city.Structure.BankDataItem;
import com.ixraria.city.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.ixraria.city.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.ixraria.city.genericRecyclerview.RecyclerViewAdapter;
import com.ixraria.city.genericRecyclerview.RecyclerViewHolder;
import com.ixraria.city.holder.BankDataHolder;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.utilities.CustomCalendarDateClass;
import com.ixraria.city.utilities.EmptyStateManager;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the radio group and the clicks, so onCheckedChanged and onClick
 * branch on view ids rather than using separate listener objects.
 */
public class SellerCashPlannerFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener
{
    private View                     rootView;
    /**
     * Holds the date text in display form; loadBankList strips its spaces just before the request,
     * and a successful load sets it back from dateInput.
     */
    private String   selectedDate;
    String           dateFormat         = "yyyy-MM-dd";
    private final String                     displayDateFormat = "dd MMM yyyy";
    /**
     * Matches the pattern of Date.toString(), so a Calendar's getTime().toString() can be parsed
     * with it and reformatted into displayDateFormat.
     */
    private final String                     parseDateFormat   = "EEE MMM dd HH:mm:ss zzz yyyy";
    private EditText dateInput;
    private DatePickerDialog datePickerDialog;
    private       UserFunctions            userFunctions;
    /**
     * The adapter is built on this same list, so it is only ever changed in place and each change
     * must be followed by notifyDataSetChanged.
     */
    private final ArrayList<BankDataItem>  bankItems       = new ArrayList<>();
    private       RecyclerView             recyclerView;
    private       RecyclerViewAdapter      adapter;
    private       LifecycleOwner           lifecycleOwner;
    private       CustomCalendarDateClass  calendarDateHelper;
    private       String                   token;
    private       EmptyStateManager        emptyStateManager;
    private       String                   cashAmount         = "0.00";
    /**
     * "1" means the seller entered a specific amount and "0" means the maximum; the bundle and the
     * amount choice in both navigation paths branch on this.
     */
    private       String                   radioFlag          = "0";
    private       RelativeLayout           parentLayout;
    private       UtilityFunctions         utilityFunctions;
    private       EditText                 amountInput;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Only the two known buttons are handled; any other id leaves the flag and amount as they
        // were.
        switch(checkedId){
            case R.id.rb_how_much_cash:
                amountInput.setFocusable(true);
                amountInput.setEnabled(true);
                // Captures whatever is typed at the moment the option is chosen, which may still
                // be empty; a successful bank-list load reads the field again.
                cashAmount = amountInput.getText().toString();
                radioFlag = "1";
                break;
            case R.id.rb_maximum_cash:
                amountInput.setEnabled(false);
                // Choosing the maximum resets the amount, so a value typed earlier is not sent.
                cashAmount = "0.00";
                radioFlag = "0";
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId()){
            case R.id.bt_submit:
                // Reads the date text at the moment of submitting, because the picker callback
                // only updates the field and not this member.
                selectedDate = dateInput.getText().toString();
                Log.d("dateselected" , selectedDate);
                // Clears the list before the request, so the first-item navigation in loadBankList
                // can only use fresh results.
                bankItems.clear();
                adapter.notifyDataSetChanged();
                // The "Goinside" tag makes a successful load open the first bank's payment tabs
                // without a row tap.
                loadBankList("Goinside");
                break;
            case R.id.et_select_date:
                // The dialog is shown through the activity's fragment manager, and requireNonNull
                // throws if the fragment is detached when the field is tapped.
                datePickerDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(),"");
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Search does not apply to this screen, so its menu item is hidden while this fragment
        // supplies the options menu.
        menu.findItem(R.id.action_search).setVisible(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is kept, so coming back from the back stack reuses it, and setUpViews
        // and the holiday request do not run again.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_seller_cash_planner,container,false);
            emptyStateManager = EmptyStateManager.setUpInFragment(rootView, (AppCompatActivity) getActivity(), new EmptyStateManager.ActionBtnCallBack()
            {
                @Override
                public void onBtnClick(String tag)
                {
                    // "Retry" is the action tag set by updateErrorState, so any failure restarts
                    // the whole chain from the holiday request.
                    if(tag.equalsIgnoreCase("Retry")){
                        loadHolidays();
                    }
                }
            });
            setUpViews();
        }
        return rootView;
    }

    private void setUpViews()
    {
        setHasOptionsMenu(true);
        showFab(false);
        if(getActivity() != null)
        {
            setToolbarTitle(getActivity().getString(R.string.label_request_finance));
        }
        userFunctions       = new UserFunctions(getActivity());
        utilityFunctions    = new UtilityFunctions();
        calendarDateHelper  = new CustomCalendarDateClass();
        // The adapter's holders receive the activity as their lifecycle owner, not this fragment.
        lifecycleOwner      = getActivity();
        token               = LocalStorage.getToken();
        dateInput           = rootView.findViewById(R.id.et_select_date);
        Button      submitBtn   = rootView.findViewById(R.id.bt_submit);
        amountInput       = rootView.findViewById(R.id.et_cash_amount);
        RadioGroup  optionsRadioGroup = rootView.findViewById(R.id.rg_cash_options);
        recyclerView        = rootView.findViewById(R.id.rv_list);
        parentLayout        = rootView.findViewById(R.id.rl_parent);

        //Update views
        parentLayout.setVisibility(View.GONE);
        // Starts disabled to match the default maximum-cash option; only onCheckedChanged enables
        // it.
        amountInput.setEnabled(false);

        //Add listener
        dateInput.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        optionsRadioGroup.setOnCheckedChangeListener(this);

        //Initialize recycler view
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerViewAdapter(getActivity(), bankItems, new RecyclerViewHolderCallBack() {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bank_list, parent, false);
                return new BankDataHolder(getActivity(), view,lifecycleOwner);
            }
        }, new RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object data, int position)
            {
                // Uses the kept values rather than reading the input, so the amount is
                // the one captured at the last option change or successful load.
                String amount="0.00";
                if(!radioFlag.equals("0")){
                    amount = cashAmount;
                }

                Bundle bundle = new Bundle();
                bundle.putString("selected_date",selectedDate);
                bundle.putString("amt",amount);
                bundle.putString("radioflag",radioFlag);
                // The position indexes bankItems directly, which works because the adapter
                // displays this same list. The cast requires the item to be Serializable at run
                // time.
                BankDataItem bankData = bankItems.get(position);
                bundle.putSerializable("bank_data",(Serializable) bankData);
                Fragment fragment = new SellerCashPlannerPaymentTabsFragment();
                fragment.setArguments(bundle);
                if (getActivity() != null) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // A row tap adds the tabs fragment on top of this one, while the automatic
                    // path after a submit replaces it.
                    fragmentTransaction.add(R.id.frame, fragment, "");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        //Initialize date picker dialog
        datePickerDialog  = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                Calendar calendar = Calendar.getInstance();
                // Time is set to midnight so that the Date.toString() text parsed on the next line
                // has a fixed time part.
                calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                // This local variable hides the field of the same name, so picking a date only
                // changes the text box; the field is read from it on submit or after a load.
                String selectedDate = UtilityFunctions.formatDate(parseDateFormat, displayDateFormat, calendar.getTime().toString());
                dateInput.setText(selectedDate);
            }
        }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Starts the load chain; the progress bar shown here is hidden only at the end of the
        // chain or on an error.
        loadHolidays();
    }

    private void loadHolidays()
    {
        HashMap<String, String> params = new HashMap<>();
        showProgressBar(true,rootView);
        // The endpoint takes no parameters; the auth token from LocalStorage is passed with it.
        userFunctions.apiCall(getActivity(), "holidayApi", false, Request.Method.GET, token, params, new UserFunctions.VolleyJSONCallback()
        {
            @Override
            public void onSuccess(int code, String response, String token)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    // A status value of "success" means the call worked; if the key is missing,
                    // the empty default skips configuration.
                    String msgStatus = jsonObject.has("error") ? jsonObject.getString("error") : "";
                    if(msgStatus.equalsIgnoreCase("success")){
                        String weekOffsJson = jsonObject.has("week_off") ? jsonObject.getString("week_off") : "";
                        // getJSONArray throws if holiday_list is missing, which goes to the catch
                        // block and shows the retry state.
                        JSONArray holidays = jsonObject.getJSONArray("holiday_list");
                        configureDatePicker(weekOffsJson, holidays);
                        // Clears any earlier error view once the status is "success".
                        updateErrorState(null);
                    } else {
                        showProgressBar(false,rootView);
                        updateErrorState("Some error occurred. Please try again later.");
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    showProgressBar(false,rootView);
                    updateErrorState("Some error occurred. Please try again later.");
                }
            }

            @Override
            public void onError(int code, VolleyError error)
            {
                showProgressBar(false,rootView);
                String errorStr = utilityFunctions.getErrorMessage(error);
                GlobalClass.msgDialogBox(getActivity(), errorStr).show();
                // Every failure shows a dialog, but only a lost connection also switches to the
                // retry empty state.
                if(error instanceof NoConnectionError){
                    updateErrorState("Please check your internet connection.");
                }
            }
        });
    }

    /**
     * Computing the selectable dates runs off the main thread; text updates are posted back to it,
     * and the follow-up runs in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private void configureDatePicker(String weekOffsJson, JSONArray holidays)
    {
        //Calculate min and max date
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                //Get min date i.e today's date
                Calendar minCalendar = Calendar.getInstance();
                minCalendar.add(Calendar.DATE, 0);
                // Zeroing the time fields turns today into midnight, so the lower bound includes
                // the whole of today.
                minCalendar.set(Calendar.HOUR_OF_DAY, 0);
                minCalendar.set(Calendar.MINUTE, 0);
                minCalendar.set(Calendar.SECOND, 0);
                minCalendar.set(Calendar.MILLISECOND, 0);

                //Set Max date as 31st December, 10 yrs from now
                Calendar maxCalendar = Calendar.getInstance();
                // The year is moved first and then the day and month are set. With a current year
                // Y, the maximum becomes 31 December of Y+10 at midnight.
                maxCalendar.add(Calendar.YEAR, 10);
                maxCalendar.set(Calendar.DATE, 31);
                maxCalendar.set(Calendar.MONTH, 11);
                maxCalendar.set(Calendar.HOUR_OF_DAY, 0);
                maxCalendar.set(Calendar.MINUTE, 0);
                maxCalendar.set(Calendar.SECOND, 0);
                maxCalendar.set(Calendar.MILLISECOND, 0);
                long nextYearMills = maxCalendar.getTimeInMillis();

                //Set max date
                datePickerDialog.setMaxDate(maxCalendar);

                //Set selectable dates
                Calendar[] selectableCalendar = calendarDateHelper.getCalendarSelectableDates(minCalendar, nextYearMills, weekOffsJson, holidays);
                datePickerDialog.setSelectableDays(selectableCalendar);
                final String dateStr = UtilityFunctions.formatDate(parseDateFormat, displayDateFormat, minCalendar.getTime().toString());
                if (getActivity() != null)
                {
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // This first post shows today's date. The post queued below runs after
                            // it and overwrites the text, so onPostExecute sees the second value.
                            dateInput.setText(dateStr);
                        }
                    });
                }

                //Set min date
                minCalendar = calendarDateHelper.getValidDate(selectableCalendar);
                datePickerDialog.setMinDate(minCalendar);
                final String minDateStr = UtilityFunctions.formatDate(parseDateFormat, displayDateFormat, minCalendar.getTime().toString());
                if (getActivity() != null)
                {
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            dateInput.setText(minDateStr);
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid)
            {
                super.onPostExecute(aVoid);
                // Posts from runOnUiThread are queued before onPostExecute on the main thread, so
                // this reads the valid minimum date set just above.
                selectedDate = dateInput.getText().toString();
                parentLayout.setVisibility(View.VISIBLE);
                // An empty list means no earlier results, so the first load runs with an empty tag
                // and does not navigate. Otherwise the existing rows are kept and the spinner is
                // stopped.
                if(bankItems.size() == 0){
                    loadBankList("");
                } else {
                    showProgressBar(false,rootView);
                }
            }
        }.execute();
    }

    private void loadBankList(final String frm)
    {
        HashMap<String, String> params = new HashMap<>();
        // Spaces are removed so the date can form one path segment; for example "dd MMM yyyy" text
        // becomes "ddMMMyyyy". The field stays changed until a successful response sets it back.
        selectedDate=selectedDate.replace(" ","");
        userFunctions.apiCall(getActivity(), "seller/BankList/" + selectedDate, false, Request.Method.GET, token, params, new UserFunctions.VolleyJSONCallback()
        {
            @Override
            public void onSuccess(int code, String response, String token)
            {
                //release items, if any
                bankItems.clear();
                Log.e("CP Response", "Bank list: " + response);
                try
                {
                    JSONObject mainObject = new JSONObject(response);
                    // Both keys are read with getString, so a response missing either one throws
                    // and shows the retry state.
                    String msgStatus = mainObject.getString("error");
                    String msgTxt    = mainObject.getString("msg");
                    if(msgStatus.equalsIgnoreCase("success"))
                    {
                        // On success "msg" holds the bank array, while on failure it holds the
                        // text shown in the toast.
                        JSONArray jsonArray = mainObject.getJSONArray("msg"); // Get all data
                        String currencySymbol = mainObject.getString("getDefaultSymbol");
                        if(jsonArray != null && jsonArray.length() > 0)
                        {
                            for(int i = 0 ; i < jsonArray.length() ; i++)
                            {
                                JSONObject dataMainObject = jsonArray.getJSONObject(i);
                                BankDataItem bankDataItem = new BankDataItem();
                                // Missing keys get defaults: "" for ids, names, limits and rates,
                                // and "0" for the clearance day.
                                bankDataItem.setBankId(dataMainObject.has("bankId") ? dataMainObject.getString("bankId") : "");
                                bankDataItem.setBanks_clearance_day(dataMainObject.has("banks_clearance_day") ? dataMainObject.getString("banks_clearance_day") : "0");
                                bankDataItem.setBankname(dataMainObject.has("bankName") ? dataMainObject.getString("bankName") : "");
                                bankDataItem.setBank_available_limit(dataMainObject.has("bank_available_limit") ? dataMainObject.getString("bank_available_limit") : "");
                                bankDataItem.setDiscount_rate(dataMainObject.has("discount_rate") ? dataMainObject.getString("discount_rate") : "");
                                bankDataItem.setEligibleLoanAmt(dataMainObject.has("EligibleLoanAmt") ? dataMainObject.getString("EligibleLoanAmt") : "");
                                bankDataItem.setSeller_available_limit(dataMainObject.has("seller_available_limit") ? dataMainObject.getString("seller_available_limit") : "");
                                // The configurations value is a JSON document stored as a string,
                                // so it is parsed again. If it is present, both sub-objects must
                                // exist or the whole response fails.
                                String configurationString = dataMainObject.has("configurations") ? dataMainObject.getString("configurations") : "";
                                if(!configurationString.equalsIgnoreCase("")){
                                    JSONObject configuration = new JSONObject(configurationString);
                                    JSONObject basicConfiguration = configuration.getJSONObject("basic_configuration");
                                    bankDataItem.setBank_min_dis_days(basicConfiguration.has("min_dis_days") ? basicConfiguration.getString("min_dis_days") : "");
                                    JSONObject reverseFactoringConfig = configuration.getJSONObject("reverse_factoring_configuration");
                                    bankDataItem.setMin_dis_days(reverseFactoringConfig.has("min_dis_days") ? reverseFactoringConfig.getString("min_dis_days") : "0");
                                    bankDataItem.setMax_dis_days(reverseFactoringConfig.has("max_dis_days") ? reverseFactoringConfig.getString("max_dis_days") : "0");
                                }
                                // The response gives one currency symbol, which is copied onto
                                // every item so each row can show it.
                                bankDataItem.setCurrency_symbol(currencySymbol);
                                bankItems.add(bankDataItem);
                            }
                        }
                        // Reads the typed amount again at load time, so an amount typed after
                        // choosing the specific option is included.
                        cashAmount = !(radioFlag.equals("0")) ? amountInput.getText().toString() : "0.00";
                        // Restores the display-form date with spaces, which the bundle below
                        // passes on.
                        selectedDate = dateInput.getText().toString();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), msgTxt, Toast.LENGTH_LONG).show();
                    }

                    //notify items
                    adapter.notifyDataSetChanged();
                    // Only a submit navigates by itself, and only when at least one bank came
                    // back; the first bank in response order is used.
                    if(frm.equalsIgnoreCase("Goinside") && bankItems.size()!=0)
                    {
                        String amount="0.00";
                        if(!radioFlag.equals("0"))
                        {
                            amount = cashAmount;
                        }

                            Bundle bundle = new Bundle();
                            bundle.putString("selected_date", selectedDate);
                            bundle.putString("amt", amount);
                            bundle.putString("radioflag", radioFlag);
                            BankDataItem bankData = bankItems.get(0);
                            bundle.putSerializable("bank_data", (Serializable) bankData);
                            Fragment fragment = new SellerCashPlannerPaymentTabsFragment();
                            fragment.setArguments(bundle);
                            if (getActivity() != null) {
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                // Replacing, unlike the row tap, takes this fragment out of the
                                // frame; addToBackStack lets Back bring it back.
                                fragmentTransaction.replace(R.id.frame, fragment, "");
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }

                    }
                    showProgressBar(false,rootView);
                    updateErrorState(null);
                }
                catch (JSONException e)
                {
                    showProgressBar(false,rootView);
                    updateErrorState("Some error occurred. Please try again later.");
                }
            }

            @Override
            public void onError(int code, VolleyError error)
            {
                showProgressBar(false,rootView);
                String errorStr = utilityFunctions.getErrorMessage(error);
                GlobalClass.msgDialogBox(getActivity(), errorStr).show();
                if(error instanceof NoConnectionError)
                {
                    updateErrorState("Please check your internet connection.");
                }
            }
        });
    }

    private void updateErrorState(String error)
    {
        // Returns early once the fragment is detached, so a late network callback does not touch
        // the views.
        if(getActivity() == null){
            return;
        }
        // A non-null message hides the list and shows the message with a "Retry" action, which the
        // onBtnClick callback turns into a new holiday request. A null message shows the list and
        // hides the empty state.
        if(error != null){
            recyclerView.setVisibility(View.GONE);
            emptyStateManager.setMessage(error);
            emptyStateManager.setActionButton("Retry");
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyStateManager.hide();
        }
    }

    @Override
    public void onResume()
    {
        // Sets the FAB and toolbar title again each time the fragment resumes, such as on
        // returning from the payment tabs.
        super.onResume();
        if(getActivity() != null){
            showFab(false);
            setToolbarTitle(getActivity().getString(R.string.label_request_finance));
        }
    }
}
