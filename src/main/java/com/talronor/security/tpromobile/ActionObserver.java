/*
 * Routes LiveData updates to handlers for individual screens and view models. The int kind fixed
 * at construction picks which branch of onChanged runs, and target holds the object that branch
 * casts to and updates. Each instance therefore serves one receiver, and the value it expects
 * depends on kind. A kind paired with the wrong target or LiveData type fails with a
 * ClassCastException only when the first value arrives. Branches cover token-list results,
 * sign-request countdowns, transfer package summaries, input prompts, PIN and scanner results, and
 * the U2F remove-or-migrate choice, while several just pass the value on to another LiveData,
 * subject or view.
 */
package com.talronor.security.tpromobile;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.authorization.AuthListFragment;
import com.google.mlkit.vision.barcode.common.Barcode;
import app.core.InputDialogBinding;
import app.core.SectionBinding;
import app.database.CallbackHandler;
import database.LoadingBinding;
import app.securemessage.drafts.MessageDraftsFragment;
import fingerprint.CountdownTimer;
import app.fingerprint.DialogClickListener;
import app.fingerprint.PinBuffer;
import inputpin.InputDataFragment;
import app.qrscan2.ScannerController;
import app.signing.AuthPackageFragment;
import app.signing.AuthenticationViewModel;
import app.signing.DialogClickHandler;
import app.signing.SignInFragment;
import app.signing.TransferItem;
import app.signing.TransferItemFactory;
import app.signing.TransferKeyValueFragment;
import app.signing.TransferViewModel;
import storage.TokenStorage;
import app.ixbetec.OtpRemoveFragment;
import app.ixbetec.U2fRemoveBaseFragment;
import app.ixbetec.U2fRemoveWebFragment;
import app.transfer.ui.AmountAdapter;
import app.transfer.ui.TransferSummaryAdapter;
import app.validation.ChallengeStep;

import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.auth.validators.ValidatorActivity;
import com.talronor.security.tpromobile.data.AuthenticationRequestData;
import com.talronor.security.tpromobile.data.ChallengePrompt;
import com.talronor.security.tpromobile.data.InputPrompt;
import com.talronor.security.tpromobile.data.PackageData;
import com.talronor.security.tpromobile.db.AppDataOTP;
import com.talronor.security.tpromobile.db.AppDataTokenWrapper;
import com.talronor.security.tpromobile.main_fragments.TokenListAdapter;
import com.talronor.security.tpromobile.main_fragments.TokenListFragment;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.SignRequestDraft;
import com.talronor.security.tpromobile.pin.ui.InputPinViewModel;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpFragment;
import com.talronor.security.tpromobilesdk.base.ErrorCannotSaveInStorage;
import com.talronor.security.tpromobilesdk.base.ErrorInvalidSignature;
import com.talronor.security.tpromobilesdk.base.ErrorQrCodeDataReadFailed;
import com.talronor.security.tpromobilesdk.qr_code_scanner.barcode.BarcodeGraphic;
import com.talronor.security.tpromobilesdk.qr_code_scanner.barcode.GraphicOverlay;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ActionObserver implements Observer {
    /**
     * Selects the branch in onChanged. Values 0 to 18 have their own cases, and any other value
     * falls through to the barcode-scanner default.
     */
    public final int kind;

    /**
     * Receiver of the update. Its runtime type must match the type the branch for kind casts it
     * to.
     */
    public final Object target;

    /**
     * Stores the selector and receiver without checking them, so a mismatch only shows up when
     * onChanged first runs.
     */
    public ActionObserver(int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        // LiveData delivers observer callbacks on the main thread. Each case casts obj to the type
        // its source emits and returns as soon as it is handled.
        switch (this.kind) {
            case 0:
                // The Pair carries a success flag and a token. onTokenResult decides whether to
                // delete the token and broadcast.
                TokenListViewModel.onTokenResult((TokenListViewModel) this.target, (Pair) obj);
                return;
            case 1:
                AuthActivity.onSignRequest((AuthActivity) this.target, (SignRequest) obj);
                return;
            case 2:
                // Builds a countdown for the sign request. Total length is expiration minus
                // creation, and remaining time is expiration minus now, clamped at zero.
                SignInFragment signInFragment = (SignInFragment) this.target;
                SignRequestDraft signRequestDraft = (SignRequest) obj;
                signInFragment.timeoutMillis = signRequestDraft.getExpirationTimestamp();
                CountdownTimer countdownTimer = new CountdownTimer(signInFragment.binding.progressBarRemainingTime);
                signInFragment.countdownTimer = countdownTimer;
                // One tick per second, with tick and finish callbacks bound to the same fragment.
                countdownTimer.tickMillis = 1000L;
                countdownTimer.onTickAction = new CallbackHandler(6, signInFragment);
                countdownTimer.onFinishAction = new CallbackAdapter(4, signInFragment);
                // Example: a request created at 1,000,000 ms that expires at 1,120,000 ms gives a
                // 120,000 ms duration.
                countdownTimer.durationMillis = signRequestDraft.getExpirationTimestamp() - signRequestDraft.getCreationTimestamp();
                CountdownTimer countdownTimer2 = signInFragment.countdownTimer;
                // Example: expiry 1,120,000 with now at 1,130,000 gives -10,000, which the check
                // below stores as 0 so an expired request shows no time left.
                long time = signInFragment.timeoutMillis - new Date().getTime();
                if (time <= 0) {
                    time = 0;
                }
                countdownTimer2.remainingMillis = time;
                // Started only after the tick, callbacks, duration and remaining time are all set
                // above.
                signInFragment.countdownTimer.start();
                return;
            case 3:
                AuthenticationViewModel.populate((AuthenticationViewModel) this.target, (AuthenticationRequestData) obj);
                return;
            case 4:
                AuthPackageFragment authPackageFragment = (AuthPackageFragment) this.target;
                TransferItemFactory transferItemFactory = (TransferItemFactory) obj;
                // A null factory leaves the package screen unchanged.
                if (transferItemFactory == null) {
                    return;
                }
                // The header shows the number of transfers and the package title.
                SectionBinding viewStub = (SectionBinding) authPackageFragment.binding.content;
                ((TextView) viewStub.countView).setText(String.valueOf(transferItemFactory.packageData.getTransfers().size()));
                ((TextView) viewStub.titleView).setText(transferItemFactory.packageData.getTitle());
                AmountAdapter amountAdapter = authPackageFragment.transfersAdapter;
                ArrayList arrayList = new ArrayList();
                // One row per currency: the sum is formatted with two decimals in the factory's
                // locale and paired with the currency code. For example, 1234.5 EUR gives
                // "1234.50" in an English locale and "1234,50" in a German one.
                for (PackageData.AmountCurrency amountCurrency : transferItemFactory.packageData.getAmountSums()) {
                    arrayList.add(new Pair<>(String.format(transferItemFactory.locale, "%.2f", Double.valueOf(amountCurrency.getAmountSum())), amountCurrency.getCurrencyCode()));
                }
                // Replacing the items and then calling notifyDataSetChanged redraws the list. The
                // sender account number below is passed through TransferItem.formatAccountNumber
                // before display.
                amountAdapter.items = arrayList;
                amountAdapter.notifyDataSetChanged();
                ((TextView) viewStub.ibanView).setText(TransferItem.formatAccountNumber(transferItemFactory.packageData.getSenderIban()));
                ((TextView) viewStub.nameView).setText(transferItemFactory.packageData.getSenderName());
                ((TextView) viewStub.addressView).setText(transferItemFactory.packageData.getSenderAddress());
                // Transfer rows are rebuilt from the same package data by buildTransferItems.
                TransferSummaryAdapter transferSummaryAdapter = authPackageFragment.summaryAdapter;
                transferSummaryAdapter.items = transferItemFactory.buildTransferItems();
                transferSummaryAdapter.notifyDataSetChanged();
                return;
            // Forwards the sign request into another MutableLiveData. setValue is allowed here
            // because observer callbacks run on the main thread.
            case 5:
                ((androidx.lifecycle.MutableLiveData) this.target).setValue((SignRequest) obj);
                return;
            case 6:
                TransferKeyValueFragment transferKeyValueFragment = (TransferKeyValueFragment) this.target;
                List list = (List) obj;
                // A null list is ignored so the current rows stay visible.
                if (list == null) {
                    return;
                } else {
                    transferKeyValueFragment.adapter.items = list;
                    transferKeyValueFragment.adapter.notifyDataSetChanged();
                    return;
                }
            case 7:
                TransferViewModel transferViewModel = (TransferViewModel) this.target;
                String str2 = (String) obj;
                // Validity is recomputed each time this string changes, paired with whatever
                // amount is currently held.
                transferViewModel.validity.setValue(transferViewModel.isInputIncomplete(transferViewModel.amount.getValue(), str2));
                return;
            case 8:
                ChallengeStep challengeStep = (ChallengeStep) this.target;
                InputPrompt inputPrompt = (InputPrompt) obj;
                // Only ChallengePrompt values update the challenge; null and other InputPrompt
                // types are ignored.
                if (inputPrompt != null && ChallengePrompt.class.isAssignableFrom(inputPrompt.getClass())) {
                    ChallengePrompt challengePrompt = (ChallengePrompt) inputPrompt;
                    // If bundles holds no Bundle yet, nothing is written.
                    Bundle bundle = challengeStep.bundles.getValue();
                    if (bundle != null) {
                        // The same Bundle instance is changed in place. setValue is called again
                        // afterwards so observers of bundles are notified of the new challenge
                        // text.
                        bundle.remove("EXTRA_VALIDATE_CHALLENGE");
                        bundle.putSerializable("EXTRA_VALIDATE_CHALLENGE", challengePrompt.getPlainText());
                        challengeStep.bundles.setValue(bundle);
                        return;
                    }
                    return;
                }
                return;
            case 9:
                ValidatorActivity validatorActivity = (ValidatorActivity) this.target;
                InputPrompt inputPrompt2 = (InputPrompt) obj;
                // A null prompt leaves the input dialog as it is. Otherwise the hint and the text
                // are both resolved from the prompt against the activity.
                if (inputPrompt2 != null) {
                    ((TextInputLayout) ((InputDialogBinding) validatorActivity.binding.inputDialog).inputLayout).setHint(inputPrompt2.getPrompt(validatorActivity));
                    ((TextInputEditText) ((InputDialogBinding) validatorActivity.binding.inputDialog).input).setText(inputPrompt2.getOutput(validatorActivity));
                }
                return;
            // Passes the prompt on to the MediatorLiveData target.
            case 10:
                ((androidx.lifecycle.MediatorLiveData) this.target).setValue((InputPrompt) obj);
                return;
            // Expects a non-null Boolean, since it is unboxed to drive the refresh spinner.
            case 11:
                ((SwipeRefreshLayout) this.target).setRefreshing(((Boolean) obj).booleanValue());
                return;
            case 12:
                Fragment authListFragment = (AuthListFragment) this.target;
                WebTokenData webTokenData = (WebTokenData) obj;
                // Saves the web token to storage. On failure the toast shows the error's localized
                // message, or its toString when that message is null.
                TokenStorage tokenStorage = new TokenStorage(authListFragment.requireContext());
                try {
                    tokenStorage.save(webTokenData);
                    return;
                } catch (ErrorCannotSaveInStorage e) {
                    String message = e.getLocalizedMessage();
                    Toast.makeText(authListFragment.requireContext(), message != null ? message : e.toString(), Toast.LENGTH_LONG).show();
                    return;
                }
            case 13:
                TokenListFragment tokenListFragment = (TokenListFragment) this.target;
                List list2 = (List) obj;
                TokenListAdapter tokenListAdapter = tokenListFragment.adapter;
                // A null list keeps the old items, but the empty-state view is updated either way.
                if (list2 != null) {
                    tokenListAdapter.items = list2;
                    tokenListAdapter.refresh();
                }
                tokenListFragment.updateEmptyState();
                return;
            case 14:
                // Ignores the value itself: any emission hides the loading spinner and shows the
                // first view and the badge.
                MessageDraftsFragment messageDraftsFragment = (MessageDraftsFragment) this.target;
                ((LoadingBinding) messageDraftsFragment.binding.firstItem).progressBar.setVisibility(View.GONE);
                ((RelativeLayout) messageDraftsFragment.binding.firstView).setVisibility(View.VISIBLE);
                ((TextView) messageDraftsFragment.binding.badge).setVisibility(View.VISIBLE);
                return;
            case 15:
                InputDataFragment inputDataFragment = (InputDataFragment) this.target;
                Boolean bool2 = (Boolean) obj;
                PinBuffer result = inputDataFragment.challengeModel.state.getValue();
                // Proceeds only on a true flag with an attached activity, its intent and a
                // non-null PIN buffer. If any of these is missing, nothing changes.
                if (bool2 == null || !bool2.booleanValue() || inputDataFragment.getActivity() == null || inputDataFragment.getActivity().getIntent() == null || result == null) {
                    return;
                }
                // The buffer text goes into the activity intent under dataToSign before the
                // challenge state is cleared and the voice model stopped.
                inputDataFragment.getActivity().getIntent().putExtra("dataToSign", result.getText());
                inputDataFragment.challengeModel.clearState();
                inputDataFragment.voiceModel.stop();
                // The activity is checked again before the transaction. Without one, no switch to
                // the OTP screen happens.
                if (inputDataFragment.getActivity() != null) {
                    FragmentManager fragmentManager = inputDataFragment.getActivity().getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.container, new OtpFragment(), null);
                    transaction.commit();
                    return;
                }
                return;
            // Pushes the PIN buffer into the view model's pinValidation subject.
            case 16:
                ((InputPinViewModel) this.target).pinValidation.onNext((PinBuffer) obj);
                return;
            case 17:
                U2FAppActivity u2FAppActivity = (U2FAppActivity) this.target;
                AppDataOTP appDataOTP = (AppDataOTP) obj;
                // Observers are removed first, so a later change of the selected token does not
                // run the remove or migrate flow again.
                LiveData selectedToken = u2FAppActivity.viewModel.selectedToken;
                // stop every observer of the selected token that belongs to this activity
                selectedToken.removeObservers(u2FAppActivity);
                // In REMOVE mode the fragment depends on the token. Anything that is not an
                // AppDataTokenWrapper, or a wrapper of type TOTP, gets OtpRemoveFragment; other
                // wrappers get U2fRemoveWebFragment.
                if (u2FAppActivity.viewModel.action == U2FAppActivity.Action.REMOVE) {
                    boolean isOtp = !(appDataOTP instanceof AppDataTokenWrapper) || TokenTypeHelper.hasType(appDataOTP, "TOTP");
                    U2fRemoveBaseFragment removeFragment = isOtp ? new OtpRemoveFragment() : new U2fRemoveWebFragment();
                    FragmentManager fragmentManager2 = u2FAppActivity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
                    // Fade in and fade out on enter and exit; 0 means no animation on back-stack
                    // pop.
                    transaction2.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, 0, 0);
                    transaction2.replace(R.id.contentFrame, removeFragment, null);
                    transaction2.commit();
                    return;
                }
                // Any other action shows a migrate dialog. Both buttons get handlers bound to the
                // activity, and the migrate handler also receives the token.
                AlertDialog.Builder builder = new AlertDialog.Builder(u2FAppActivity);
                builder.setTitle(R.string.migrateTokenTitle);
                builder.setMessage(R.string.migrateTokenMessage);
                builder.setNegativeButton(R.string.action_cancel, new DialogClickHandler(2, u2FAppActivity));
                builder.setPositiveButton(R.string.migrate, new DialogClickListener(1, u2FAppActivity, appDataOTP));
                builder.create().show();
                return;
            // Passes the string to the fragment's deactivation success display.
            case 18:
                ((U2fRemoveWebFragment) this.target).showDeactivationSuccess((String) obj);
                return;
            default:
                // Kinds above 18 treat the value as a list of detected barcodes, which must not be
                // null since it is iterated directly. Each barcode gets its own graphic on the
                // overlay.
                ScannerController scannerController = (ScannerController) this.target;
                List list3 = (List) obj;
                GraphicOverlay<BarcodeGraphic> graphicOverlay = scannerController.overlay;
                Iterator it2 = list3.iterator();
                while (it2.hasNext()) {
                    Barcode barcodeResult = (Barcode) it2.next();
                    try {
                        BarcodeGraphic barcodeGraphic = new BarcodeGraphic(graphicOverlay);
                        barcodeGraphic.barcode = barcodeResult;
                        barcodeGraphic.view.postInvalidate();
                        // Only a barcode that decodes reaches onBarcodeDetected and is drawn with
                        // the default paint.
                        scannerController.onBarcodeDetected(barcodeGraphic, scannerController.decoder.decode(barcodeResult.getRawValue()));
                        GraphicOverlay graphicOverlay2 = scannerController.overlay;
                        // The graphic is added while holding the overlay's lock, then a redraw is
                        // requested.
                        synchronized (graphicOverlay2.lock) {
                            graphicOverlay2.graphics.add(barcodeGraphic);
                        }
                        graphicOverlay2.postInvalidate();
                        graphicOverlay2.refresh();
                    } catch (ErrorQrCodeDataReadFailed | ErrorInvalidSignature e2) {
                        // A read or signature error still draws the barcode, but with changed fill
                        // and stroke colours and the controller's invalid message, and without
                        // calling onBarcodeDetected.
                        BarcodeGraphic barcodeGraphic2 = new BarcodeGraphic(graphicOverlay);
                        barcodeGraphic2.barcode = barcodeResult;
                        barcodeGraphic2.view.postInvalidate();
                        barcodeGraphic2.fillPaint.setColor(855572480);
                        barcodeGraphic2.strokePaint.setColor(-65536);
                        barcodeGraphic2.message = scannerController.invalidMessage;
                        GraphicOverlay graphicOverlay3 = scannerController.overlay;
                        synchronized (graphicOverlay3.lock) {
                            graphicOverlay3.graphics.add(barcodeGraphic2);
                        }
                        graphicOverlay3.postInvalidate();
                        graphicOverlay3.refresh();
                    }
                }
                return;
        }
    }
}
