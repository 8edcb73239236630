/*
 * Checks payment instructions reached from the dashboard by a buyer or a seller, and from a push.
 * A buyer approves one pending PI and rejects another, then opens a PI detail. A seller lists and
 * opens PIs, and a push opens the list filtered to one invoice. The list helpers open a dashboard
 * item, pick a tab and find rows by PI number. Every change goes through the test server, so each
 * step polls until the list or a toast reflects it.
 */
package com.ixraria.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixraria.city.fragment.PiDetailsFragment;
import com.ixraria.city.updated.ui.dashboard.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Payment instructions from the dashboard ("Payment Instructions", the seller's "Finance Status ") and a push. */
public class PaymentInstructionTest extends ListScreenTestBase {

    @Test
    public void aBuyerApprovesOnePendingPiAndRejectsAnotherWithARemark() throws Exception {
        open("buyer@city.test", "Buyer@123", "Payment Instructions");
        View created = tab("Created");
        waitFor(() -> row(created, "PI-3001") != null && row(created, "PI-3002") != null);
        // The row's action glyph opens the approve dialog, and its confirm button sends the
        // approval.
        action(created, "PI-3001", "\uf164");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> shownToast().equals("Payment instruction approved successfully."));
        // The "Created" tab is looked up again after the approval, and the approved PI must drop
        // out of it.
        View pending = tab("Created");
        waitFor(() -> row(pending, "PI-3001") == null && row(pending, "PI-3002") != null);

        action(pending, "PI-3002", "\uf165");
        // Rejecting with no remark is refused with the server's message, and the stored status of
        // the PI stays "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_reject).performClick();
        waitFor(() -> shownToast().equals("The reject remark field is required."));
        assertEquals("0", server.store.find("pis", "pi_number", "PI-3002").getString("status"));
        // The reject dialog is opened again, this time filled with a remark.
        action(pending, "PI-3002", "\uf165");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_remark)).setText("Amount disputed");
        dialog.findViewById(R.id.bt_reject).performClick();
        waitFor(() -> shownToast().equals("Payment instruction rejected successfully."));
        // After both actions each PI is listed under its new status tab.
        View rejected = tab("Rejected");
        waitFor(() -> row(rejected, "PI-3002") != null);
        View approved = tab("Approved");
        waitFor(() -> row(approved, "PI-3001") != null);
    }

    @Test
    public void aBuyerOpensAPiDetailWithItsInvoiceItemsAndAmounts() throws Exception {
        open("buyer@city.test", "Buyer@123", "Payment Instructions");
        openRow("Created", "PI-3001");
        waitFor(() -> shown() instanceof PiDetailsFragment && frame().findViewById(R.id.fl_parent).isShown());
        String detail = texts(frame());
        // The detail shows the invoice amount, the deduction, the rate and the net: 13,800.00 × 2%
        // = 276.00, and 13,800.00 − 276.00 = 13,524.00.
        for (String shown : new String[]{"PI-3001", "INV-1006", "Oil", "Padma Traders", "৳13,800.00", "৳276.00", "2%", "৳13,524.00"}) {
            assertTrue(shown, detail.contains(shown));
        }
    }

    @Test
    public void aSellerListsItsPisUnderFinanceStatusAndOpensOne() throws Exception {
        // The tile label is matched exactly as given, including its trailing space.
        open("seller@city.test", "Seller@123", "Finance Status ");
        View created = tab("Created");
        waitFor(() -> row(created, "PI-3001") != null && row(created, "PI-3002") != null);
        openRow("Approved", "PI-3003");
        waitFor(() -> shown() instanceof PiDetailsFragment && frame().findViewById(R.id.fl_parent).isShown());
        assertTrue(texts(frame()).contains("INV-1004"));
        assertTrue(texts(frame()).contains("Flour"));
    }

    @Test
    public void aPiPushOpensTheListSearchedForItsInvoice() throws Exception {
        loginAs("buyer@city.test", "Buyer@123");
        // The intent is built the way the push would build it: action "pi" and a JSON extra naming
        // the invoice and the sender's type.
        Intent push = new Intent(app(), MainActivity.class).setAction("pi")
                .putExtra("json_object", new JSONObject().put("invoice_number", "INV-1007").put("user_type", "seller").toString());
        // The inherited main field is set to this new screen, so tab() and row() read from it.
        main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        // Running the main looper one second ahead lets delayed work run before the tab is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View created = tab("Created");
        // The list must hold exactly one row, the PI of the pushed invoice.
        waitFor(() -> list(created).getAdapter().getItemCount() == 1 && row(created, "PI-3002") != null);
    }
}
