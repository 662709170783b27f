/*
 * Builds one event and hands it on. run first reads a language from the holder's stored
 * ImmutableEvent, falling back to "NA". It then fills a new EventBuilder from the client, the
 * system locale tags and the model key. It stores that builder in the ResultHolder and only then
 * passes the holder to cClient.c.accept. The locale tag list is built once under a lock on the a_2
 * class and cached in the static a_2.j field, so every later run reuses it.
 */
package app.encoders;

import android.content.res.Resources;

import checks.NullChecks;

import com.google.android.gms.internal.mlkit_vision_common.zzhs;
import com.google.android.gms.internal.mlkit_vision_common.zzp;

import java.util.Arrays;
import java.util.Locale;

import locales.ConfigurationLocales;
import locales.LocaleListHolder;

public final class LanguageEventTask implements Runnable {
    public final com.google.android.gms.internal.mlkit_vision_common.a_2 client;
    public final EventSource store;
    public final zzhs logger;
    public final String modelKey;

    public LanguageEventTask(com.google.android.gms.internal.mlkit_vision_common.a_2 client, ResultHolder store, zzhs logger,
                      String modelKey) {
        this.client = client;
        // The holder is kept as an EventSource. run casts it back to ResultHolder, which succeeds
        // because the constructor only accepts a ResultHolder.
        this.store = store;
        this.logger = logger;
        this.modelKey = modelKey;
    }

    @Override
    public final void run() {
        com.google.android.gms.internal.mlkit_vision_common.a_2 cClient = this.client;
        EventSource e = this.store;
        zzhs e_logger = this.logger;
        ResultHolder holder = (ResultHolder) e;
        androidx.fragment.app.j0_2 bs = holder.store;
        bs.c = e_logger;
        ImmutableEvent i = (ImmutableEvent) bs.b;
        // The fallback covers a missing stored event and a null or empty language. For example, a
        // language of "" still gives "NA".
        String tag = "NA";
        if (i != null) {
            if (i.language != null && !i.language.isEmpty()) {
                tag = i.language;
                NullChecks.checkNotNull(tag);
            }
        }

        EventBuilder b = new EventBuilder();
        b.appName = cClient.a;
        b.modelName = cClient.b;
        zzp languageTags;
        // The system language tags are computed once and shared by all clients
        synchronized (com.google.android.gms.internal.mlkit_vision_common.a_2.class) {
            // The cache is read and written under the same class lock, so concurrent runs build
            // the list at most once.
            languageTags = com.google.android.gms.internal.mlkit_vision_common.a_2.j;
            if (languageTags == null) {
                LocaleListHolder locales = ConfigurationLocales.getLocales(Resources.getSystem().getConfiguration());
                // The array starts with room for four tags and grows only when a fifth or later
                // tag arrives.
                Object[] tags = new Object[4];
                int size = 0;
                for (int index = 0; index < locales.list.size(); index++) {
                    Locale locale = locales.list.get(index);
                    String languageTag = locale.toLanguageTag();
                    int needed = size + 1;
                    int length = tags.length;
                    if (length < needed) {
                        // Grow by half, or up to the next power of two when that is not enough
                        int newLength = length + (length >> 1) + 1;
                        // For example, length 4 with 5 needed gives 4 + 2 + 1 = 7, which is
                        // already enough, so this branch is skipped. Growing again turns 7 into
                        // 11.
                        if (newLength < needed) {
                            int highestOneBit = Integer.highestOneBit(needed - 1);
                            newLength = highestOneBit + highestOneBit;
                        }
                        // A sum that overflows to a negative value is clamped to Integer.MAX_VALUE
                        // before copying.
                        if (newLength < 0) {
                            newLength = Integer.MAX_VALUE;
                        }
                        tags = Arrays.copyOf(tags, newLength);
                    }
                    tags[size] = languageTag;
                    size = needed;
                }
                // Only the first size slots hold tags, so the count is passed along with the
                // array.
                languageTags = zzp.x(size, tags);
                com.google.android.gms.internal.mlkit_vision_common.a_2.j = languageTags;
            }
        }
        b.languageTags = languageTags;
        b.success = Boolean.TRUE;
        b.language = tag;
        b.sessionId = modelKey;
        // appVersion comes from f.i() when f.m() is true, and from d.a() otherwise.
        b.appVersion = cClient.f.m() ? (String) cClient.f.i() : cClient.d.a();
        // Masking with 0x7fffffff clears only the sign bit, so count is 10.
        b.count = 10 & 0x7fffffff;
        b.durationMs = cClient.h;
        // The builder must be stored before the accept call below, so the receiver sees this
        // builder instead of the empty default one.
        holder.event = b;
        cClient.c.accept(e);
    }
}
