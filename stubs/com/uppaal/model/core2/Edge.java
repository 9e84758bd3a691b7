// Stand-in for the model checker's edge of a template: its ends and its assignment text.
package com.uppaal.model.core2;

public record Edge(Location source, Location target, String assignment) {
}
