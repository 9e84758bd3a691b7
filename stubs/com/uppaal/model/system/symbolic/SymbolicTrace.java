// Stand-in for the model checker's trace: its first entry holds the initial state only.
package com.uppaal.model.system.symbolic;

import java.util.ArrayList;

public class SymbolicTrace extends ArrayList<SymbolicTransition> {
  public SymbolicTrace() {
  }

  public SymbolicTrace(final SymbolicState initial) {
    add(new SymbolicTransition(null, null, initial));
  }
}
