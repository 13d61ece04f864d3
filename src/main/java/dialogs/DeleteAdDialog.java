/*
 * Shows a single-choice list of deletion reasons under the ad's title and, when the user confirms,
 * deletes the ad with the chosen reason's key. The remove button stays disabled until a reason is
 * picked. Callers subscribe to getResult, a PublishSubject that emits the ad id only after the
 * server confirms the deletion, so only subscribers present at that moment receive it. An error
 * code shows a generic error toast instead.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bikroy.R;

import account.AccountManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import se.bratato.BratatoApplication;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.response.SimpleAd;
import toast.Toaster;

/**
 * Asks why the ad is deleted and deletes it; {@link #getResult()} emits the id of the deleted ad.
 */
public class DeleteAdDialog extends DialogFragment {

    private static final String ARG_AD_ID = "adId";
    private static final String ARG_AD_TITLE = "adTitle";

    /**
     * Index i here and in REASON_LABELS describe the same reason: the label at i is shown and the
     * key at i is sent, so both arrays must keep the same order and length.
     */
    private static final String[] REASON_KEYS = {
            "sold_on_site", "sold_elsewhere", "vacancy_filled_on_site", "vacancy_filled_elsewhere", "out_of_stock",
            "low_response", "reposted_same_ad", "changed_my_mind"
    };

    private static final int[] REASON_LABELS = {
            R.string.delete_reason_sold_on_site, R.string.delete_reason_sold_elsewhere,
            R.string.delete_reason_filled_on_site, R.string.delete_reason_filled_elsewhere,
            R.string.delete_reason_out_of_stock, R.string.delete_reason_low_response,
            R.string.delete_reason_reposted_same_ad, R.string.delete_reason_changed_mind
    };

    private final PublishSubject<String> result = PublishSubject.create();
    /**
     * -1 means no reason is chosen; it is also passed to setSingleChoiceItems so that no row
     * starts checked.
     */
    private int selectedReason = -1;

    public static DeleteAdDialog newInstance(SimpleAd ad) {
        return newInstance(ad.getId(), ad.getTitle());
    }

    public static DeleteAdDialog newInstance(String adId, String adTitle) {
        DeleteAdDialog dialog = new DeleteAdDialog();
        Bundle args = new Bundle();
        args.putString(ARG_AD_ID, adId);
        args.putString(ARG_AD_TITLE, adTitle);
        dialog.setArguments(args);
        return dialog;
    }

    public Observable<String> getResult() {
        return result;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] labels = new CharSequence[REASON_LABELS.length];
        for (int i = 0; i < REASON_LABELS.length; i++) {
            labels[i] = getString(REASON_LABELS[i]);
        }
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setTitle(requireArguments().getString(ARG_AD_TITLE))
                .setSingleChoiceItems(labels, selectedReason, (d, which) -> {
                    // Picking a row stores its index and enables the remove button that the show
                    // listener disabled.
                    selectedReason = which;
                    ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> dismiss())
                .setPositiveButton(R.string.remove, (d, which) -> deleteAd())
                .create();
        // Dialog buttons exist only once the dialog is shown, so their enabled state is set here
        // from whether a reason is already stored.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(selectedReason >= 0));
        return dialog;
    }

    private void deleteAd() {
        final String adId = requireArguments().getString(ARG_AD_ID);
        // Guards the index into REASON_KEYS and a missing id; the request is sent only when both
        // are present.
        if (selectedReason < 0 || adId == null) {
            return;
        }
        AccountManager.INSTANCE.deleteAd(adId, REASON_KEYS[selectedReason])
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> result.onNext(adId), new ErrorHandler() {
                    @Override
                    protected void onCode(int code) {
                        super.onCode(code);
                        new Toaster(BratatoApplication.appContext).show(R.string.error_unknown_error);
                    }
                });
    }
}
