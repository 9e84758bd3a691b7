// Stand-in for the model checker's scenario process.
package com.uppaal.model.lscsystem;

import com.uppaal.model.core2.Template;

public interface LscProcess {
  String getName();

  Object getTranslator();

  Template getTemplate();
}
