/*
 * Row holder for a list of file attachments that shows the file name and offers download and
 * delete actions. The type string selects both the server folder used to build download URLs and
 * the endpoint path used for deletion. setData stores the bound item's name and id, which the
 * click handlers read later. Download checks storage permission, fetches the file in
 * FileDownloadTask into a city folder on external storage, then opens it. Delete asks for
 * confirmation, calls the server, and removes the row through the adapter when the reply reports
 * success.
 */
package com.ixraria.city.holder;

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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ixraria.city.R;
import com.ixraria.city.font_awesome.FontAwesome;
import com.ixraria.city.genericRecyclerview.RecyclerViewAdapter;
import com.ixraria.city.genericRecyclerview.RecyclerViewHolder;
import com.ixraria.city.updated.data.API.APIConstants;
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

public class AttachmentHolder extends RecyclerViewHolder implements View.OnClickListener {

    /**
     * Used only to remove this row after a successful delete.
     */
    private final RecyclerViewAdapter adapter;


    private final Context context;
    /**
     * Server folder for this type, set once in setFilePath and put after the file domain when
     * downloading.
     */
    private String filePath;

    private boolean showDownload = false;
    private final String type;
    private TextView fileNameView;
    private String fileName;
    private UtilityFunctions utilityFunctions;
    /**
     * Id of the bound item, sent in the delete request and checked again when the reply arrives.
     */
    private String fileId;
    private UserFunctions userFunctions;
    private String deleteUrlPath;
    private String token;

    private final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public AttachmentHolder(View itemView, Context context, RecyclerViewAdapter adapter, boolean showDownload, String type) {
        super(itemView);
        this.context = context;
        this.adapter = adapter;
        this.showDownload = showDownload;
        this.type = type;
        initViews();
    }


    /**
     * Maps the type to its delete endpoint path and starts the request; a type not listed here
     * sends nothing.
     */
    private void setDeleteUrl(){
        switch (type) {
            case "buyer_po":
                deleteUrlPath = "buyer/po/deleteAttachment/";
                deleteFile();
                break;
            case "buyer_invoice":
                deleteUrlPath = "buyer/po/deleteAttachment/";
                deleteFile();
                break;
            case "buyer_seller_view_po":
                deleteUrlPath = "anchor/po/deleteAttachment/";
                deleteFile();
                break;
            case "buyer_seller_view_invoice":
                deleteUrlPath = "anchor/invoice/deleteAttachment/";
                deleteFile();
                break;
            case "seller_po":
                deleteUrlPath = "seller/po/deleteAttachment/";
                deleteFile();
                break;
            case "seller_invoice":
                deleteUrlPath = "seller/invoice/deleteAttachment/";
                deleteFile();
                break;
            case "distributor_po":
                deleteUrlPath = "distributor/po/deleteAttachment/";
                deleteFile();
                break;
            case "distributor_invoice":
                deleteUrlPath = "distributor/po/deleteAttachment/";
                deleteFile();
                break;
        }
    }


    private void showDeleteConfirmation() {
        String delete = context.getResources().getString(R.string.action_delete);
        String cancel = context.getResources().getString(R.string.action_cancel);
        // The confirm_file_delete string is formatted with the file name as its argument.
        String deleteText = String.format(context.getResources().getString(R.string.confirm_file_delete),fileName);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        alert.setCancelable(false);
        alert.setMessage(deleteText).setPositiveButton(delete, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {
                setDeleteUrl();
            }
        }).setNegativeButton(cancel,new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        AlertDialog al=alert.create();
        al.show();
    }

    private void deleteFile() {
        HashMap<String, String> params = new HashMap<>();

        // The id is captured before the asynchronous call because the holder can be rebound to
        // another item before the reply arrives.
        final String requestedId = fileId;
        // The URL is the endpoint path with the id appended, sent as a GET with the stored token
        // and an empty parameter map.
        userFunctions.apiCall(context, deleteUrlPath + requestedId, true, Request.Method.GET, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess( int statusCode, String response,String message) {
                Log.e("Delete Attachment API", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("error");
                    // The reply's error field holds the word success when the delete worked; any
                    // other value, or a reply that is not JSON, shows a generic error toast.
                    if (msg.equals("success")) {
                        // remove from the recycler view
                        int position = getAdapterPosition();
                        // The row is removed only if it still has a position and still shows the
                        // deleted file; otherwise a late reply would remove whatever item the
                        // recycled holder now displays.
                        if (position != RecyclerView.NO_POSITION && TextUtils.equals(requestedId, fileId))
                            adapter.deleteItem(position);
                        Toast.makeText(context,"File deleted successfully", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(context,"Some error occurred", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context,"Some error occurred", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(int statusCode, VolleyError error) {
                Toast.makeText(context,"Some error occurred", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Runs from the constructor, so views, helpers, token and filePath are ready before the first
     * setData or click.
     */
    private void initViews() {
        utilityFunctions = new UtilityFunctions();
        userFunctions = new UserFunctions(context);
        token = LocalStorage.getToken();

        fileNameView = itemView.findViewById(R.id.tv_file_name);
        TextView downloadView = itemView.findViewById(R.id.tv_download);
        TextView deleteView = itemView.findViewById(R.id.tv_delete);

        FontAwesome.setIcon(context, "\uf1f8", deleteView);
        FontAwesome.setIcon(context, "\uf06e", downloadView);

        downloadView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        // The download action is hidden when showDownload is false; the delete view keeps its
        // layout visibility.
        if (showDownload)
            downloadView.setVisibility(View.VISIBLE);
        else
            downloadView.setVisibility(View.GONE);

        setFilePath();

    }

    private void setFilePath() {
        switch (type) {
            case "seller_po":
                filePath = "uploads/purchase_order/";
                break;
            case "buyer_po":
                filePath = "uploads/purchase_order/";
                break;
            case "buyer_invoice":
                filePath = "uploads/invoices/";
                break;
            case "buyer_seller_view_po":
                filePath = "uploads/purchase_order/";
                break;
            case "buyer_seller_view_invoice":
                filePath = "uploads/invoices/";
                break;
            case "seller_invoice":
                filePath = "uploads/invoices/";
                break;
            case "distributor_po":
                filePath = "uploads/purchase_order/";
                break;
            case "distributor_invoice":
                filePath = "uploads/invoices/";
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_download) {
            // Without both storage permissions the tap only requests them, on API 23 and later,
            // and downloads nothing; the user must tap again after granting.
            if (utilityFunctions.isPermissionGranted(context, PERMISSIONS)) {
                // File domain, then the type's folder, then the name; a seller_invoice row, for
                // example, fetches the domain plus uploads/invoices/ plus the file name.
                String url = APIConstants.getFileDomain() + filePath + fileName;
                new FileDownloadTask().execute(url, fileName);
            } else {
                //If the app has not the permission then ask for the permission
                if (Build.VERSION.SDK_INT >= 23)
                    UtilityFunctions.requestPermission(context, 1, PERMISSIONS);
            }
        } else if (id == R.id.tv_delete) {
            showDeleteConfirmation();
        }

    }


    @Override
    protected void setData(Context context, Object o) {
        super.setData(context, o);
        // Items that are not AttachmentData leave the previous name and id in place.
        if (o instanceof AttachmentData) {
            AttachmentData item = (AttachmentData) o;
            fileName = item.name;
            fileId = item.id;
            Log.e("FILENAME", fileName);
            fileNameView.setText(fileName);
        }
    }


    /**
     * Canonical paths remove .. segments and symbolic links, and the trailing separator stops a
     * sibling such as city2/a from passing as inside city. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Looks in the same city folder the download task writes to; the containment check stops a
     * file name with .. from reaching outside it.
     */
    private void openFile() {
        File dir = new File(UtilityFunctions.getFileExternalStorageDirectory() + "/city/");
        File file = new File(UtilityFunctions.getFileExternalStorageDirectory() + "/city/" + fileName);
        if (isInsideFolder(dir, file) && file.exists()) {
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
     * Takes the URL and the file name, in that order; onPreExecute and onPostExecute run on the
     * main thread around the background download.
     */
    class FileDownloadTask extends AsyncTask<String, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Downloading...");
            progressDialog.setCancelable(false);
            if (progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
            String url = strings[0];
            String fileName = strings[1];

            String Download_Path = UtilityFunctions.getFileExternalStorageDirectory().toString();
            Log.e("download", Download_Path);
            File dir = new File(Download_Path, "city");
            // mkdir creates only the last folder and its result is ignored, so an existing folder
            // is fine.
            dir.mkdir();
            File file = new File(dir, fileName);
            // A name that resolves outside the folder skips the download; onPostExecute still
            // runs, and openFile then reports the file as not available.
            if (!isInsideFolder(dir, file)) {
                return null;
            }
            try {
                // A failure to create the file is only logged, and the download is still
                // attempted.
                file.createNewFile();
            } catch (IOException ex) {
                progressDialog.dismiss();
                ex.printStackTrace();
            }
            FileDownloader.downloadFile(url, file);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // Opening follows as soon as the task ends; if nothing was written, openFile shows its
            // not-available message.
            openFile();
        }
    }

}
