/*
 * Bottom sheet that previews one transfer of a signing package, chosen by transferIndex.
 * onCreateDialog inflates the layout, looks up its required child views and throws
 * NullPointerException naming the first one that is absent. It then sizes the sheet, fetches
 * SignInputViewModel from the activity's store on first use, and fills the transaction detail
 * binding with the selected transfer and the package's sender data.
 */
package app.signing;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.talronor.security.tpromobile.ClickListener;
import com.talronor.security.tpromobile.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.core.TransactionDetailBinding;
import app.core.TransactionWriter;

public class TransferPreviewSheet extends BottomSheetDialogFragment {
   public static final int REQUEST_CODE = 0;
   public SignInputViewModel viewModel;
   public long transferIndex;
   public TransactionWriter binding;

   @Override
   public final Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = super.onCreateDialog(savedInstanceState);
      View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.transfer_prewiev_sheet, null, false);
      // missingId is moved to each view just before its lookup, so the exception at the end names
      // the view that was not found.
      int missingId = R.id.asdf;
      LinearLayout layout = (LinearLayout) util.ViewFinder.findChildViewById(view, R.id.asdf);
      if (layout != null) {
         missingId = R.id.auth_transfer;
         View transferView = util.ViewFinder.findChildViewById(view, R.id.auth_transfer);
         if (transferView != null) {
            TransactionDetailBinding detailBinding = TransactionDetailBinding.bind(transferView);
            CoordinatorLayout rootView = (CoordinatorLayout) view;
            missingId = R.id.cancelTransferPreviewButton;
            ImageButton cancelButton = (ImageButton) util.ViewFinder.findChildViewById(view, R.id.cancelTransferPreviewButton);
            if (cancelButton != null) {
               // The root CoordinatorLayout fills two slots of the TransactionWriter, and its
               // session slot becomes the dialog content.
               this.binding = new TransactionWriter(rootView, layout, detailBinding, rootView, cancelButton);
               dialog.setContentView((CoordinatorLayout) this.binding.session);
               View sheetView = (CoordinatorLayout) this.binding.session;
               DisplayMetrics displayMetrics = dialog.getContext().getResources().getDisplayMetrics();
               // The sheet peeks at screen height minus 100 pixels, for example 2300 on a
               // 2400-pixel display, so it opens almost fully. The behaviour belongs to the
               // content view's parent container.
               BottomSheetBehavior.from((View) sheetView.getParent()).setPeekHeight(displayMetrics.heightPixels - 100);
               // Detail fields are filled only on this first lookup; if viewModel is already set
               // or no activity is attached, they keep their layout values.
               if (this.viewModel == null && this.getActivity() != null) {
                  FragmentActivity activity = this.getActivity();
                  Application application = activity.getApplication();
                  Intent intent = activity.getIntent();
                  SignViewModelFactory factory = new SignViewModelFactory(application, intent);
                  ViewModelStore store = activity.getViewModelStore();
                  // Using the activity's ViewModelStore yields the instance the activity already
                  // holds, or creates one with the factory.
                  this.viewModel = new ViewModelProvider(store, factory).get(SignInputViewModel.class);
                  TransferItemFactory state = this.viewModel.draftState.getValue();
                  if (state != null) {
                     // transferIndex is narrowed to int and indexes a freshly built item list, so
                     // an index outside it throws IndexOutOfBoundsException.
                     TransferItem item = (TransferItem) state.buildTransferItems().get((int) this.transferIndex);
                     // A null item leaves the transfer fields unset, but the sender fields below
                     // are still filled from the package data.
                     if (item != null) {
                        ((TransactionDetailBinding) this.binding.signer).titleTextView.setText(item.transfer.getTitle());
                        ((TransactionDetailBinding) this.binding.signer).amountTextView.setText(item.formatAmount() + " " + item.transfer.getCurrencyCode());
                        ((TransactionDetailBinding) this.binding.signer).accountNameTextView.setText(item.transfer.getRecipientName());
                        ((TransactionDetailBinding) this.binding.signer).tokenLabelTextView.setText(TransferItem.formatAccountNumber(item.transfer.getRecipientIban()));
                        ((TransactionDetailBinding) this.binding.signer).tokenSerialTextView.setText(item.transfer.getRecipientAddress());
                     }

                     ((TransactionDetailBinding) this.binding.signer).senderNameTextView.setText(state.packageData.getSenderName());
                     ((TransactionDetailBinding) this.binding.signer).senderIbanTextView.setText(TransferItem.formatAccountNumber(state.packageData.getSenderIban()));
                     ((TransactionDetailBinding) this.binding.signer).senderAddressTextView.setText(state.packageData.getSenderAddress());
                  }
               }

               ((ImageButton) this.binding.confirmation).setOnClickListener(new ClickListener(2, this));
               return dialog;
            }
         }
      }

      // getResourceName returns the full package:type/entry name of the missing ID.
      String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
      throw new NullPointerException(message);
   }
}
