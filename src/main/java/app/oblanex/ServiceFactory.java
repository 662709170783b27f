/*
 * Builds one of two objects, depending on which constructor set mode. Mode 0 resolves its
 * providers into an h_2, except the second, which it passes wrapped by ProviderHelper.lazy. Mode 1
 * takes a Context from the first provider and builds a b_2, passing the second, third and fourth
 * providers lazily. AssetPackComponent uses mode 0 for packFileService and mode 1 for the provider
 * bound to callbackQueue, which takes packFileService as an input. In both uses the second
 * provider is requestQueue, so it is only wrapped here, not resolved.
 */
package app.oblanex;

import android.content.Context;

import app.internal.Provider;
import app.internal.ProviderHelper;

public final class ServiceFactory implements Provider {
   public final int mode;
   public final Provider firstProvider;
   public final Provider secondProvider;
   public final Provider thirdProvider;
   public final Provider fourthProvider;
   public final Provider fifthProvider;
   public final Provider sixthProvider;
   public final Provider seventhProvider;
   public final Provider eighthProvider;

   public ServiceFactory(Provider<com.google.android.play.core.oblanex.k_2> firstProvider, Provider<PackStateCallback> secondProvider, Provider<com.google.android.play.core.oblanex.g_2> thirdProvider, Provider<com.google.android.play.core.oblanex.r_2> fourthProvider, Provider<com.google.android.play.core.oblanex.m_2> fifthProvider, Provider<com.google.android.play.core.oblanex.n_2> sixthProvider, Provider<com.google.android.play.core.oblanex.o_2> seventhProvider, Provider<com.google.android.play.core.oblanex.l_2> eighthProvider) {
      this.mode = 0;
      this.firstProvider = firstProvider;
      this.secondProvider = secondProvider;
      this.thirdProvider = thirdProvider;
      this.fourthProvider = fourthProvider;
      this.fifthProvider = fifthProvider;
      this.sixthProvider = sixthProvider;
      this.seventhProvider = seventhProvider;
      this.eighthProvider = eighthProvider;
   }

   /**
    * Arguments are stored by name, not position: at the mode-1 call in AssetPackComponent,
    * contextProvider, packInstaller, packFileService, requestQueue, progressMap, packDefaults,
    * executor and the deferred provider go to the first, seventh, eighth, second, fifth, sixth,
    * third and fourth fields; the int only selects this overload.
    */
   public ServiceFactory(Provider firstProvider, Provider seventhProvider, Provider eighthProvider, Provider secondProvider, Provider fifthProvider, Provider sixthProvider, Provider thirdProvider, Provider fourthProvider, int i) {
      this.mode = 1;
      this.firstProvider = firstProvider;
      this.seventhProvider = seventhProvider;
      this.eighthProvider = eighthProvider;
      this.secondProvider = secondProvider;
      this.fifthProvider = fifthProvider;
      this.sixthProvider = sixthProvider;
      this.thirdProvider = thirdProvider;
      this.fourthProvider = fourthProvider;
   }

   @Override
   public Object get() {
      if (this.mode != 0) {
         // The first provider must be a ContextProvider here, or the cast throws
         // ClassCastException.
         Context context = ((ContextProvider) this.firstProvider).get();
         // With the mapping above, b_2 receives the context, packInstaller, packFileService, lazy
         // requestQueue, progressMap, packDefaults, and the lazy executor and deferred providers,
         // in that order.
         return new com.google.android.play.core.oblanex.b_2(
            context,
            (com.google.android.play.core.oblanex.k_2) this.seventhProvider.get(),
            (com.google.android.play.core.oblanex.h_2) this.eighthProvider.get(),
            ProviderHelper.lazy(this.secondProvider),
            (PackProgressMap) this.fifthProvider.get(),
            (PackStatusListener) this.sixthProvider.get(),
            ProviderHelper.lazy(this.thirdProvider),
            ProviderHelper.lazy(this.fourthProvider)
         );
      }
      return new com.google.android.play.core.oblanex.h_2(
         (com.google.android.play.core.oblanex.k_2) this.firstProvider.get(),
         ProviderHelper.lazy(this.secondProvider),
         (com.google.android.play.core.oblanex.g_2) this.thirdProvider.get(),
         (com.google.android.play.core.oblanex.r_2) this.fourthProvider.get(),
         (com.google.android.play.core.oblanex.m_2) this.fifthProvider.get(),
         (com.google.android.play.core.oblanex.n_2) this.sixthProvider.get(),
         (com.google.android.play.core.oblanex.o_2) this.seventhProvider.get(),
         (com.google.android.play.core.oblanex.l_2) this.eighthProvider.get()
      );
   }
}
