/*
 * Tests the seller's invoice form under Robolectric, using the list navigation helpers inherited
 * from the base class. form() waits for the form's lookups, and addItem drives the item activity
 * and passes its result back to main. save enters the number, taps save and waits for the success
 * toast; stored() then reads the invoice from the server store by number. The tests create an
 * invoice with two taxed items, convert an accepted PO, edit an invoice, check the refusals for a
 * missing buyer or item, and type a lone dot into the item screen's amounts.
 */
package com.ixraria.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixraria.city.fragment.CreateInvoiceFragment;
import com.ixraria.city.fragment.SellerInvoiceDetailFragment;
import com.ixraria.city.updated.ui.createpo.activity.AddItemActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The seller's invoice form: created from the dashboard, from an accepted PO, and edited from a row. */
public class CreateInvoiceTest extends ListScreenTestBase {

    /** The form, once its buyers and currencies have arrived. */
    private View form() throws Exception {
        // Two buyer entries and a filled currency spinner show that both lookups have answered.
        // Waiting for the fragment alone would let the test select a buyer before the list exists.
        waitFor(() -> shown() instanceof CreateInvoiceFragment && ((Spinner) frame().findViewById(R.id.sp_buyer)).getCount() == 2
                && ((Spinner) frame().findViewById(R.id.sp_currency)).getCount() > 0);
        return frame();
    }

    /** Adds an item through the item screen (name, quantity, price, the seller's VAT) and hands it to the form. */
    private void addItem(View form, String name, String quantity, String price) throws Exception {
        form.findViewById(R.id.bt_add_item).performClick();
        // peek keeps the request queued; it is taken off when the result is delivered below.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        // Robolectric does not launch the started activity, so the test builds it from the
        // captured intent.
        AddItemActivity screen = Robolectric.buildActivity(AddItemActivity.class, started.intent).setup().get();
        ((TextView) screen.findViewById(R.id.ac_tv_poItemname)).setText(name);
        ((TextView) screen.findViewById(R.id.et_unit_price)).setText(price);
        ((TextView) screen.findViewById(R.id.et_quantity)).setText(quantity);
        ((Spinner) screen.findViewById(R.id.sp_tax)).setSelection(1);
        // Lets the tax selection's listeners run so the line total includes tax before saving.
        idle();
        shadowOf(screen).clickMenuItem(R.id.action_save);
        waitFor(screen::isFinishing);
        // Hands the item screen's result code and data to main as the answer to its pending
        // request, which is how the item reaches the form.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private void save(View form, String number) throws Exception {
        ((TextView) form.findViewById(R.id.et_invoice_number)).setText(number);
        form.findViewById(R.id.bt_save).performClick();
        // Saving is asynchronous, so completion is judged by the success toast; String.valueOf
        // turns a missing toast into the text null.
        waitFor(() -> "Invoice saved successfully.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Yields null when no invoice has the number, which the refusal test asserts.
     */
    private JSONObject stored(String number) throws Exception {
        return server.store.find("invoices", "invoice_number", number);
    }

    @Test
    public void aSellerCreatesAnInvoiceWithTwoTaxedItemsAndOpensItFromTheList() throws Exception {
        open("seller@city.test", "Seller@123", "Invoices");
        View listed = tab("Created");
        waitFor(() -> row(listed, "INV-1001") != null);
        main.findViewById(R.id.fab).performClick();
        View form = form();
        ((Spinner) form.findViewById(R.id.sp_buyer)).setSelection(1);
        idle();
        addItem(form, "Rice", "10", "2500");
        addItem(form, "Lentils", "50", "120");
        // Rice 10 × 2,500 = 25,000 and Lentils 50 × 120 = 6,000 give 31,000. The selected tax adds
        // 15 %, that is 4,650, for a total of 35,650.
        assertEquals("4,650.00", ((TextView) form.findViewById(R.id.tv_tax_total)).getText().toString());
        assertEquals("35,650.00", ((TextView) form.findViewById(R.id.tv_total)).getText().toString());
        save(form, "INV-5001");
        assertEquals("35650.00", stored("INV-5001").getString("final_amount"));

        // the list the form returns to shows the new invoice without a pull-down
        openRow("Created", "INV-5001");
        waitFor(() -> shown() instanceof SellerInvoiceDetailFragment && frame().findViewById(R.id.rl_parent).isShown());
        String detail = texts(frame());
        // The detail must show both items, the 31,000 subtotal, the tax and the total in the
        // currency's format, and the chosen buyer.
        for (String shown : new String[]{"Rice", "Lentils", "৳31,000.00", "৳4,650.00", "৳35,650.00", "Meghna Foods Ltd"}) {
            assertTrue(shown, detail.contains(shown));
        }
    }

    @Test
    public void aSellerTurnsAnAcceptedPoIntoAnInvoiceWithThePosItems() throws Exception {
        open("seller@city.test", "Seller@123", "Purchase Orders");
        View accepted = tab("Accepted");
        waitFor(() -> row(accepted, "PO-2026-005") != null);
        // The accepted row's action opens a confirmation dialog whose confirm button starts the
        // conversion.
        action(accepted, "PO-2026-005", "\uf0fe");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        idle();
        View form = form();
        // The form arrives filled with the PO's item and number, so nothing is added before
        // saving.
        waitFor(() -> texts(form).contains("Salt") && texts(form).contains("PO-2026-005"));
        save(form, "INV-5002");
        JSONObject invoice = stored("INV-5002");
        assertEquals("PO-2026-005", invoice.getString("purchase_order_number"));
        // Buyer id 101 is carried over from the PO.
        assertEquals("101", invoice.getString("buyer_id"));
        JSONArray items = invoice.getJSONArray("invoice_items");
        assertEquals(1, items.length());
        assertEquals("Salt", items.getJSONObject(0).getString("name"));
    }

    @Test
    public void aSellerEditsACreatedInvoiceFromItsRow() throws Exception {
        open("seller@city.test", "Seller@123", "Invoices");
        View created = tab("Created");
        waitFor(() -> row(created, "INV-1001") != null);
        action(created, "INV-1001", "\uf044");
        View form = form();
        // Waits until the loaded invoice has filled its number, selected the buyer and listed its
        // items, so the load does not overwrite the edits below.
        waitFor(() -> "INV-1001".contentEquals(((TextView) form.findViewById(R.id.et_invoice_number)).getText())
                && ((Spinner) form.findViewById(R.id.sp_buyer)).getSelectedItemPosition() == 1 && texts(form).contains("Lentils"));
        ((TextView) form.findViewById(R.id.et_delivery_address)).setText("Gulshan, Dhaka");
        save(form, "INV-1001-R1");

        // Found by uuid because the number changed; the same record must have been updated rather
        // than a second invoice stored.
        JSONObject invoice = server.store.find("invoices", "uuid", "inv-1001-uuid");
        assertEquals("INV-1001-R1", invoice.getString("invoice_number"));
        assertEquals("Gulshan, Dhaka", invoice.getString("delivery_address"));
        assertEquals(2, invoice.getJSONArray("invoice_items").length());
        // The items were not touched, so the total stays as seeded.
        assertEquals("35305.00", invoice.getString("final_amount"));
    }

    @Test
    public void savingWithoutABuyerOrWithoutItemsIsRefused() throws Exception {
        open("seller@city.test", "Seller@123", "Create Invoice");
        View form = form();
        ((TextView) form.findViewById(R.id.et_invoice_number)).setText("INV-5003");
        // The first refusal is for the missing buyer, which is checked before the items.
        form.findViewById(R.id.bt_save).performClick();
        assertEquals(app().getString(R.string.a3_msg_select_buyer), ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.sp_buyer)).setSelection(1);
        idle();
        form.findViewById(R.id.bt_save).performClick();
        assertEquals(app().getString(R.string.a3_msg_add_item), ShadowToast.getTextOfLatestToast());
        idle();
        // Neither refusal stored anything, and the form stays shown.
        assertEquals(null, stored("INV-5003"));
        assertTrue(shown() instanceof CreateInvoiceFragment);
    }

    @Test
    public void aLoneDotInPriceOrDiscountDoesNotCrashTheItemScreen() throws Exception {
        // a seller who starts typing a price or discount with "." sees the total update instead of a crash
        open("seller@city.test", "Seller@123", "Invoices");
        tab("Created");
        main.findViewById(R.id.fab).performClick();
        View form = form();
        ((Spinner) form.findViewById(R.id.sp_buyer)).setSelection(1);
        idle();
        form.findViewById(R.id.bt_add_item).performClick();
        AddItemActivity screen = Robolectric.buildActivity(AddItemActivity.class,
                shadowOf(main).peekNextStartedActivityForResult().intent).setup().get();
        ((TextView) screen.findViewById(R.id.et_quantity)).setText("2");
        ((TextView) screen.findViewById(R.id.et_unit_price)).setText(".");
        ((TextView) screen.findViewById(R.id.et_discount)).setText(".");
        ((TextView) screen.findViewById(R.id.et_unit_price)).setText("10.50");
        // Quantity 2 × 10.50 = 21.00, so the lone dot left in the discount counts as no discount.
        assertEquals("21.00", ((TextView) screen.findViewById(R.id.tv_total_amount)).getText().toString());
    }
}
