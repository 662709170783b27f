/*
 * Holds PIN-entry state shared by fragments of one activity. It has a PublishSubject for typed
 * text, a BehaviorSubject seeded with a PinBuffer, and flags the fragments set from their
 * arguments.
 */
package com.talronor.security.tpromobile.pin.ui;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;

import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

import app.fingerprint.PinBuffer;

/**
 * Shared view model for input pin flow.
 */
public final class InputPinViewModel extends AndroidViewModel {

  public enum PinValidation {
    VALID,
    EMPTY,
    TO_SHORT,
    TO_LONG,
    DOES_NOT_MATCH
  }

  public final PublishSubject<CharSequence> pinInputSubject = PublishSubject.create();
  public final BehaviorSubject<PinBuffer> pinValidation;
  public SecureData secureData;
  public boolean clearPin;
  public boolean legacyToken;

  public InputPinViewModel(Application application) {
    super(application);
    // Seeding the subject means new subscribers get a buffer at once and onCleared finds a current
    // value.
    this.pinValidation = BehaviorSubject.createDefault(new PinBuffer());
    this.secureData = null;
    this.clearPin = false;
    this.legacyToken = false;
  }

  @Override
  public final void onCleared() {
    // Clears only the buffer that is current when the view model is discarded. Buffers emitted
    // earlier are not touched here.
    pinValidation.getValue().clear();
  }
}
