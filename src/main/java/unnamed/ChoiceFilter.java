/*
 * Contract that is given a system and returns a filtered transition list.
 */
package unnamed;

import com.uppaal.model.system.UppaalSystem;

import java.util.ArrayList;
import java.util.List;

public interface ChoiceFilter {
  void setSystem(UppaalSystem system);

  ArrayList filter(List transitions);
}
