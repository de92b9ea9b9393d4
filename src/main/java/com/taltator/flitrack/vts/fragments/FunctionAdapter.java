/*
 * Adapts delegate to Function: apply passes each input to delegate.invoke and returns its result.
 */
package com.taltator.flitrack.vts.fragments;

import io.reactivex.functions.Function;

final class FunctionAdapter implements Function {
  private final kotlin.jvm.functions.Function1 delegate;

  FunctionAdapter(kotlin.jvm.functions.Function1 delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Object apply(Object input) {
    return delegate.invoke(input);
  }
}
