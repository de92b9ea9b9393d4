/*
 * Adapts delegate to f: apply passes each input to delegate.A and returns its result.
 */
package com.taltator.flitrack.vts.fragments;

import l.b.p.f;

final class FunctionAdapter implements f {
  private final n.d0.c.l_2 delegate;

  FunctionAdapter(n.d0.c.l_2 delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Object apply(Object input) {
    return delegate.A(input);
  }
}
