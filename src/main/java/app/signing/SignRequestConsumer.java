/*
 * Consumer that publishes the sign request captured at construction into the view model's shared
 * LiveData on every call, ignoring the accepted value.
 */
package app.signing;

import consumer.Repository;

import com.talronor.security.tpromobile.model.SignRequest;

public final class SignRequestConsumer implements Repository {
    public final SignViewModel viewModel;
    public final SignRequest signRequest;

    public SignRequestConsumer(SignViewModel signViewModel, SignRequest signRequest) {
        this.viewModel = signViewModel;
        this.signRequest = signRequest;
    }

    @Override
    public final void accept(Object obj) {
        // postValue allows this call from any thread. The value is delivered later on the main
        // thread.
        this.viewModel.signRequestLiveData.postValue(this.signRequest);
    }
}
