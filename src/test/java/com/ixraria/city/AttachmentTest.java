/*
 * Drives the attachment screen under Robolectric against the test server's store. Each test logs
 * in as the seller, goes from a dashboard menu to a PO or invoice row, and waits until the
 * attachment fragment shows either rows or its empty-state text. The main field set during that
 * navigation is what frame() and the activity-start checks read afterwards. A download is judged
 * by the ACTION_VIEW intent the app starts and by comparing the written file with the seeded
 * Base64 content. A deletion is judged by the confirm dialog, the toast and the records left in
 * the store.
 */
package com.ixraria.city;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixraria.city.fragment.AttachmentFragment;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.utilities.UtilityFunctions;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

/** The attachments of a PO or invoice, reached as the seller does: dashboard menu, a row, its paper clip. */
public class AttachmentTest extends AppTestBase {

    /**
     * POs of the seller's first PO tab (seeded by the PO part): one with two attachments, one with
     * none; an invoice of the seller's first invoice tab (invoice part) with one.
     */
    static final String PO_WITH_TWO = "po-0003-uuid";
    static final String PO_WITH_NONE = "po-0004-uuid";
    static final String INVOICE_WITH_ONE = "inv-1001-uuid";

    /**
     * Set by each openAttachments call at login, so frame() and shadowOf(main) work only after a
     * page has been opened.
     */
    private MainActivity main;

    /** FileProvider caches the folders it shares in a static map; each test here has new folders. */
    @Before
    public void forgetSharedFolders() throws Exception {
        // The field is private and static, hence the reflection and the null receiver. A cache
        // entry left from an earlier test could resolve the provider's authority against that
        // test's storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Finds the seeded PO by uuid and opens it through its purchase_order_number, because the list
     * shows numbers, not uuids.
     */
    private View openAttachments(String poUuid) throws Exception {
        return openAttachments("Purchase Orders", seeded("pos", poUuid).getString("purchase_order_number"));
    }

    private JSONObject seeded(String list, String uuid) throws Exception {
        JSONObject item = server.store.find(list, "uuid", uuid);
        assertNotNull(uuid + " is not in the seeded " + list, item);
        return item;
    }

    /** Logs in as the seller, opens the dashboard's menu, taps the row showing number and its paper clip; returns the page. */
    private View openAttachments(String menu, String number) throws Exception {
        // Each call logs in again and replaces main, so views and shadows from a previous login
        // must not be reused.
        main = loginAs("seller@city.test", "Seller@123");
        tapText(frame(), menu);
        // The list fills asynchronously, so the row is searched for again after the wait rather
        // than kept from the condition.
        waitFor(() -> rowShowing(frame(), number) != null);
        rowShowing(frame(), number).performClick();
        waitFor(() -> viewWithText(frame(), "\uf0c6") != null);
        tapText(frame(), "\uf0c6");
        // The page counts as ready only when the attachment fragment holds the frame and its
        // request has answered: either the empty-state string shows or the RecyclerView has at
        // least one child. Checking the fragment alone would return before the rows arrive.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof AttachmentFragment
                && (viewWithText(frame(), app().getString(R.string.a4_msg_no_attachments)) != null
                || ((RecyclerView) frame().findViewById(R.id.recyclerView)).getChildCount() > 0));
        return frame();
    }

    private View frame() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
    }

    /** The list row under root one of whose texts contains the given one, or null. */
    private static View rowShowing(View root, String text) {
        // A view matches only as a direct child of a RecyclerView, that is a whole row, and only
        // by substring on its joined texts. A number such as PO-1 would therefore also match a row
        // showing PO-10.
        if (root.getParent() instanceof RecyclerView && texts(root).contains(text)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View row = rowShowing(((ViewGroup) root).getChildAt(i), text);
            if (row != null) return row;
        }
        return null;
    }

    /**
     * The returned row is the name view's direct parent; the tests look up that file's download
     * and delete icons inside it by id.
     */
    private View rowOf(View page, String name) {
        View row = viewWithText(page, name);
        assertNotNull("no row " + name, row);
        return (View) row.getParent();
    }

    @Test
    public void aPoListsItsTwoAttachmentsOneDownloadsIntactAndOpensAndOneTheServerLostIsNotOpened() throws Exception {
        View page = openAttachments(PO_WITH_TWO);
        rowOf(page, "po_drawing_802.png");
        downloadAndOpen(page, "po_terms_801.pdf");

        // Deleting the PNG's record from the store leaves its row on screen but gives the server
        // nothing to serve.
        server.store.remove("attachments", server.store.find("attachments", "name", "po_drawing_802.png"));
        rowOf(page, "po_drawing_802.png").findViewById(R.id.tv_download).performClick();
        waitFor(() -> "File not available".equals(ShadowToast.getTextOfLatestToast()));
        // downloadAndOpen already took the PDF's intent off the queue, so any intent left here
        // would come from the failed download.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anInvoiceAttachmentDownloadsFromTheInvoiceFolder() throws Exception {
        View page = openAttachments("Invoices", seeded("invoices", INVOICE_WITH_ONE).getString("invoice_number"));
        downloadAndOpen(page, "invoice_scan_811.pdf");
    }

    /** Taps the file's download icon: the file lands in the app's folder as served and a viewer is asked to open it. */
    private void downloadAndOpen(View page, String name) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        rowOf(page, name).findViewById(R.id.tv_download).performClick();
        // peek leaves the started intent queued; getNextStartedActivity below takes it off, which
        // the first test's later assertNull depends on.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("com.ixraria.city.fileprovider", open.getData().getAuthority());
        File file = new File(UtilityFunctions.getFileExternalStorageDirectory(), "city/" + name);
        JSONObject seeded = server.store.find("attachments", "name", name);
        // Byte-for-byte equality with the seed's decoded Base64 content shows the file was written
        // intact.
        assertArrayEquals(Base64.getDecoder().decode(seeded.getString("content")), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void deletingAnAttachmentLeavesTheOther() throws Exception {
        View page = openAttachments(PO_WITH_TWO);
        rowOf(page, "po_drawing_802.png").findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row disappearing after the positive button is tapped shows the list was reloaded
        // without that file.
        waitFor(() -> viewWithText(frame(), "po_drawing_802.png") == null);

        assertEquals("File deleted successfully", ShadowToast.getTextOfLatestToast());
        assertNotNull(viewWithText(frame(), "po_terms_801.pdf"));
        assertEquals(1, server.store.attachmentsOf("po", PO_WITH_TWO).length());
    }

    @Test
    public void aPoWithoutAttachmentsShowsTheEmptyState() throws Exception {
        View page = openAttachments(PO_WITH_NONE);
        assertNotNull(viewWithText(page, app().getString(R.string.a4_msg_no_attachments)));
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recyclerView)).getChildCount());
    }
}
