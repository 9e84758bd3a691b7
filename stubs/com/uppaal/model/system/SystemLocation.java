// Stand-in for the model checker's location of a process in a state.
package com.uppaal.model.system;

import com.uppaal.model.core2.Location;

public record SystemLocation(Location location) {
  public Location getLocation() {
    return location;
  }
}
