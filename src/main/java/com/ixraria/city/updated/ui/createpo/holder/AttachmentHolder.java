/*
 * Binds one attachment row in a KRecyclerViewAdapter list and handles its download and delete
 * buttons. setData stores the file name and id that both actions read, so they act on the most
 * recently bound attachment. The document type given at construction fixes the download folder
 * prefix and, on a confirmed delete, the endpoint that receives a GET request carrying the stored
 * token; on success the row is removed from the adapter. Download runs an AsyncTask that writes
 * into a "Trade Documents" folder under external storage and opens the file once the task
 * finishes.
 */
package com.ixraria.city.updated.ui.createpo.holder;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewAdapter;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.ixraria.city.R;
import com.ixraria.city.font_awesome.FontAwesome;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.AttachmentData;
import com.ixraria.city.utilities.FileDownloader;
import com.ixraria.city.utilities.FileOpen;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentHolder extends KRecyclerViewHolder implements View.OnClickListener {

    /**
     * Used only to remove this row after a successful delete.
     */
    KRecyclerViewAdapter adapter;
    /**
     * Set by setData and null until the holder is first bound to an AttachmentData.
     */
    private String fileName, attachmentId;

    private Context context;
    /**
     * Read once in initViews, so a later token change is not picked up by this holder.
     */
    private String token;
    private String uploadPath;
    private String deletePath;

    /**
     * When false, initViews hides the download button.
     */
    private boolean downloadEnabled = false;

    private final String documentType;

    private TextView fileNameView;

    /**
     * Both storage permissions must be granted before a download starts, and both are requested
     * together when they are missing.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private UserFunctions userFunctions;
    private UtilityFunctions utilityFunctions;

    /**
     * initViews runs last because it reads context and documentType, which must already be
     * assigned.
     */
    public AttachmentHolder(@NonNull View itemView, boolean downloadEnabled, Context context, KRecyclerViewAdapter adapter, String documentType) {
        super(itemView);
        this.downloadEnabled = downloadEnabled;
        this.documentType = documentType;
        this.context = context;
        this.adapter = adapter;
        initViews();
    }

    /**
     * attachmentId is captured before the asynchronous call so the response can tell whether this
     * holder was rebound to another attachment meanwhile. The request is a GET with an empty
     * parameter map, sent to deletePath followed by that id.
     */
    private void sendDeleteRequest() {
        HashMap params = new HashMap<>();
        final String requestedId = attachmentId;
        userFunctions.apiCall(context, deletePath + requestedId, true, Request.Method.GET, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int code, String response, String token) {
                Log.e("Delete Attachment API", "" + response);
                try {
                    JSONObject objRes = new JSONObject(response);
                    // Success is signalled by the "error" field being "success"; a missing field
                    // throws JSONException, which is reported like any other failure.
                    String errorResponse = objRes.getString("error");
                    if (null != errorResponse && errorResponse.equals("success")) {

                        int position = getAdapterPosition();
                        // The row is removed only if the holder is still attached and still shows
                        // the same attachment. Otherwise the list is left as it is, but success is
                        // still reported.
                        if (position != RecyclerView.NO_POSITION && TextUtils.equals(requestedId, attachmentId)) {
                            adapter.deleteItem(position);
                        }
                        Toast.makeText(context, "File deleted successfully", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "Some error occurred", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Some error occurred", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(int id, VolleyError error) {
                Toast.makeText(context, "Some error occurred", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Non-cancelable, so only Delete or Cancel closes the dialog. Delete starts the request and
     * Cancel dismisses without one. The message is the confirm text filled with the current file
     * name.
     */
    private void showDeleteConfirmation() {
        String buttonDelete = context.getResources().getString(R.string.action_delete);
        String buttonCancel = context.getResources().getString(R.string.action_cancel);
        String message = String.format(context.getResources().getString(R.string.confirm_file_delete), fileName);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        builder.setMessage(message);

        builder.setPositiveButton(buttonDelete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteAttachment();
            }
        });
        builder.setNegativeButton(buttonCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Picks the endpoint prefix from documentType and sends the request; an unrecognised type
     * sends nothing and shows no message.
     */
    private void deleteAttachment() {
        switch (documentType) {
            case "buyer_po":
                deletePath = "buyer/po/deleteAttachment/";
                sendDeleteRequest();
                break;
            case "distributor_po":
                deletePath = "distributor/po/deleteAttachment/";
                sendDeleteRequest();
                break;
            case "seller_po":
                deletePath = "seller/po/deleteAttachment/";
                sendDeleteRequest();
                break;
            case "buyer_seller_view_po":
                deletePath = "anchor/po/deleteAttachment/";
                sendDeleteRequest();
                break;
            case "buyer_invoice":
                deletePath = "buyer/po/deleteAttachment/";
                sendDeleteRequest();
                break;
            case "seller_invoice":
                deletePath = "seller/invoice/deleteAttachment/";
                sendDeleteRequest();
                break;
            case "distributor_invoice":
                deletePath = "distributor/po/deleteAttachment/";
                sendDeleteRequest();
                break;
            case "buyer_seller_view_invoice":
                deletePath = "anchor/invoice/deleteAttachment/";
                sendDeleteRequest();
                break;
            default:
                break;
        }
    }

    /**
     * Helpers and the token are set up before the listeners are attached, so the first click
     * already has them. Both buttons share this holder as listener and are told apart by view id
     * in onClick.
     */
    private void initViews() {
        utilityFunctions = new UtilityFunctions();
        userFunctions = new UserFunctions(context);
        token = LocalStorage.getToken();

        fileNameView = itemView.findViewById(R.id.tv_file_name);
        TextView downloadView = itemView.findViewById(R.id.tv_download);
        TextView deleteView = itemView.findViewById(R.id.tv_delete);

        FontAwesome.setIcon(context, "\uf1f8", deleteView);
        FontAwesome.setIcon(context, "\uf019", downloadView);

        // add click listeners for download and delete
        downloadView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        downloadView.setVisibility(downloadEnabled ? View.VISIBLE : View.GONE);

        setUploadPath();
    }

    /**
     * Every purchase order type maps to the purchase_order folder and every invoice type to the
     * invoices folder; any other type leaves uploadPath null.
     */
    private void setUploadPath() {
        switch (documentType) {
            case "buyer_po":
            case "seller_po":
            case "buyer_seller_view_po":
            case "distributor_po":
                uploadPath = "uploads/purchase_order/";
                break;
            case "buyer_invoice":
            case "seller_invoice":
            case "buyer_seller_view_invoice":
                uploadPath = "uploads/invoices/";
                break;
            case "distributor_invoice":
                uploadPath = "uploads/invoices/";
                break;
        }
    }

    /**
     * Opens the file only if it exists and stays inside that folder; otherwise it shows "File not
     * available". An IOException from opening is only printed.
     */
    private void openDownloadedFile() {
        // same folder the download task writes into
        File folder = new File(utilityFunctions.getFileExternalStorageDirectory(), "Trade Documents");
        File file = new File(folder, fileName);

        if (isInsideFolder(folder, file) && file.exists()) {
            try {
                FileOpen.openFile(context, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "File not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares canonical paths with a trailing separator. A name such as "../x" that resolves
     * outside the folder returns false, and so do a sibling like "Trade Documents2" and the folder
     * itself. A canonicalisation error also returns false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_download:
                // Without both permissions, devices on Android 6.0 or later get a permission
                // request with code 1 and nothing is downloaded; older devices do nothing at all.
                if (utilityFunctions.isPermissionGranted(context, permissions)) {
                    DownloadTask downloadTask = new DownloadTask();
                    // The arguments are the URL, built as uploadPath plus file name, and then the
                    // local file name, in the order doInBackground reads them.
                    downloadTask.execute(uploadPath + fileName, fileName);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    UtilityFunctions.requestPermission(context, 1, permissions);
                }
                break;
            case R.id.tv_delete:
                showDeleteConfirmation();
                break;
        }
    }

    @Override
    protected void setData(Context context, Object data) {
        super.setData(context, data);

        // Only AttachmentData updates the stored name and id; any other data leaves the previous
        // values and text in place.
        if (data instanceof AttachmentData) {
            AttachmentData attachmentData = (AttachmentData) data;
            fileName = attachmentData.name;
            attachmentId = attachmentData.id;
            Log.e("FILENAME", fileName);
            fileNameView.setText(fileName);
        }
    }

    /**
     * onPreExecute runs on the UI thread, doInBackground off it, then onPostExecute back on the UI
     * thread; the progress dialog field is created in the first and dismissed in the last.
     */
    class DownloadTask extends AsyncTask<String, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(String... string) {
            String url = string[0];
            String fileName = string[1];
            String targetDir = utilityFunctions.getFileExternalStorageDirectory().toString();
            Log.e("download", targetDir);
            File folder = new File(targetDir, "Trade Documents");
            // mkdir's result is ignored, so a folder that already exists is fine.
            folder.mkdir();
            File file = new File(folder, fileName);
            // Names that resolve outside the folder stop the task early. onPostExecute still runs
            // and then shows "File not available", because openDownloadedFile repeats the same
            // check.
            if (!isInsideFolder(folder, file)) {
                return null;
            }

            try {
                file.createNewFile();
            } catch (IOException e) {
                progressDialog.dismiss();
                e.printStackTrace();
            }
            FileDownloader.downloadFile(url, file);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed first, and then the file is looked up again in the same
            // folder and opened if present.
            progressDialog.dismiss();
            openDownloadedFile();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Downloading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
