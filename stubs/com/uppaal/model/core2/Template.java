// Stand-in for the model checker's template: its locations, edges and initial location.
package com.uppaal.model.core2;

import java.util.List;

public record Template(String name, List<Location> locations, List<Edge> edges, Location init) {
}
