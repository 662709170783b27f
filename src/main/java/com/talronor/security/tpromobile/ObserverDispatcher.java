/*
 * Acts as one LiveData observer whose reaction to each new value is picked by the kind passed at
 * construction, applied to the target passed with it. Branches range from one-line forwards (an
 * image, a label, a LiveData value) to toasts about token status updates, expiry-time formatting,
 * list merging and empty-state visibility. The largest branch handles PIN submission: it checks
 * length and confirmation, stores the PIN, and navigates along the navigate_to_next action. Some
 * branches chain further work by registering LiveDataObserver or passing TaskConsumer and
 * RequestResultConsumer callbacks.
 */
package com.talronor.security.tpromobile;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;

import app.authorization.AuthListFragment;
import app.authorization.AuthenticationsFragment;
import app.authorization.AuthenticationsViewModel;
import app.authorization.DraftsAdapter;
import app.authorization.DraftsViewModel;
import app.authorization.ViewModelFactory;
import app.core.InputDialogBinding;
import app.core.ResultLayoutBinding;
import app.auth2.AuthUtils;
import app.fingerprint.ErrorMessages;
import app.fingerprint.PinBuffer;
import app.signing.AuthTextFragment;
import app.signing.SignInputViewModel;
import app.signing.TaskConsumer;
import app.signing.TransferListViewModel;
import app.signing.TransferViewModel;
import app.ixbetec.OtpRemoveFragment;
import app.ixbetec.U2fRemoveWebFragment;
import app.validation.IbanStep;

import com.talronor.security.tpromobile.data.IbanPrompt;
import com.talronor.security.tpromobile.data.InputPrompt;
import com.talronor.security.tpromobile.main_fragments.TokenListFragment;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.SignRequestDraft;
import com.talronor.security.tpromobile.model.signdata.TransferData;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.pin.ui.InputPinFragment;
import com.talronor.security.tpromobile.pin.ui.InputPinViewModel;
import com.talronor.security.tpromobile.token.TokenData;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Observer whose reaction to a new value is selected by {@code kind}.
 */
public final class ObserverDispatcher implements androidx.lifecycle.Observer {
    /**
     * Chooses the branch in onChanged. Values 0 to 14 have their own branches, and anything else
     * falls to the OtpRemoveFragment default.
     */
    public final int kind;
    /**
     * Object the branch updates. Its type, and the type of each emitted value, must match what
     * that kind's branch casts to, or a ClassCastException follows.
     */
    public final Object target;

    public ObserverDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        // Boxed so that equals compares it with the Integer held in statusCode. A 404 there picks
        // the delete-token message.
        final Integer NOT_FOUND_HTTP_CODE = 404;
        switch (kind) {
            case 0: {
                final MainActivity activity = (MainActivity) target;
                final Pair<Boolean, TokenData> pair = (Pair<Boolean, TokenData>) value;
                // A missing TokenData falls back to the literal label, so the message always gets
                // an argument.
                final String tokenType = pair.second != null ? pair.second.getIssuer() : "unknown label";
                // There are three outcomes. If first is TRUE, the success toast shows. Otherwise a
                // 404 status shows the delete-token toast, and anything else, including a null
                // first or a null status, shows the generic error toast. Example: first false and
                // status 500 reach the last branch.
                if (Boolean.TRUE.equals(pair.first)) {
                    final String format = activity.getResources().getString(R.string.token_status_update_success, tokenType);
                    Toast.makeText(activity.getApplicationContext(), format, Toast.LENGTH_LONG).show();
                } else if (activity.viewModel.statusCode.getValue() != null && activity.viewModel.statusCode.getValue().equals(NOT_FOUND_HTTP_CODE)) {
                    final String format = activity.getResources().getString(R.string.token_status_update_error_delete_token, tokenType);
                    Toast.makeText(activity.getApplicationContext(), format, Toast.LENGTH_LONG).show();
                } else {
                    final String format = activity.getResources().getString(R.string.token_status_update_error, tokenType);
                    Toast.makeText(activity.getApplicationContext(), format, Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 1: {
                // Same three-way toast as kind 0, but read from SplashActivity's view model.
                final SplashActivity activity = (SplashActivity) target;
                final Pair<Boolean, TokenData> pair = (Pair<Boolean, TokenData>) value;
                final String tokenType = pair.second != null ? pair.second.getIssuer() : "unknown label";
                if (Boolean.TRUE.equals(pair.first)) {
                    String format = activity.getResources().getString(R.string.token_status_update_success, tokenType);
                    Toast.makeText(activity.getApplicationContext(), format, Toast.LENGTH_LONG).show();
                } else if (activity.viewModel.statusCode.getValue() != null && activity.viewModel.statusCode.getValue().equals(NOT_FOUND_HTTP_CODE)) {
                    String format = activity.getResources().getString(R.string.token_status_update_error_delete_token, tokenType);
                    Toast.makeText(activity.getApplicationContext(), format, Toast.LENGTH_LONG).show();
                } else {
                    String format = activity.getResources().getString(R.string.token_status_update_error, tokenType);
                    Toast.makeText(activity.getApplicationContext(), format, Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 2: {
                final ImageView imageView = (ImageView) target;
                imageView.setImageDrawable((Drawable) value);
                return;
            }
            case 3: {
                final androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) target;
                final SignRequest signRequest = (SignRequest) value;
                // Forwards the request unchanged. setValue must be called on the main thread,
                // where LiveData delivers to observers.
                liveData.setValue(signRequest);
                return;
            }
            case 4: {
                final SignInputViewModel model = (SignInputViewModel) target;
                final SignRequestDraft draft = (SignRequest) value;

                if (draft != null) {
                    // The locale is re-read on every emission, so a changed device locale takes
                    // effect. The expiry timestamp is treated as epoch milliseconds and shown as
                    // hours:minutes, then day-month-year. A null draft leaves the message
                    // unchanged.
                    model.locale = Locale.getDefault();
                    model.message.setValue(new SimpleDateFormat("HH:mm dd-MM-yyyy", model.locale)
                            .format(new Date(draft.getExpirationTimestamp())));
                }
                return;
            }
            case 5: {
                final TransferListViewModel model = (TransferListViewModel) target;
                final SignRequestDraft draft = (SignRequest) value;

                // Same formatting as kind 4, written to messageText instead.
                if (draft != null) {
                    model.locale = Locale.getDefault();
                    model.messageText.setValue(new SimpleDateFormat("HH:mm dd-MM-yyyy", model.locale)
                            .format(new Date(draft.getExpirationTimestamp())));
                }
                return;
            }
            case 6: {
                final AuthTextFragment fragment = (AuthTextFragment) target;
                final String text = (String) value;
                ((TextView) fragment.binding.labelView).setText(text);
                return;
            }
            case 7: {
                final TransferViewModel model = (TransferViewModel) target;
                final TransferData data = (TransferData) value;
                ((androidx.lifecycle.MutableLiveData) model.amount).setValue(data != null ? data.getAmount() : null);
                return;
            }
            case 8: {
                final IbanStep step = (IbanStep) target;
                final InputPrompt inputPrompt = (InputPrompt) value;
                // isAssignableFrom also accepts subclasses of IbanPrompt. Other prompt types and
                // null are ignored.
                if (inputPrompt != null && IbanPrompt.class.isAssignableFrom(inputPrompt.getClass())) {
                    final IbanPrompt ibanPrompt = (IbanPrompt) inputPrompt;
                    final Bundle bundle = step.bundles.getValue();

                    // Without a current Bundle nothing is written. Otherwise the plain text
                    // replaces EXTRA_VALIDATE_IBAN in that same Bundle.
                    if (bundle != null) {
                        bundle.remove("EXTRA_VALIDATE_IBAN");
                        bundle.putSerializable("EXTRA_VALIDATE_IBAN", ibanPrompt.getPlainText());

                        // Setting the same Bundle again is what tells the step's observers about
                        // the change.
                        step.bundles.setValue(bundle);
                    }
                }
                return;
            }
            case 9: {
                final AuthenticationsFragment fragment = (AuthenticationsFragment) target;
                final String text = (String) value;
                final Application app = fragment.requireActivity().getApplication();
                final String id = fragment.tokenViewModel.tokenId.getValue();

                // ViewModelProvider returns an AuthenticationsViewModel that is already in the
                // fragment's store. So the factory, and the token id it carries, only take effect
                // the first time this runs.
                final ViewModelFactory factory = new ViewModelFactory(app, id);
                fragment.viewModel = new ViewModelProvider(fragment.getViewModelStore(), factory).get(AuthenticationsViewModel.class);
                // Each item list goes to the fragment's adapter through LiveDataObserver kind 12,
                // scoped to the view lifecycle.
                fragment.viewModel.items.observe(fragment.getViewLifecycleOwner(), new LiveDataObserver(12, fragment.adapter));
                return;
            }
            case 10: {
                final AuthListFragment fragment = (AuthListFragment) target;
                final List drafts = (List) value;
                // 0 and 8 are View.VISIBLE and View.GONE. The first view shows for a null or empty
                // list and is hidden once any draft exists. Example: a list of 3 drafts gives 8.
                int visibility = 0;
                if (drafts != null) {
                    if (!drafts.isEmpty()) {
                        visibility = 8;
                    }
                }
                ((RelativeLayout) fragment.binding.firstView).setVisibility(visibility);

                final DraftsAdapter adapter = fragment.adapter;
                // A null list is replaced by an empty one, so the adapter never holds null.
                if (drafts != null) {
                    adapter.drafts = drafts;
                } else {
                    adapter.drafts = Collections.emptyList();
                }

                adapter.notifyDataSetChanged();
                // The title and detail layout are reset on every emission, whatever the list
                // holds.
                fragment.binding.titleView.setText(R.string.label_no_pending_authorizations);
                ((RelativeLayout) ((ResultLayoutBinding) fragment.binding.detailView).contentLayout).setVisibility(View.GONE);
                return;
            }
            case 11: {
                final TokenListFragment fragment = (TokenListFragment) target;
                final List tokens = (List) value;
                // A null list leaves the empty layout as it was. An empty list shows it (0) and a
                // non-empty one hides it (8).
                if (tokens != null) {
                    ((RelativeLayout) fragment.binding.emptyLayout).setVisibility(tokens.isEmpty() ? 0 : 8);
                }
                return;
            }
            case 12: {
                final DraftsViewModel model = (DraftsViewModel) target;
                final List drafts = (List) value;

                // Tokens come first, then drafts, and a null source is skipped. Example: 2 tokens
                // and 3 drafts post a 5-element list.
                final List list = new ArrayList<>();
                if (model.tokens.getValue() != null) {
                    list.addAll(model.tokens.getValue());
                }
                if (drafts != null) {
                    list.addAll(drafts);
                }
                // postValue may be called off the main thread. If several posts happen before
                // delivery, observers see only the last one.
                model.appDataList.postValue(list);
                return;
            }
            case 13: {
                final InputPinFragment fragment = (InputPinFragment) target;
                final Boolean submit = (Boolean) value;
                // Null or false emissions are ignored; only true starts validation.
                if (submit != null && submit) {
                    final InputPinViewModel model = fragment.viewModel;
                    final PinBuffer pin = model.pinValidation.getValue();
                    final InputPinViewModel.PinValidation pinValidation;
                    // Length ranges: 0 is EMPTY, 1 to 3 is TO_SHORT, 9 or more is TO_LONG, and 4
                    // to 8 goes on to the confirmation check. Example: a 6-character PIN reaches
                    // the comparison below.
                    if (pin.length() == 0) {
                        pinValidation = InputPinViewModel.PinValidation.EMPTY;
                    } else if (pin.length() < 4) {
                        pinValidation = InputPinViewModel.PinValidation.TO_SHORT;
                    } else if (pin.length() > 8) {
                        pinValidation = InputPinViewModel.PinValidation.TO_LONG;
                    } else {
                        final SecureData secureData = model.secureData;
                        // When confirming, the entered PIN must equal the one stored earlier
                        if (secureData != null && !model.clearPin
                                && !Arrays.equals(secureData.getData(), pin.getText().getBytes(StandardCharsets.UTF_8))) {
                            pinValidation = InputPinViewModel.PinValidation.DOES_NOT_MATCH;
                        } else {
                            pinValidation = InputPinViewModel.PinValidation.VALID;
                        }
                    }
                    final boolean isPinConfirmed;

                    // Every failure except EMPTY writes its own message to the dialog. EMPTY fails
                    // without a message.
                    switch (pinValidation) {
                        case VALID:
                            isPinConfirmed = true;
                            break;
                        case TO_SHORT:
                            isPinConfirmed = false;
                            ((TextView) ((InputDialogBinding) fragment.binding.c).message).setText(fragment.getString(R.string.message_pin_too_short));
                            break;
                        case TO_LONG:
                            isPinConfirmed = false;
                            ((TextView) ((InputDialogBinding) fragment.binding.c).message).setText(fragment.getString(R.string.message_pin_too_long));
                            break;
                        case DOES_NOT_MATCH:
                            isPinConfirmed = false;
                            ((TextView) ((InputDialogBinding) fragment.binding.c).message).setText(fragment.getString(R.string.message_confirm_pin_failed));
                            break;
                        case EMPTY:
                            isPinConfirmed = false;
                            break;
                        default:
                            throw new IllegalStateException("Invalid pin validation message");
                    }

                    if (isPinConfirmed) {
                        final InputPinViewModel inputPinViewModel = fragment.viewModel;
                        // The PIN is stored only when no data is held yet or clearPin is set. On a
                        // confirmation pass the data already stored is kept.
                        if (inputPinViewModel.secureData == null || inputPinViewModel.clearPin) {
                            final byte[] pinValue = inputPinViewModel.pinValidation.getValue().getText().getBytes();
                            inputPinViewModel.secureData = new SecureData(pinValue);
                        }

                        // The PIN state is cleared and the voice assistant stopped before leaving
                        // this destination.
                        fragment.pinStateModel.clearState();
                        fragment.voiceAssistant.stop();

                        // Follow the navigate_to_next action from the current destination
                        final NavController controller = androidx.navigation.Navigation.findNavController(fragment.requireView());
                        final androidx.navigation.NavDestination current;
                        // The current destination is the last back stack entry, or the graph
                        // itself when the back stack is empty.
                        if (controller.getBackStack().isEmpty()) {
                            current = controller.getGraph();
                        } else {
                            current = controller.getBackStack().getLast().getDestination();
                        }
                        if (current == null) {
                            throw new IllegalStateException("no current navigation node");
                        }
                        // navigate_to_next is first looked up as an action on the current
                        // destination. If there is none, the same id is used directly as a
                        // destination id.
                        final androidx.navigation.NavAction action = current.getAction(R.id.navigate_to_next);
                        androidx.navigation.NavOptions navOptions = null;
                        Bundle arguments = null;
                        int destinationId;
                        // An action supplies its options, its target id and a copy of its default
                        // arguments, so adding to arguments cannot change the action's defaults.
                        if (action != null) {
                            navOptions = action.getNavOptions();
                            destinationId = action.getDestinationId();
                            final Bundle defaultArguments = action.getDefaultArguments();
                            if (defaultArguments != null) {
                                arguments = new Bundle();
                                arguments.putAll(defaultArguments);
                            }
                        } else {
                            destinationId = R.id.navigate_to_next;
                        }
                        // A zero destination with a popUpTo other than -1 only pops the back
                        // stack, inclusive if the options say so, and navigates nowhere.
                        if (destinationId == 0 && navOptions != null) {
                            final int popUpTo = navOptions.getPopUpTo();
                            if (popUpTo != -1) {
                                if (controller.popBackStack(popUpTo, navOptions.isPopUpToInclusive())) {
                                    // popBackStack has already told the destination listeners
                                }
                                return;
                            }
                        }
                        // Any other zero destination, including one without options, is rejected.
                        if (destinationId == 0) {
                            throw new IllegalArgumentException("Destination id == 0 can only be used in conjunction with a valid navOptions.popUpTo");
                        }
                        final androidx.navigation.NavDestination destination = controller.getGraph().findNode(destinationId);
                        // The error names the missing resource, and the action id too when an
                        // action was found, along with the current destination.
                        if (destination == null) {
                            final String destinationName = fragment.getResources().getResourceName(destinationId);
                            if (action != null) {
                                throw new IllegalArgumentException("Navigation destination " + destinationName + " referenced from action "
                                        + fragment.getResources().getResourceName(R.id.navigate_to_next)
                                        + " cannot be found from the current destination " + current);
                            }
                            throw new IllegalArgumentException("Navigation action/destination " + destinationName
                                    + " cannot be found from the current destination " + current);
                        }
                        // Navigates to the resolved node's id with the copied arguments and the
                        // action's options. Without an action, both are null.
                        controller.navigate(destination.getId(), arguments, navOptions);
                    }
                }
                return;
            }
            case 14: {
                final U2fRemoveWebFragment fragment = (U2fRemoveWebFragment) target;
                final ErrorResult errorResult = (ErrorResult) value;

                ((RelativeLayout) ((ResultLayoutBinding) fragment.binding.headerBinding).contentLayout).setVisibility(RelativeLayout.INVISIBLE);
                ((TextSwitcher) ((ResultLayoutBinding) fragment.binding.headerBinding).textSwitcher).reset();

                final boolean pinRequired = AuthUtils.handleAuthError(errorResult, fragment.getActivity(), new TaskConsumer(6, fragment));
                // When handleAuthError returns true, authentication is retried with a
                // PasswordAuthMethod, and its result goes to RequestResultConsumer kind 6.
                // Otherwise the error's message is shown as a long toast.
                if (pinRequired) {
                    fragment.viewModel.authenticate(new RequestResultConsumer(6, fragment), new PasswordAuthMethod());
                    return;
                }

                String message = ErrorMessages.getErrorMessage(errorResult, fragment.getContext());
                Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
                return;
            }
            default:
                // Any kind outside 0 to 14 treats the value as a token id and shows the
                // deactivation success for it.
                final OtpRemoveFragment fragment = (OtpRemoveFragment) target;
                final String tokenId = (String) value;
                fragment.showDeactivationSuccess(tokenId);
                return;
        }
    }
}
