// Stand-in for the model checker's system: its processes and integer variables.
package com.uppaal.model.system;

import java.util.List;

public record UppaalSystem(List<SystemProcess> processes, List<String> variables, int[] initialValues) {
  public int getNoOfProcesses() {
    return processes.size();
  }

  public SystemProcess getProcess(final int index) {
    return processes.get(index);
  }

  public int getNoOfVariables() {
    return variables.size();
  }

  public String getVariableName(final int index) {
    return variables.get(index);
  }
}
