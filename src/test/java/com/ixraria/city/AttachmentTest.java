package com.ixraria.city;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixraria.city.fragment.AttachmentFragment;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.utilities.UtilityFunctions;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/** The attachments of a PO, reached as the seller does: Purchase Orders, a row, its paper clip. */
public class AttachmentTest extends AppTestBase {

    /** POs of the seller's first PO tab (seeded by the PO part): one with two attachments, one with none. */
    static final String PO_WITH_TWO = "8b0c7a52-3f1e-4c6d-9a21-5d4e0b8f2a01";
    static final String PO_WITH_NONE = "8b0c7a52-3f1e-4c6d-9a21-5d4e0b8f2a02";

    private MainActivity main;

    /** Logs in as the seller, opens Purchase Orders on the dashboard, taps the PO's row and its paper clip; returns the page. */
    private View openAttachments(String poUuid) throws Exception {
        main = loginAs("seller@city.test", "Seller@123");
        String number = server.store.find("pos", "uuid", poUuid).getString("purchase_order_number");
        tapText(frame(), "Purchase Orders");
        waitFor(() -> viewWithText(frame(), number) != null);
        View row = viewWithText(frame(), number);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        waitFor(() -> viewWithText(frame(), "\uf0c6") != null);
        tapText(frame(), "\uf0c6");
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof AttachmentFragment
                && (viewWithText(frame(), app().getString(R.string.a4_msg_no_attachments)) != null
                || ((RecyclerView) frame().findViewById(R.id.recyclerView)).getChildCount() > 0));
        return frame();
    }

    private View frame() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
    }

    private View rowOf(View page, String name) {
        View row = viewWithText(page, name);
        assertNotNull("no row " + name, row);
        return (View) row.getParent();
    }

    @Test
    public void aPoListsItsTwoAttachmentsAndOneDownloadsIntactAndOpens() throws Exception {
        View page = openAttachments(PO_WITH_TWO);
        rowOf(page, "po_drawing_802.png");
        View row = rowOf(page, "po_terms_801.pdf");

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        row.findViewById(R.id.tv_download).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("com.ixraria.city.fileprovider", open.getData().getAuthority());
        File file = new File(UtilityFunctions.getFileExternalStorageDirectory(), "city/po_terms_801.pdf");
        JSONObject seeded = server.store.find("attachments", "name", "po_terms_801.pdf");
        assertArrayEquals(Base64.getDecoder().decode(seeded.getString("content")), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void deletingAnAttachmentLeavesTheOther() throws Exception {
        View page = openAttachments(PO_WITH_TWO);
        rowOf(page, "po_drawing_802.png").findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
