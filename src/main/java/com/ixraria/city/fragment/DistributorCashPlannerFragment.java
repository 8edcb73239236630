/*
 * Shows the cash planner's bank list for a distributor. Setup fetches the holiday API, then an
 * AsyncTask hands the week-off value and holiday list to customCalendar and turns its chosen date
 * into selectedDate. Once that finishes, and only while the list is empty, it requests the bank
 * list for that date. The parsed rows go into bankDataItems, the same list the adapter reads, and
 * tapping a row opens DistributorCashPlannerInvoiceTabsFragment on top for that bank. The progress
 * bar goes on when the holiday request starts and goes off when a request fails or the bank list
 * answers. The empty state's Retry button restarts the whole chain from the holiday request.
 */
package com.ixraria.city.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributorCashPlannerFragment extends BaseFragment {
    private UserFunctions userFunctions;
    private UtilityFunctions utilityFunctions;
    private CustomCalendarDateClass customCalendar;
    private String token;
    private RelativeLayout parentLayout;
    private RecyclerView recyclerView;
    private View rootView;
    private EmptyStateManager emptyStateManager;

    private RecyclerViewAdapter adapter;
    /**
     * Final and never replaced, because the adapter holds this same instance; it is cleared and
     * refilled in place, then notifyDataSetChanged redraws it.
     */
    private final ArrayList<BankDataItem> bankDataItems = new ArrayList<>();
    /**
     * Written on the AsyncTask's background thread and read by loadBankList after onPostExecute;
     * loadBankList also overwrites it with its spaces removed.
     */
    private String selectedDate;
    private LifecycleOwner lifecycleOwner;
    private final String displayDatePattern = "dd MMM yyyy";
    /**
     * Matches the text that java.util.Date.toString() produces, so the Date from getValidDate can
     * be parsed back before it is reformatted.
     */
    private final String sourceDatePattern = "EEE MMM dd HH:mm:ss zzz yyyy";
    private String inputDatePattern = "yyyy-MM-dd";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_distributor_cash_planner, container, false);
        // Only an action text of "Retry", in any case, reloads. showErrorMessage sets that button,
        // while showEmptyState sets no button.
        emptyStateManager = EmptyStateManager.setUpInFragment(rootView,
                ((AppCompatActivity) getActivity()),
                new EmptyStateManager.ActionBtnCallBack() {
                    @Override
                    public void onBtnClick(String actionText) {
                        if (actionText.equalsIgnoreCase("Retry"))
                            loadHolidays();
                    }
                });
        setUpViews();
        return rootView;
    }

    private void setUpViews() {
        setHasOptionsMenu(true);
        showFab(false);
        if (getActivity() != null)
            setToolbarTitle(getActivity().getString(R.string.label_cash_planner));
        userFunctions = new UserFunctions(getActivity());
        utilityFunctions = new UtilityFunctions();
        customCalendar = new CustomCalendarDateClass();
        token = LocalStorage.getToken();
        // The host activity is cast to LifecycleOwner and handed to every BankDataHolder the
        // adapter creates.
        lifecycleOwner = (LifecycleOwner) getActivity();
        parentLayout = rootView.findViewById(R.id.rl_parent);
        recyclerView = rootView.findViewById(R.id.rv_list);
        // The parent layout stays hidden until computeValidDate's onPostExecute makes it visible.
        parentLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds a bottom gap of activity_vertical_margin below every row.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@androidx.annotation.NonNull Rect outRect, @androidx.annotation.NonNull View view, @androidx.annotation.NonNull RecyclerView parent, @androidx.annotation.NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
            }
        });
        adapter = new RecyclerViewAdapter(getActivity(), bankDataItems,
                new RecyclerViewHolderCallBack() {
                    @Override
                    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bank_list, parent, false);
                        return new BankDataHolder(getActivity(), view, lifecycleOwner);
                    }
                }, new RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object data, final int position) {
                Bundle bundle = new Bundle();
                // The tapped item is passed under "bank_data", the key the tabs fragment reads
                // back. The cast means BankDataItem must be Serializable, or putSerializable
                // fails.
                bundle.putSerializable("bank_data", (Serializable) bankDataItems.get(position));
                Fragment fragment = new DistributorCashPlannerInvoiceTabsFragment();
                fragment.setArguments(bundle);
                if (getActivity() != null) {
                    FragmentTransaction ft = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                    // add rather than replace keeps this list alive underneath, and addToBackStack
                    // lets Back pop the tabs fragment off to return here.
                    ft.add(R.id.frame, fragment, "");
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadHolidays();
    }

    /**
     * First step of the load chain: a GET to the holiday API with empty params and the stored
     * token. Success goes on to computeValidDate, and failures show an error state with Retry.
     */
    private void loadHolidays() {
        final HashMap<String, String> params = new HashMap<>();
        // The bar stays on through computeValidDate and is hidden only in the callbacks of this
        // request or of loadBankList.
        showProgressBar(true, rootView);
        userFunctions.apiCall(getActivity(), "distributor/holidayApi", false, Request.Method.GET, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onError(int requestCode, VolleyError error) {
                showProgressBar(false);
                String errorMessage = utilityFunctions.getErrorMessage(error);
                GlobalClass.msgDialogBox(getActivity(), errorMessage).show();
                // The error dialog appears for every failure; only NoConnectionError also swaps
                // the list for the empty state with Retry.
                if (error instanceof NoConnectionError)
                    showErrorMessage("Please check your internet connection.");
            }

            @Override
            public void onSuccess(int code, String result, String token) {
                if (result != null) {
                    try {
                        JSONObject resultJsonObj = new JSONObject(result);
                        // Defaults to "", so a response without an "error" key falls into the
                        // failure branch.
                        String errorVar = "";
                        if (resultJsonObj.has("error"))
                            errorVar = resultJsonObj.getString("error");
                        if (errorVar.equalsIgnoreCase("success")) {
                            String weekOff = "";
                            JSONArray holidayList;
                            // "week_off" is optional and stays "" when absent, but "holiday_list"
                            // is required: getJSONArray throws and the catch shows the generic
                            // error.
                            if (resultJsonObj.has("week_off")) {
                                weekOff = resultJsonObj.getString("week_off");
                            }
                            holidayList = resultJsonObj.getJSONArray("holiday_list");
                            computeValidDate(weekOff, holidayList);
                        } else {
                            showProgressBar(false);
                            showErrorMessage("Some error occurred. Please try again later.");
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showProgressBar(false);
                        showErrorMessage("Some error occurred. Please try again later.");
                        return;
                    }
                    // Runs as soon as the AsyncTask has started, before its background work is
                    // done. It hides any earlier error and shows the list area while the bank list
                    // is still pending.
                    showErrorMessage(null);
                } else {
                    showProgressBar(false);
                    showErrorMessage("Some error occurred. Please try again later.");
                }
            }
        });
    }

    /**
     * The anonymous AsyncTask keeps a reference to this fragment, which is why the leak lint
     * warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private void computeValidDate(final String weekOff, final JSONArray holidayList) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // minDate is tomorrow at exactly midnight: a run at 14:05 on any day gives
                // 00:00:00.000 of the next day.
                Calendar minDate = Calendar.getInstance();
                minDate.add(Calendar.DATE, 1);
                minDate.set(Calendar.HOUR_OF_DAY, 00);
                minDate.set(Calendar.MINUTE, 00);
                minDate.set(Calendar.SECOND, 00);
                minDate.set(Calendar.MILLISECOND, 00);
                // maxDate is December 31, ten years ahead, at midnight. add() fixes the year
                // first, and the day and month are resolved together on getTimeInMillis, so day 31
                // is not applied to a shorter current month.
                Calendar maxDate = Calendar.getInstance();
                maxDate.add(Calendar.YEAR, 10);
                maxDate.set(Calendar.DAY_OF_MONTH, 31);
                maxDate.set(Calendar.MONTH, 11);
                maxDate.set(Calendar.HOUR_OF_DAY, 00);
                maxDate.set(Calendar.MINUTE, 00);
                maxDate.set(Calendar.SECOND, 00);
                maxDate.set(Calendar.MILLISECOND, 00);
                long maxDateTimeMillis = maxDate.getTimeInMillis();
                // The selectable dates cover the range from minDate to maxDate, shaped by the
                // week-off value and holiday list. getValidDate then picks one of them, which
                // becomes the date sent for the bank list.
                Calendar[] selectableDates = customCalendar.getCalendarSelectableDates(minDate, maxDateTimeMillis, weekOff, holidayList);
                Calendar validMinDate = customCalendar.getValidDate(selectableDates);
                // The picked Date goes out as its toString() text and is reparsed with
                // sourceDatePattern. It is reformatted as "dd MMM yyyy": a two-digit day, a
                // three-letter month and a four-digit year.
                selectedDate = UtilityFunctions.formatDate(sourceDatePattern, displayDatePattern, validMinDate.getTime().toString());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread. The bank list is requested only while bankDataItems is
                // empty, so if items are already loaded nothing is requested.
                parentLayout.setVisibility(View.VISIBLE);
                if (bankDataItems.size() == 0)
                    loadBankList();
            }
        }.execute();
    }

    private void loadBankList() {
        final HashMap<String, String> params = new HashMap<>();
        // Removes the spaces so the date fits in one URL path segment, in the form ddMMMyyyy. The
        // field keeps the stripped value.
        selectedDate = selectedDate.replace(" ", "");
        userFunctions.apiCall(getActivity(), "distributor/BankList/" + selectedDate, false, Request.Method.GET, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onError(int requestCode, VolleyError error) {
                showProgressBar(false);
                String errorMessage = utilityFunctions.getErrorMessage(error);
                GlobalClass.msgDialogBox(getActivity(), errorMessage).show();
                if (error instanceof NoConnectionError)
                    showErrorMessage("Please check your internet connection.");
            }

            @Override
            public void onSuccess(int code, String result, String token) {
                // The progress bar is hidden and the list cleared before parsing, so any failure
                // below leaves no earlier rows behind.
                showProgressBar(false);
                bankDataItems.clear();
                Log.e("CP Response", "Bank list:: " + result);
                try {
                    JSONObject resultJsonObj = new JSONObject(result);
                    // Both "error" and "msg" are required; a missing key throws and is caught
                    // below. "msg" is read as text here for the failure toast and as an array
                    // below on success.
                    String errorVar = resultJsonObj.getString("error");
                    String msgVar = resultJsonObj.getString("msg");
                    // Clears any earlier error state before the response decides between the list
                    // and the no-data state.
                    showErrorMessage(null);
                    if (errorVar.equalsIgnoreCase("success")) {
                        JSONArray msgJsonArray = resultJsonObj.getJSONArray("msg");
                        String getDefaultSymbol = resultJsonObj.getString("getDefaultSymbol");
                        // An empty array shows the no-data icon with no action button instead of
                        // the list.
                        if (msgJsonArray.length() == 0) {
                            showEmptyState(true);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            showEmptyState(false);
                            recyclerView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < msgJsonArray.length(); i++) {
                                JSONObject jsonObject = msgJsonArray.getJSONObject(i);
                                BankDataItem bankDataItem = new BankDataItem();
                                // Each scalar field defaults to "" when its key is absent.
                                bankDataItem.setBankId(jsonObject.has("bankId") ? jsonObject.getString("bankId") : "");
                                bankDataItem.setBankname(jsonObject.has("bankName") ? jsonObject.getString("bankName") : "");
                                bankDataItem.setBank_available_limit(jsonObject.has("bank_available_limit") ? jsonObject.getString("bank_available_limit") : "");
                                bankDataItem.setDiscount_rate(jsonObject.has("discount_rate") ? jsonObject.getString("discount_rate") : "");
                                bankDataItem.setEligibleLoanAmt(jsonObject.has("EligibleLoanAmt") ? jsonObject.getString("EligibleLoanAmt") : "");
                                bankDataItem.setSeller_available_limit(jsonObject.has("seller_available_limit") ? jsonObject.getString("seller_available_limit") : "");
                                // The configurations value is read as text and parsed as its own
                                // JSON object. When it is present, both basic_configuration and
                                // reverse_factoring_configuration must exist, or the JSONException
                                // ends parsing of the whole list.
                                String configurations = "";
                                if (jsonObject.has("configurations"))
                                    configurations = jsonObject.getString("configurations");
                                if (!configurations.equalsIgnoreCase("")) {
                                    JSONObject configJsonObj = new JSONObject(configurations);
                                    JSONObject basic_configuration = configJsonObj.getJSONObject("basic_configuration");
                                    // The bank-level minimum defaults to "", while the
                                    // reverse-factoring minimum and maximum default to "0".
                                    String min_dis_days = "";
                                    if (basic_configuration.has("min_dis_days"))
                                        min_dis_days = basic_configuration.getString("min_dis_days");
                                    bankDataItem.setBank_min_dis_days(min_dis_days);
                                    JSONObject reverse_factoring_configuration = configJsonObj.getJSONObject("reverse_factoring_configuration");
                                    min_dis_days = "0";
                                    if (reverse_factoring_configuration.has("min_dis_days"))
                                        min_dis_days = reverse_factoring_configuration.getString("min_dis_days");
                                    bankDataItem.setMin_dis_days(min_dis_days);
                                    // min_dis_days is reused here to carry the max_dis_days value
                                    // into setMax_dis_days.
                                    min_dis_days = "0";
                                    if (reverse_factoring_configuration.has("max_dis_days"))
                                        min_dis_days = reverse_factoring_configuration.getString("max_dis_days");
                                    bankDataItem.setMax_dis_days(min_dis_days);
                                }
                                // Every row gets the same top-level getDefaultSymbol value as its
                                // currency symbol.
                                bankDataItem.setCurrency_symbol(getDefaultSymbol);
                                bankDataItems.add(bankDataItem);
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), msgVar, Toast.LENGTH_LONG).show();
                    }
                    // Runs on both branches, so a non-success response also redraws the
                    // now-cleared list as empty.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any JSON failure replaces the list with the generic message and a Retry
                    // button.
                    showErrorMessage("Some error occurred. Please try again later.");
                }
            }
        });
    }

    /**
     * A non-null message hides the list and shows it with a Retry button that restarts
     * loadHolidays; null shows the list and hides the empty state. Nothing happens while the
     * fragment is detached.
     */
    private void showErrorMessage(String errorMessage) {
        if (getActivity() == null)
            return;
        if (errorMessage != null) {
            recyclerView.setVisibility(View.GONE);
            emptyStateManager.setMessage(errorMessage);
            emptyStateManager.setActionButton("Retry");
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyStateManager.hide();
        }
    }

    /**
     * The no-data state shows the no_data_found icon with no button, so the user cannot retry from
     * it.
     */
    private void showEmptyState(boolean isVisible) {
        if (getActivity() == null)
            return;
        if (isVisible) {
            recyclerView.setVisibility(View.GONE);
            emptyStateManager.setIconRes(R.drawable.no_data_found);
            emptyStateManager.setActionButton(null);
        } else {
            emptyStateManager.hide();
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The activity's search action is hidden while this list is on screen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchViewMenuItem = menu.findItem(R.id.action_search);
        searchViewMenuItem.setVisible(false);
    }

    /**
     * Resets the toolbar title every time the fragment resumes, including when it returns to the
     * front.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null)
            setToolbarTitle(getActivity().getString(R.string.label_cash_planner));
    }
}
