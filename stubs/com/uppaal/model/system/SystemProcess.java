// Stand-in for the model checker's process: a template instance of the system.
package com.uppaal.model.system;

import com.uppaal.model.core2.Template;

public record SystemProcess(int index, String name, Template template) {
  public int getIndex() {
    return index;
  }

  public String getName() {
    return name;
  }

  public Template getTemplate() {
    return template;
  }
}
