package com.talronor.security.tpromobile.auth.validators;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import app.core.InputDialogBinding;
import app.pin2.PinViewModel;
import app.validation.ValidationViewModel;
import app.validation.ValidationViewModelFactory;
import app.validation.ValidatorObserver;

import com.talronor.security.tpromobile.ActionObserver;
import com.talronor.security.tpromobile.LiveDataObserver;
import com.talronor.security.tpromobile.OnClickDispatcher;
import com.talronor.security.tpromobile.R;

/**
 * The transfer validation wizard: asks in turn for the amount, the IBAN and the challenge answer
 * that ValidatorContract's intent calls for, typed on the secure keypad, and returns the answers.
 */
public class ValidatorActivity extends AppCompatActivity {
    public static int DEFAULT_VALUE;

    public Binding binding;
    public ValidationViewModel viewModel;
    public ProcessButton processButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_data_fragment);
        binding = new Binding(InputDialogBinding.bind(findViewById(R.id.keyboard_input)));
        processButton = new ProcessButton();
        viewModel = new ViewModelProvider(this, new ValidationViewModelFactory(getApplication(), getIntent()))
                .get(ValidationViewModel.class);
        // The steps write their answers into bundles through its sources, which run only while it
        // is observed.
        viewModel.bundles.observe(this, new ValidatorObserver(0));
        viewModel.resultPrompt.observe(this, new ActionObserver(9, this));
        new ViewModelProvider(this).get(PinViewModel.class).state.observe(this, new LiveDataObserver(11, viewModel));
        processButton.loading.observe(this, new LiveDataObserver(10, this));
        ((View) ((InputDialogBinding) binding.inputDialog).button).setOnClickListener(new OnClickDispatcher(3, this));
    }

    /** The views of the screen: the input dialog (an InputDialogBinding). */
    public static final class Binding {
        public final Object inputDialog;

        public Binding(Object inputDialog) {
            this.inputDialog = inputDialog;
        }
    }

    /** The accept button's state: loading turns true when the user confirms the value entered. */
    public static final class ProcessButton {
        public final MutableLiveData<Boolean> loading = new MutableLiveData<>();

        public final void setLoading(boolean value) {
            loading.setValue(value);
        }
    }
}
