/*
 * One Observer class serves many LiveData sources: the caseIndex fixed at construction picks which
 * reaction onChanged runs, target is the object that reaction updates, and data is the emitted
 * value. Each case casts target and data to the types it expects, so the caseIndex must match both
 * the observed LiveData and the target passed in, or the first change throws ClassCastException.
 * Most cases either relay the value into another LiveData or adapter, or bind it into a fragment's
 * views. Some cases attach new click listeners, DispatchClickListener, ClickHandler or
 * OnClickDispatcher, and these carry the same object on to the later click.
 */
package com.talronor.security.tpromobile;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import app.authorization.AuthenticationAdapter;
import app.authorization.ViewModelFactory;
import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.auth.validators.ValidatorActivity;
import com.talronor.security.tpromobile.data.AmountPrompt;
import com.talronor.security.tpromobile.data.AuthenticationRequestData;
import com.talronor.security.tpromobile.data.InputPrompt;
import com.talronor.security.tpromobile.data.PackageData;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.AppDataOTP;
import com.talronor.security.tpromobile.db.AppDataTokenWrapper;
import com.talronor.security.tpromobile.main_fragments.TokenListAdapter;
import com.talronor.security.tpromobile.main_fragments.TokenListFragment;
import com.talronor.security.tpromobile.main_fragments.tokeninfo.TokenInfoFragment;
import com.talronor.security.tpromobile.main_fragments.tokeninfo.TokenInfoViewModel;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.SignRequestDraft;
import com.talronor.security.tpromobile.model.signdata.TransferData;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;
import com.talronor.security.tpromobilesdk.qr_code_scanner.barcode.GraphicOverlay;
import app.securemessage.drafts.DraftsAdapter;
import app.securemessage.drafts.MessageDraftsFragment;
import app.fingerprint.PinBuffer;
import inputpin.SessionViewModel;
import app.json.JsonDecoder;
import listdata.DataList;
import app.transfer.model.TransferGroup;
import database.LoadingBinding;
import app.qrscan2.ScannerController;
import app.signing.AuthFileFragment;
import app.signing.AuthenticationViewModel;
import app.signing.ClickHandler;
import app.signing.TransferListViewModel;
import app.signing.TransferItemFactory;
import app.signing.SignInputViewModel;
import app.signing.TransferAuthFragment;
import app.ixbetec.OtpRemoveFragment;
import app.ixbetec.U2fRemoveWebFragment;
import app.validation.AmountStep;
import app.validation.ValidationViewModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class LiveDataObserver implements Observer<Object>
{
    /**
     * Chooses the branch in onChanged: 0 to 18 have explicit cases, and any other value reaches
     * the scanner default.
     */
    public final int caseIndex;
    public final Object target;

    public LiveDataObserver(int caseIndex, Object target)
    {
        super();
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final void onChanged(Object data)
    {
        switch (caseIndex)
        {
            case 0:
            {
                final TokenListViewModel viewModel = (TokenListViewModel) this.target;
                final Pair pair = (Pair) data;
                // Hands the pair to the view model's static handler and does no work of its own
                // here.
                TokenListViewModel.onTokenResult(viewModel, pair);
                break;
            }
            case 1:
            {
                final AuthActivity activity = (AuthActivity) this.target;
                final SignRequest request = (SignRequest) data;
                AuthActivity.showSignRequest(activity, request);
                break;
            }
            case 2:
            {
                final androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) this.target;
                final SignRequest value = (SignRequest) data;
                // Copies each SignRequest into another MutableLiveData; setValue is allowed here
                // because LiveData delivers observer calls on the main thread.
                liveData.setValue(value);
                break;
            }
            case 3:
            {
                final ImageView imageView = (ImageView) this.target;
                final Drawable drawable = (Drawable) data;
                imageView.setImageDrawable((Drawable) drawable);
                break;
            }
            case 4:
            {
                final AuthenticationViewModel viewModel = (AuthenticationViewModel) this.target;
                final AuthenticationRequestData requestData = (AuthenticationRequestData) data;
                AuthenticationViewModel.populate(viewModel, requestData);
                break;
            }
            case 5:
            {
                final AuthFileFragment fragment = (AuthFileFragment) this.target;
                final SignRequestDraft requestDraft = (SignRequest) data;
                // A null draft leaves the views as they were, so an empty emission does not blank
                // the screen.
                if (requestDraft != null) {
                    fragment.binding.titleText.setText(requestDraft.getTitle());
                    TextView dateText = fragment.binding.dateText;
                    Locale locale = Locale.getDefault();
                    // The pattern puts time before day, for example "14:05" followed by the day,
                    // month and four-digit year, and uses the device's default locale.
                    DateFormat format = new SimpleDateFormat("HH:mm dd-MM-yyyy", locale);
                    long creationTimestamp = requestDraft.getCreationTimestamp();
                    dateText.setText(format.format(new Date(creationTimestamp)));
                    String mimeType = requestDraft.getMimeType();
                    // For example "application/pdf" maps to "pdf", while an unknown type gives
                    // null and the full MIME string is kept.
                    String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                    // Show the file extension where the MIME type is known, else the raw MIME type
                    if (extensionFromMimeType != null) {
                        mimeType = extensionFromMimeType;
                    }
                    fragment.binding.fileTypeText.setText(mimeType);
                    // The button label fills the auth_open_file format with the same type text
                    // shown above it, and the click handler receives the fragment and the draft so
                    // it can open the file.
                    fragment.binding.openFileButton.setText(String.format(fragment.getString(R.string.auth_open_file), mimeType));
                    fragment.binding.openFileButton.setOnClickListener(new ClickHandler(0, fragment, requestDraft));
                }
                break;
            }
            case 6:
            {
                final SignInputViewModel viewModel = (SignInputViewModel) this.target;
                final SignRequest request = (SignRequest) data;
                if (request != null) {
                    // The signing payload is parsed from JSON into PackageData and wrapped in a
                    // TransferItemFactory before it is posted to draftState; a null request posts
                    // nothing.
                    PackageData packageData = PackageData.fromJson(request.getDataForSigning());
                    viewModel.draftState.setValue(new TransferItemFactory(packageData));
                }
                break;
            }
            case 7:
            {
                final TransferListViewModel viewModel = (TransferListViewModel) this.target;
                final SignRequest request = (SignRequest) data;
                if (request == null) {
                    break;
                }
                String dataForSigning = request.getDataForSigning();
                // The signing payload is decoded as a DataList, which is then turned into transfer
                // groups.
                DataList dataList = new JsonDecoder().decode(DataList.class, dataForSigning);
                androidx.lifecycle.MutableLiveData<List<TransferGroup>> items = viewModel.transfers;
                // One group of labelled values per transfer of the list
                items.setValue(dataList.toGroups());
                break;
            }
            case 8:
            {
                final TransferAuthFragment fragment = (TransferAuthFragment) this.target;
                final TransferData transferData = (TransferData) data;
                if (transferData != null) {
                    // Amount, currency and recipient IBAN are also kept on the fragment, not just
                    // shown, so later steps can read them; Currency.getInstance throws if the code
                    // is not a valid ISO 4217 code.
                    fragment.amount = transferData.getAmount();
                    fragment.currency = Currency.getInstance(transferData.getCurrencyCode());
                    fragment.transferIban = transferData.getRecipientIban();
                    fragment.binding.amountTextView.setText(fragment.formatAmount(transferData.getAmount(), Currency.getInstance(transferData.getCurrencyCode())));
                    fragment.binding.accountNameTextView.setText(transferData.getRecipientName());
                    fragment.binding.tokenSerialTextView.setText(transferData.getRecipientAddress());
                    fragment.binding.tokenLabelTextView.setText(fragment.formatIban(transferData.getRecipientIban()));
                    fragment.binding.titleTextView.setText(transferData.getTitle());
                    // Sender details are optional: with no sender name, the sender labels and the
                    // separator are hidden and the section title switches to the recipient data
                    // string; INVISIBLE keeps their space in the layout.
                    if (transferData.getSenderName() != null) {
                        fragment.binding.senderNameTextView.setText(transferData.getSenderName());
                        fragment.binding.senderIbanTextView.setText(fragment.formatIban(transferData.getSenderIban()));
                        fragment.binding.senderAddressTextView.setText(transferData.getSenderAddress());
                    } else {
                        fragment.binding.senderLabel.setVisibility(View.INVISIBLE);
                        fragment.binding.senderIbanLabel.setVisibility(View.INVISIBLE);
                        fragment.binding.senderAdressLabel.setVisibility(View.INVISIBLE);
                        fragment.binding.separateLine.setVisibility(View.INVISIBLE);
                        fragment.binding.titleLogInData.setText(R.string.auth_transfer_recipient_data);
                    }
                }
                break;
            }
            case 9:
            {
                final AmountStep step = (AmountStep) this.target;
                final InputPrompt inputPrompt = (InputPrompt) data;
                // Only prompts of the AmountPrompt type write to the bundle; any other prompt, or
                // null, is ignored.
                if (inputPrompt != null && AmountPrompt.class.isAssignableFrom(inputPrompt.getClass())) {
                    AmountPrompt amountPrompt = (AmountPrompt) inputPrompt;
                    Bundle bundle = step.bundles.getValue();
                    // The amount and currency go into the bundle that is already stored, and
                    // re-setting that same bundle notifies its observers; with no bundle yet,
                    // nothing is written.
                    if (bundle != null) {
                        bundle.remove("EXTRA_VALIDATE_AMOUNT");
                        bundle.remove("EXTRA_VALIDATE_CURRENCY");
                        bundle.putSerializable("EXTRA_VALIDATE_AMOUNT", amountPrompt.getAmount());
                        bundle.putSerializable("EXTRA_VALIDATE_CURRENCY", amountPrompt.getCurrency());
                        step.bundles.setValue(bundle);
                    }
                }
                break;
            }
            case 10:
            {
                final ValidatorActivity activity = (ValidatorActivity) this.target;
                final Boolean confirmed = (Boolean) data;
                // Acts only on a true confirmation. With no pending prompt the activity simply
                // finishes; a prompt that still needs input or fails validate leaves the screen
                // open for more input.
                if (confirmed != null && confirmed) {
                    InputPrompt prompt = activity.viewModel.resultPrompt.getValue();
                    if (prompt == null) {
                        activity.finishAfterTransition();
                    } else if (!prompt.needsMoreInput() && prompt.validate()) {
                        // While prompts remain queued, the next one is shown. Once the queue is
                        // empty, the collected bundle is returned as extras with RESULT_OK (-1)
                        // and the activity closes.
                        if (!activity.viewModel.promptQueue.isEmpty()) {
                            activity.viewModel.showNextPrompt();
                            // The next prompt starts from an empty keypad input.
                            new androidx.lifecycle.ViewModelProvider(activity).get(app.pin2.PinViewModel.class).clearState();
                        } else {
                            Intent intent = new Intent();
                            if (activity.viewModel.bundles.getValue() != null) {
                                intent.putExtras(activity.viewModel.bundles.getValue());
                            }
                            activity.setResult(-1, intent);
                            activity.finishAfterTransition();
                        }
                    }
                }
                break;
            }
            case 11:
            {
                final ValidationViewModel viewModel = (ValidationViewModel) this.target;
                final PinBuffer keyInput = (PinBuffer) data;
                if (viewModel.resultPrompt.getValue() != null && keyInput != null) {
                    String text = keyInput.getText();
                    // The typed text is copied into a StringBuilder, and applyInput writes it into
                    // the current prompt; nothing happens until both a prompt and an input exist.
                    StringBuilder builder = new StringBuilder(text);
                    viewModel.resultPrompt.getValue().applyInput(builder);
                    androidx.lifecycle.MediatorLiveData<InputPrompt> currentPrompt = viewModel.activePrompt;
                    // Re-set the same prompt so observers see the applied input
                    currentPrompt.setValue(currentPrompt.getValue());
                }
                break;
            }
            case 12:
            {
                final AuthenticationAdapter adapter = (AuthenticationAdapter) this.target;
                final List list = (List) data;
                if (list != null) {
                    // The adapter's list is replaced whole and redrawn in full; a null list keeps
                    // the rows shown before.
                    adapter.items = list;
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case 13:
            {
                final TokenListFragment fragment = (TokenListFragment) this.target;
                final List list = (List) data;
                TokenListAdapter adapter = fragment.adapter;
                if (list != null) {
                    // Same replace-and-refresh as the previous case, applied to the token list
                    // fragment's adapter.
                    adapter.items = list;
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case 14:
            {
                final MessageDraftsFragment fragment = (MessageDraftsFragment) this.target;
                final List list = (List) data;
                ((LoadingBinding) fragment.binding.firstItem).progressBar.setVisibility(View.GONE);
                ((RelativeLayout) fragment.binding.firstView).setVisibility(!list.isEmpty() ? 8 : 0);
                // The loading spinner is hidden first, then the empty-state view is shown (0,
                // VISIBLE) only when the list is empty and hidden (8, GONE) otherwise, before the
                // drafts are handed to the adapter.
                DraftsAdapter adapter = fragment.adapter;
                adapter.drafts = list;
                adapter.notifyDataSetChanged();
                fragment.adapter.notifyDataSetChanged();
                break;
            }
            case 15:
            {
                final TokenInfoFragment fragment = (TokenInfoFragment) this.target;
                // The emitted string does not drive the lookup; the token serial is read from the
                // shared view model instead.
                final String value = (String) data;
                Application application = fragment.requireActivity().getApplication();
                String serial = fragment.sharedViewModel.liveString.getValue();
                ViewModelFactory factory = new ViewModelFactory(application, serial);
                ViewModelStore store = fragment.getViewModelStore();
                // ViewModelProvider.get returns the instance already held in the fragment's store
                // when there is one, so the factory and its serial only take effect the first
                // time.
                fragment.viewModel = new ViewModelProvider(store, factory).get(TokenInfoViewModel.class);
                try {
                    fragment.loadTokenInfo();
                } catch (ErrorElementNotFoundInStorage | ErrorCannotReadFromStorage error) {
                    // If the token is missing or cannot be read from storage, the user sees a long
                    // toast instead of a crash, and the views are left unfilled.
                    Toast.makeText(fragment.requireContext(), R.string.token_not_found, 1).show();
                }
                break;
            }
            case 16:
            {
                final SessionViewModel viewModel = (SessionViewModel) this.target;
                final PinBuffer keyInput = (PinBuffer) data;
                // Pushes each key input into the challenges stream, where its subscribers handle
                // it.
                viewModel.challenges.onNext(keyInput);
                break;
            }
            case 17:
            {
                final U2fRemoveWebFragment fragment = (U2fRemoveWebFragment) this.target;
                final AppData appData = (AppData) data;
                fragment.showAppDetails(appData);
                // Assumes the app data is an AppDataTokenWrapper, since its token type decides
                // which remove buttons are offered.
                TokenData tokenData = ((AppDataTokenWrapper) appData).getTokenData();
                // Tokens of type "talronor-vpn" get a single delete-from-storage button, which
                // saves the token through DispatchClickListener case 4. Any other token also shows
                // the second button, and the first one becomes unpair-and-delete.
                if ("talronor-vpn".equals(tokenData.getType())) {
                    ((Button) fragment.binding.firstView).setText(fragment.getResources().getString(R.string.action_delete_from_storage));
                    ((Button) fragment.binding.firstView).setOnClickListener(new DispatchClickListener(4, fragment, tokenData));
                } else {
                    ((Button) fragment.binding.secondView).setVisibility(View.VISIBLE);
                    ((Button) fragment.binding.firstView).setText(fragment.getResources().getString(R.string.action_unpair_and_delete));
                    ((Button) fragment.binding.firstView).setOnClickListener(new OnClickDispatcher(11, fragment));
                    ((Button) fragment.binding.secondView).setOnClickListener(new ClickHandler(6, fragment, tokenData));
                }
                break;
            }
            case 18:
            {
                final OtpRemoveFragment fragment = (OtpRemoveFragment) this.target;
                final AppDataOTP otp = (AppDataOTP) data;
                fragment.showAppDetails(otp);
                ((Button) fragment.binding.firstView).setOnClickListener(new ClickHandler(7, fragment, otp));
                break;
            }
            default:
            {
                final ScannerController controller = (ScannerController) this.target;
                final Boolean zoomControllerEnabled = (Boolean) data;
                // Only an explicit TRUE acts, so null or false leaves the overlay untouched.
                if (Boolean.TRUE.equals(zoomControllerEnabled)) {
                    GraphicOverlay overlay = controller.overlay;
                    // The graphics list is cleared under the overlay's own lock so that no drawing
                    // pass reads it halfway through; postInvalidate then schedules a redraw from
                    // any thread.
                    synchronized (overlay.lock) {
                        overlay.graphics.clear();
                    }
                    overlay.postInvalidate();
                    overlay.refresh();
                }
                break;
            }
        }
    }
}
