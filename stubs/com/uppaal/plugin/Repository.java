// Stand-in for the model checker's plug-in interface: the change types only.
package com.uppaal.plugin;

public interface Repository {
  enum ChangeType { REPLACED }
}
