/*
 * Wraps a value together with its recorded hashCode and ends the process if the two stop matching.
 * get and set both check the hash under the object's lock before they read or replace the value. A
 * mismatch calls exitOnTamper, which waits 1.5 s unless that delay is disabled, then kills the
 * process.
 */
package app.server;

import android.os.Process;

import java.io.Serializable;

public class TamperProofValue<T> implements Comparable<TamperProofValue<T>>, Serializable {

  volatile T value;
  volatile int hash;
  private boolean delayBeforeExit = true;

  public TamperProofValue(final T value) {
    set(value);
  }

  // Kills the app when the stored value no longer matches its recorded hash.
  private synchronized void exitOnTamper(final T value, final int hash) {
    final StringBuilder details = new StringBuilder();
    details.append(value.toString());
    details.append("-");
    details.append(hash);
    if (delayBeforeExit) {
      try {
        Thread.sleep(1500L);
      } catch (InterruptedException ignored) {
      }
    }
    Process.killProcess(Process.myPid());
    System.exit(0);
  }

  public int compareTo(final TamperProofValue<T> tamperProofValue) {
    // Returns only 0 or -1, so this is an equality test, not an ordering.
    return get().equals(tamperProofValue.get()) ? 0 : -1;
  }

  public T get() {
    synchronized (this) {
      if (this.value.hashCode() == this.hash) {
        return this.value;
      }
      exitOnTamper(this.value, this.hash);
      return null;
    }
  }

  public void set(final T value) {
    synchronized (this) {
      // The first call, from the constructor, stores the value without a check; a null argument
      // throws when hashCode is called.
      if (this.value == null) {
        this.value = value;
        this.hash = value.hashCode();
      } else if (this.value.hashCode() == this.hash) {
        this.value = value;
        this.hash = value.hashCode();
      } else {
        exitOnTamper(value, this.hash);
      }
    }
  }

  public TamperProofValue(final T value, final boolean delayBeforeExit) {
    this(value);
    this.delayBeforeExit = delayBeforeExit;
  }
}
