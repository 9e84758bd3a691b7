// Stand-in for the model checker's location of a template.
package com.uppaal.model.core2;

public record Location(String name, int x, int y) {
}
