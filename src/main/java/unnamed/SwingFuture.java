/*
 * Wraps a CompletableFuture so that result and failure callbacks run on the Swing event thread
 * through invokeLater. Both methods return this for chaining. swingAccept's consumer does not run
 * when the future fails.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

public class SwingFuture<T> {
  private final CompletableFuture<T> future;

  public SwingFuture(final CompletableFuture<T> future) {
    this.future = future;
  }

  public SwingFuture<T> swingExceptionally(final Consumer<Throwable> consumer) {
    // The failure branch yields null, and the consumer is queued instead of run on the completing
    // thread.
    future.exceptionally(error -> {
      SwingUtilities.invokeLater(() -> consumer.accept(error));
      return null;
    });
    return this;
  }

  public SwingFuture<T> swingAccept(final Consumer<T> consumer) {
    future.thenAccept(value -> SwingUtilities.invokeLater(() -> consumer.accept(value)));
    return this;
  }
}
