/*
 * Lists the attachments of one PO or invoice. onCreate reads the arguments once; onCreateView
 * builds the empty-state helper and the list and then calls loadAttachments, which asks the
 * repository for the PO or invoice detail and, on its answer, fills the shared list or shows an
 * error. The adapter, its holders and this fragment all work on that one list: a holder that
 * removes a row fires onItemRangeRemoved, which brings back the empty state once the list is
 * empty. The empty state's retry button calls loadAttachments again.
 */
package com.ixraria.city.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixraria.city.R;
import com.ixraria.city.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.ixraria.city.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.ixraria.city.genericRecyclerview.RecyclerViewAdapter;
import com.ixraria.city.genericRecyclerview.RecyclerViewHolder;
import com.ixraria.city.holder.AttachmentHolder;
import com.ixraria.city.updated.data.model.AttachmentData;
import com.ixraria.city.updated.data.model.Invoice;
import com.ixraria.city.updated.data.model.PO;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.data.repository.Status;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.utilities.EmptyStateManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Purpose    : The attachments of a PO, an invoice or a payment instruction (the PI's invoice).
 *              Loads the PO / invoice detail for the uuid in the arguments and lists its
 *              "poAttachments" / "invoiceAttachments" through holder.AttachmentHolder, which
 *              downloads, opens and deletes a file for the page type in "from_page".
 * Arguments  : "from_page" (UrlRepo.get*AttachmentPageType()), and "po_id" + "po_uuid" for a PO
 *              or "invoice_id" + "invoice_uuid" for an invoice / PI.
 */
public class AttachmentFragment extends BaseFragment {

    private View rootView;
    private EmptyStateManager emptyStateManager;
    private RecyclerViewAdapter adapter;
    /**
     * Shared with the adapter and its holders; it is refilled in place with clear and addAll,
     * never reassigned, so the adapter always sees the same list.
     */
    private final ArrayList<AttachmentData> attachments = new ArrayList<>();

    private String fromPage = "";
    private String uuid = "";
    /**
     * True when the arguments hold "po_id"; otherwise the uuid is read and requested as an
     * invoice's.
     */
    private boolean isPO;

    public AttachmentFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Only the presence of "po_id" counts, not its value; with no arguments uuid stays ""
            // and loading shows the error without retry.
            isPO = arguments.containsKey("po_id");
            fromPage = arguments.getString("from_page", "");
            uuid = arguments.getString(isPO ? "po_uuid" : "invoice_uuid", "");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_attachment, container, false);
        setHasOptionsMenu(true);
        showFab(false);

        // The callback reads the field, which is already set by the time its button can be tapped.
        emptyStateManager = EmptyStateManager.setUpInFragment(rootView, (AppCompatActivity) getActivity(),
                new EmptyStateManager.ActionBtnCallBack() {
                    @Override
                    public void onBtnClick(String actionText) {
                        emptyStateManager.hide();
                        loadAttachments();
                    }
                });

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new RecyclerViewAdapter(getActivity(), attachments, new RecyclerViewHolderCallBack() {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attachment, parent, false);
                // The holder gets the adapter so it can remove its own row, which triggers the
                // observer below.
                return new AttachmentHolder(row, getActivity(), adapter, true, fromPage);
            }
        }, new RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object item, int position) {
                // a row does nothing itself: its download and delete icons act
            }
        });
        // the holder removes a deleted file from the list: show the empty state after the last one
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                showEmptyStateIfNone();
            }
        });
        recyclerView.setAdapter(adapter);

        loadAttachments();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume so the title comes back when the user returns from another screen.
        setToolbarTitle(R.string.a4_title_attachments);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem search = menu.findItem(R.id.action_search);
        if (search != null) {
            search.setVisible(false);
        }
        MenuItem chat = menu.findItem(R.id.action_chat);
        if (chat != null) {
            chat.setVisible(false);
        }
    }

    /**
     * Reads the PO or invoice detail (the same request as PODetail / InvoiceDetail) and shows the
     * attachments it carries.
     */
    private void loadAttachments() {
        if (uuid == null || uuid.isEmpty()) {
            // nothing to ask the server for: no retry
            showError(null, false);
            return;
        }
        showProgressBar(true, rootView);
        // Observing with the view's lifecycle owner drops the observer when the view is destroyed,
        // so a late answer does not touch views that are gone.
        Repository repository = new Repository();
        HashMap<String, String> params = new HashMap<>();
        LiveData<Resource<JSONObject>> detail = isPO
                ? repository.getSinglePODetail(getActivity(), uuid, params)
                : repository.getSingleInvoiceDetail(getActivity(), uuid, params);
        detail.observe(getViewLifecycleOwner(), new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> resource) {
                // Progress is hidden on every answer; a null resource, ERROR status or null data
                // all count as failure, and a server message is passed on when there is one.
                showProgressBar(false, rootView);
                if (resource == null || resource.status == Status.ERROR || resource.data == null) {
                    showError(resource != null ? resource.message : null, true);
                } else if (isPO) {
                    // The whole detail is parsed, but only its attachment list is used.
                    showAttachments(new PO(resource.data).poAttachmentsList);
                } else {
                    showAttachments(new Invoice(resource.data).invoiceAttachmentsList);
                }
            }
        });
    }

    private void showAttachments(ArrayList<AttachmentData> list) {
        attachments.clear();
        attachments.addAll(list);
        adapter.notifyDataSetChanged();
        showEmptyStateIfNone();
    }

    private void showEmptyStateIfNone() {
        // A removal can be reported while the fragment is detached, and getString needs it
        // attached.
        if (!isAdded()) {
            return;
        }
        if (attachments.isEmpty()) {
            emptyStateManager.setMessage(getString(R.string.a4_msg_no_attachments));
            // No action button: an empty list is a result, not a failure, so there is nothing to
            // retry.
            emptyStateManager.setActionButton(null);
        } else {
            emptyStateManager.hide();
        }
    }

    private void showError(String message, boolean canRetry) {
        // Clears old rows so an error never shows next to stale attachments.
        attachments.clear();
        adapter.notifyDataSetChanged();
        // A null or empty message falls back to the generic text, e.g. a null resource shows
        // a4_msg_attachments_unavailable.
        emptyStateManager.setMessage(message == null || message.isEmpty()
                ? getString(R.string.a4_msg_attachments_unavailable) : message);
        emptyStateManager.setActionButton(canRetry ? getString(R.string.label_retry_l1) : null);
    }
}
