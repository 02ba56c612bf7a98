/*
 * Lets a driver adjust the fees on a booking's receipt before it is saved. Once the view exists,
 * onViewCreated loads the cached receipt for bookId, and update() shows or hides each fee row from
 * the receipt's edit flags and wires the click and change listeners. Every edit goes through a
 * dialog or switch that writes into the shared receipt, enables the save button and calls
 * updateSubTotal() to recompute the displayed subtotal. Saving checks the VAT-inclusive total
 * against the driver's other-fee limit, then hands any edited services and the receipt to the view
 * model. bookId must be set before the view is created, and receipt is null until onViewCreated
 * finds it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qup.driver.Header;
import com.qupworld.pegasusdriver.R;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

import kotlin.Unit;

public final class PaymentSubTotalFragment extends BaseBookFragment<BookingViewModel> {
    /**
     * Shared by every method and listener here; it is assigned only in onViewCreated, so calls
     * made before a receipt is found would dereference null.
     */
    public Receipt receipt;
    public String bookId;
    /**
     * Stays null until the add-services dialog confirms or setServices is called; while null, the
     * booking's own service list is used instead.
     */
    public ArrayList<ServiceItem> services;

    @Inject
    public PaymentSubTotalFragment() {
    }

    @Override
    public boolean isPaymentEditable() {
        return getMViewModel().isPaymentEditable();
    }

    /**
     * Returns false when the other-fee limit is active and the VAT-inclusive total exceeds it;
     * e.g. a total of 120 against a limit of 100 shows the over-limit message and blocks saving.
     * With the limit inactive it always returns true.
     */
    public final boolean checkFeeLimit() {
        double finalPrice = receipt.getTotal(getMViewModel().getVat(receipt.getCurrencyISO()));
        if (getMViewModel().addOtherFeesLimitActive()) {
            double limit = getMViewModel().getOtherFeeDriverCanInput(receipt.getCurrencyISO());
            if (finalPrice > limit) {
                FragmentActivity activity = getActivity();
                // The message needs an activity, but the false result is returned even when the
                // fragment is detached and no message can be shown.
                if (activity != null) {
                    DialogUtils.showMessage(activity,
                            getString(R.string.payment_over_limit,
                                    NumberUtils.INSTANCE.roundNumber(receipt.getCurrencyISO(), limit)));
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the dialog for editing a fee; type 1 edits the basic fare, any other type the other fees.
     */
    @SuppressLint("InflateParams")
    public final void showFeeEditDialog(double valueDouble, int type, TextView valueTextView) {
        View dialogView = getLayoutInflater().inflate(R.layout.payment_edit_dialog, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        // A zero or negative fee starts the field empty rather than showing 0.
        String valueString = valueDouble > 0.0 ? String.valueOf(valueDouble) : "";
        // Whole numbers are shown without the trailing ".0"
        if (valueString.endsWith(".0")) {
            // String.valueOf gives a single decimal point, so e.g. 12.0 becomes "12" while 12.5 is
            // left unchanged.
            valueString = valueString.replace(".0", "");
        }
        // Only the other-fees dialog is capped; the basic fare (type 1) never checks the driver
        // input limit.
        boolean limitActive = type != 1 ? receipt.getOtherFeeLimitDriverInputActive() : false;
        double otherFeeCanInput = receipt.getOtherFeeDriverCanInput();
        EditText edtOtherFee = (EditText) dialogView.findViewById(R.id.edtOtherFee);
        View btnEdit = dialogView.findViewById(R.id.btnEdit);
        View btnCancel = dialogView.findViewById(R.id.btnCancel);
        View imvClean = dialogView.findViewById(R.id.imvClean);
        DialogUtils.clickWithDebounce(imvClean, it -> {
            edtOtherFee.setText(null);
            return Unit.INSTANCE;
        });
        tvTitle.setText(type == 1 ? getString(R.string.basic_fare) : getString(R.string.other_fees));
        DialogUtils.textChanges(edtOtherFee, it -> {
            // Confirm is enabled only for non-empty text other than a lone ".", and, when capped,
            // only if the parsed value is within the limit; e.g. with a limit of 50, "60" disables
            // it and "45" enables it.
            btnEdit.setEnabled((it.length() > 0 && !it.equals("."))
                    && (!limitActive || Double.parseDouble(it) <= otherFeeCanInput));
            return Unit.INSTANCE;
        });
        edtOtherFee.setText(valueString);
        edtOtherFee.setSelection(valueString.length());
        FragmentActivity activity = getActivity();
        // When the fragment has no activity, the method returns here and the inflated view is
        // never shown.
        AlertDialog.Builder dialogBuilder = activity != null ? DialogUtils.createDialogBuilder(activity) : null;
        if (dialogBuilder == null) {
            return;
        }
        dialogBuilder.setView(dialogView);
        // The edit and cancel handlers close over this dialog, so they are attached after show()
        // returns it.
        AlertDialog dialog = dialogBuilder.show();
        DialogUtils.clickWithDebounce(btnEdit, it -> {
            double value = Double.parseDouble(edtOtherFee.getText().toString());
            // Type 1 writes the fare; every other type, including the 2 used by update(), writes
            // other fees.
            if (type == 1) {
                receipt.setFare(value);
            } else {
                receipt.setOtherFees(value);
            }
            valueTextView.setText(NumberUtils.INSTANCE.roundNumber(receipt.getCurrencyISO(), value));
            // The fee is already in the receipt, so the subtotal recomputed next includes the new
            // value.
            enableSaveButton();
            updateSubTotal();
            dialog.cancel();
            return Unit.INSTANCE;
        });
        DialogUtils.clickWithDebounce(btnCancel, it -> {
            dialog.cancel();
            hideKeyboard();
            return Unit.INSTANCE;
        });
        openKeyBoard(edtOtherFee);
    }

    /**
     * Called after every user edit; onViewCreated disables the button initially, so it stays off
     * until something changes.
     */
    public final void enableSaveButton() {
        ((AppCompatButton) getView().findViewById(ViewIds.btn_save)).setEnabled(true);
    }

    /**
     * Visibility is only ever hidden here, never restored, except for the other-fee note field, so
     * a row hidden once stays hidden if this runs again.
     */
    public final void update() {
        String currencyIso = receipt.getCurrencyISO();
        ((com.qupworld.lib.ui.TextView) getView().findViewById(ViewIds.tvBasicFee))
                .setText(NumberUtils.INSTANCE.roundNumber(currencyIso, receipt.getBasicFare()));
        if (!receipt.isEditBasicFareEnable()) {
            DialogUtils.gone(getView().findViewById(ViewIds.tvBasicFee));
            DialogUtils.gone(getView().findViewById(ViewIds.tvBasicFeeTitle));
            DialogUtils.gone(getView().findViewById(ViewIds.viewBasicFee));
        }
        ((com.qupworld.lib.ui.TextView) getView().findViewById(ViewIds.tvBasicFee))
                .setEnabled(receipt.isEditBasicFareEnable());
        // Surcharge and toll rows are hidden regardless of the receipt's flags.
        DialogUtils.gone(getView().findViewById(ViewIds.tvSurcharge));
        DialogUtils.gone(getView().findViewById(ViewIds.tvSurchargeTitle));
        DialogUtils.gone(getView().findViewById(ViewIds.viewSurcharge));
        DialogUtils.gone(getView().findViewById(ViewIds.gv_tvTollFee));
        DialogUtils.gone(getView().findViewById(ViewIds.gv_label_toll_fee));
        DialogUtils.gone(getView().findViewById(ViewIds.gv_v_toll_fee));
        if (receipt.isEditHeavyTrafficEnable()) {
            ((SwitchCompat) getView().findViewById(ViewIds.scHeavyTraffic)).setChecked(receipt.isHeavyTraffic());
        } else {
            DialogUtils.gone(getView().findViewById(ViewIds.tvHeavyTrafficTitle));
            DialogUtils.gone(getView().findViewById(ViewIds.scHeavyTraffic));
            DialogUtils.gone(getView().findViewById(ViewIds.viewHeavyTraffic));
        }
        Book book = getMViewModel().getBook(receipt.getBookId());
        Collection<ServiceItem> services = this.services;
        // Services edited in this fragment take precedence over the booking's stored list.
        if (services == null) {
            services = book == null ? null : book.getServices();
        }
        // The service row appears only if there is at least one service and the receipt allows
        // editing them; otherwise its title, value, add icon and divider are hidden.
        if (services != null && !services.isEmpty() && receipt.editAdditionalService()) {
            ((com.qupworld.lib.ui.TextView) getView().findViewById(ViewIds.tvAddServices))
                    .setText(NumberUtils.INSTANCE.roundNumber(currencyIso, receipt.getServiceFeeValue()));
        } else {
            DialogUtils.gone(getView().findViewById(ViewIds.tvAddServicesTitle));
            DialogUtils.gone(getView().findViewById(ViewIds.tvAddServices));
            DialogUtils.gone(getView().findViewById(ViewIds.imgAddService));
            DialogUtils.gone(getView().findViewById(ViewIds.viewAddService));
        }

        if (receipt.getOtherFeeActive() && receipt.isEditOtherFeesEnable()) {
            ((com.qupworld.lib.ui.TextView) getView().findViewById(ViewIds.tvOtherFee))
                    .setText(NumberUtils.INSTANCE.roundNumber(currencyIso, receipt.getOtherFeesValue()));
        } else {
            DialogUtils.gone(getView().findViewById(ViewIds.tvOtherFeeTitle));
            DialogUtils.gone(getView().findViewById(ViewIds.tvOtherFee));
            DialogUtils.gone(getView().findViewById(ViewIds.edtOtherFee));
        }
        // Runs after the other-fee branch, so the note field's final visibility depends only on
        // isEditOtherFeesNote, even if it was hidden just above.
        if (receipt.isEditOtherFeesNote()) {
            ((com.qupworld.lib.ui.EditText) getView().findViewById(ViewIds.edtOtherFee))
                    .setText(receipt.getOtherFeeDetail());
            DialogUtils.visible(getView().findViewById(ViewIds.edtOtherFee));
        } else {
            DialogUtils.gone(getView().findViewById(ViewIds.edtOtherFee));
        }
        // Each change copies the note text into the receipt and enables saving.
        DialogUtils.textChanges((TextView) getView().findViewById(ViewIds.edtOtherFee), it -> {
            enableSaveButton();
            receipt.setOtherFeeDetail(it);
            return Unit.INSTANCE;
        });

        ((com.qupworld.lib.ui.TextView) getView().findViewById(ViewIds.tvOtherFee))
                .setEnabled(receipt.isEditOtherFeesEnable());

        DialogUtils.clickWithDebounce(getView().findViewById(ViewIds.tvBasicFee), it -> {
            // Type 1 makes the dialog edit the basic fare; the tapped text view receives the new
            // formatted value.
            showFeeEditDialog(receipt.getFare(), 1, (TextView) getView().findViewById(ViewIds.tvBasicFee));
            return Unit.INSTANCE;
        });
        DialogUtils.clickWithDebounce(getView().findViewById(ViewIds.tvOtherFee), it -> {
            showFeeEditDialog(receipt.getOtherFees(), 2, (TextView) getView().findViewById(ViewIds.tvOtherFee));
            return Unit.INSTANCE;
        });
        DialogUtils.clickWithDebounce(getView().findViewById(ViewIds.imgAddService), it -> {
            showAddServicesDialog();
            return Unit.INSTANCE;
        });
        ((SwitchCompat) getView().findViewById(ViewIds.scHeavyTraffic)).setOnCheckedChangeListener((button, isChecked) -> {
            receipt.setHeavyTraffic(isChecked);
            enableSaveButton();
            updateSubTotal();
        });

        // The subtotal is still computed and written by updateSubTotal(), but its row is hidden
        // here.
        DialogUtils.gone(getView().findViewById(ViewIds.tvSubTotal));
        DialogUtils.gone(getView().findViewById(ViewIds.tvSubTotalTitle));

        updateSubTotal();
    }

    /**
     * Recomputes the subtotal from the receipt's current fees, displays it with the surcharge, and
     * writes both back into the receipt for saving.
     */
    public final void updateSubTotal() {
        String currencyIso = receipt.getCurrencyISO();
        double rushHour = receipt.getSurchargeValue();
        // Where the driver may change heavy traffic, the switch state is copied into the receipt
        // before getSubTotalValue() so the subtotal reflects the current choice.
        if (receipt.isEditHeavyTrafficEnable()) receipt.setHeavyTraffic(((SwitchCompat) getView().findViewById(ViewIds.scHeavyTraffic)).isChecked());
        double subTotal = receipt.getSubTotalValue();
        // A subtotal at or below receipt.getMinimum() is raised to that value and the minimum note
        // is shown; e.g. a subtotal of 8 with a minimum of 10 displays 10 and calls setMinimum(1).
        // Otherwise setMinimum(0) is called and the note is hidden.
        if (subTotal <= receipt.getMinimum()) {
            subTotal = receipt.getMinimum();
            receipt.setMinimum(1);
            DialogUtils.visible(getView().findViewById(ViewIds.tvSubTotalMinimum));
        } else {
            receipt.setMinimum(0);
            DialogUtils.gone(getView().findViewById(ViewIds.tvSubTotalMinimum));
        }
        ((com.qupworld.lib.ui.TextView) getView().findViewById(ViewIds.tvSurcharge))
                .setText(NumberUtils.INSTANCE.roundNumber(currencyIso, rushHour));
        ((com.qupworld.lib.ui.TextView) getView().findViewById(ViewIds.tvSubTotal))
                .setText(NumberUtils.INSTANCE.roundNumber(currencyIso, subTotal));

        // Stored values are the clamped subtotal and the surcharge read at the start of this
        // method.
        receipt.setSubTotal(subTotal);
        receipt.setRushHour(rushHour);
    }

    public final void saveReceipt() {
        // A total over the driver limit stops here, so nothing is sent to the view model.
        if (!checkFeeLimit()) return;

        // Services are sent only when this fragment holds its own list, e.g. after the
        // add-services dialog was confirmed.
        if (services != null) {
            getMViewModel().setServices(receipt.getBookId(), services);
        }
        getMViewModel().updateReceipt(receipt);
    }

    @SuppressLint("InflateParams")
    public final void showAddServicesDialog() {
        // Returns silently, with no dialog, when the booking is missing or has no services.
        Book book = getMViewModel().getBook(receipt.getBookId());
        if (book == null) return;
        ArrayList<ServiceItem> services = this.services != null ? this.services : book.getServices();
        if (services == null) return;
        if (services.isEmpty()) return;

        AlertDialog.Builder dialogBuilder = DialogUtils.createDialogBuilder(requireActivity());

        View view = getLayoutInflater().inflate(R.layout.add_services_dialog, null, false);
        RecyclerView rvAddService = (RecyclerView) view.findViewById(R.id.rvAddService);
        Button btnOk = (Button) view.findViewById(R.id.btnOk);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        dialogBuilder.setView(view);
        if (rvAddService != null) {
            rvAddService.setLayoutManager(new LinearLayoutManager(rvAddService.getContext()));
            // The adapter gets the same list object that the OK handler later sums and stores.
            rvAddService.setAdapter(new ServicesAdapter(services, receipt.getCurrencyISO(), false));
        }

        AlertDialog dialog = dialogBuilder.create();
        DialogUtils.clickWithDebounce(btnOk, it -> {
            double total = 0.0;
            // Only active services count; e.g. active fees of 5 and 3 plus an inactive 2 give a
            // service fee of 8.
            for (ServiceItem service : services) {
                if (service.getActive()) {
                    total += service.getFee();
                }
            }
            // Keeping the list makes saveReceipt() forward it to the view model.
            setServices(services);
            receipt.setServiceFee(total);
            ((com.qupworld.lib.ui.TextView) getView().findViewById(ViewIds.tvAddServices))
                    .setText(NumberUtils.INSTANCE.roundNumber(receipt.getCurrencyISO(), receipt.getServiceFee()));
            enableSaveButton();
            updateSubTotal();
            dialog.cancel();
            return Unit.INSTANCE;
        });
        // Cancel only closes the dialog; the service fee and the stored list are left as they
        // were.
        DialogUtils.clickWithDebounce(btnCancel, it -> {
            dialog.cancel();
            return Unit.INSTANCE;
        });
        dialog.show();
    }

    public final String getBookId() {
        return bookId;
    }

    public final void setReceipt(Receipt receipt) {
        this.receipt = receipt;
    }

    public final void setServices(ArrayList<ServiceItem> services) {
        this.services = services;
    }

    /**
     * Must be called before the view is created, since onViewCreated looks up the cached receipt
     * by this id.
     */
    public final void setBookId(String BookID) {
        bookId = BookID;
    }

    public final Receipt getReceipt() {
        return receipt;
    }

    @Override
    public int getLayoutId() {
        return R.layout.payment_sub_total_frag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ReceiptRepository receiptRepo = ReceiptRepository.instance;
        // The cached receipt id for this booking is resolved through the repository; if nothing is
        // found, setup stops and the header, fields and save button stay unwired.
        Receipt book = receiptRepo.find(getMViewModel().getReceiptCached(getBookId()));
        if (book == null) {
            return;
        }
        setReceipt(book);
        setHeader((Header) getView().findViewById(ViewIds.header));
        setHeaderTitle(getString(R.string.adjust_fees));
        // Fills the fields before the save handler is attached.
        update();

        DialogUtils.clickWithDebounce(getView().findViewById(ViewIds.btn_save), it -> {
            saveReceipt();
            return Unit.INSTANCE;
        });
        ((AppCompatButton) getView().findViewById(ViewIds.btn_save)).setEnabled(false);
    }
}
