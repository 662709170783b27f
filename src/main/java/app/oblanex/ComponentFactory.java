/*
 * Serves two roles chosen by mode. As a provider, each get() call creates a new object. As a stack
 * trace filter, trim() drops repeated runs of frames. The constructor overload alone fixes the
 * mode, whatever its argument: no-arg 0, int 1, Object 2, Marker 3, a_2 10.
 */
package app.oblanex;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.internal.Preconditions;
import app.internal.Provider;
import app.stacktrace.StackTraceFilter;
import app.support.Marker;

public final class ComponentFactory implements Provider<Object>, StackTraceFilter {

  // Selects what get() provides; trim() uses it as the number of repeats kept.
  public int mode;

  public ComponentFactory() {
    mode = 0;
  }

  public ComponentFactory(android.support.v4.media.a_2 tag) {
    mode = 10;
  }

  public ComponentFactory(int i) {
    mode = 1;
  }

  public ComponentFactory(Marker marker) {
    mode = 3;
  }

  public ComponentFactory(Object o) {
    mode = 2;
  }

  @Override
  public Object get() {
    // Modes 0 and 1 each return a new single-thread executor whose threads are named by the
    // matching NamedThreadFactory; mode 2 yields a PackStatusListener, and any other mode, such as
    // 3 or 10, yields a PackProgressMap.
    switch (mode) {
      case 0:
        ExecutorService listenerService = Executors.newSingleThreadExecutor(NamedThreadFactory.updateListenerFactory);
        Preconditions.checkNotNull(listenerService);
        return listenerService;
      case 1:
        ExecutorService backgroundService = Executors.newSingleThreadExecutor(NamedThreadFactory.assetPackFactory);
        Preconditions.checkNotNull(backgroundService);
        return backgroundService;
      case 2:
        return new PackStatusListener();
      default:
        return new PackProgressMap();
    }
  }

  @Override
  public StackTraceElement[] trim(StackTraceElement[] stackTraceElements) {
    // The first run of frames is always kept, and later identical runs are copied only while
    // repeatCount stays below maxRepeats, so modes 0 and 1 both keep just the first.
    int maxRepeats = this.mode;
    HashMap<StackTraceElement, Integer> map = new HashMap<>();
    StackTraceElement[] newStack = new StackTraceElement[stackTraceElements.length];
    int newStackDepth = 0;
    int repeatCount = 1;
    for (int i = 0; i < stackTraceElements.length; i++) {
      StackTraceElement element = stackTraceElements[i];
      Integer index = map.get(element);
      // A frame last seen at index marks a possible cycle of length i - index; the bound check
      // keeps the comparison with the next cycle inside the array.
      if (index != null && i + (i - index) <= stackTraceElements.length) {
        boolean match = true;
        for (int j = 0; j < i - index; j++) {
          if (!stackTraceElements[index + j].equals(stackTraceElements[i + j])) {
            match = false;
            break;
          }
        }
        if (match) {
          int lastRepeat = i - index;
          if (repeatCount < maxRepeats) {
            // For [A,B,A,B,A,B,C] with maxRepeats 2, the run at 2 matches and is copied, and the
            // run at 4 matches but is dropped, giving [A,B,A,B,C]; with 1 the result is [A,B,C].
            System.arraycopy(stackTraceElements, i, newStack, newStackDepth, lastRepeat);
            newStackDepth += lastRepeat;
            repeatCount++;
          }
          map.put(element, i);
          // Jumps past the matched run, with the loop's own increment supplying the last step.
          i += lastRepeat - 1;
          continue;
        }
      }
      newStack[newStackDepth] = stackTraceElements[i];
      newStackDepth++;
      repeatCount = 1;
      map.put(element, i);
    }
    StackTraceElement[] filteredStack = new StackTraceElement[newStackDepth];
    System.arraycopy(newStack, 0, filteredStack, 0, newStackDepth);
    // The input array is returned as is when nothing was removed.
    if (newStackDepth < stackTraceElements.length) {
      return filteredStack;
    }
    return stackTraceElements;
  }
}
