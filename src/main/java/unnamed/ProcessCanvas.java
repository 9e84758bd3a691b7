/*
 * Draws one template as a graph: edges first, as arrows or self-loop ovals labelled with their
 * assignments, then location circles on top with names beneath. The current location and edge, set
 * directly by ProcessView, are drawn red. Other elements with a positive count from
 * CoverageTracker are blue, or in heatmap mode a hue from blue toward orange. The bounding box of
 * the location points, computed once, fixes both the preferred size and the drawing offset.
 */
package unnamed;

import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Location;
import com.uppaal.model.core2.Template;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Map;

import javax.swing.JComponent;

public class ProcessCanvas extends JComponent implements CoverageView {
  private static final int RADIUS = 10;
  private final Template template;
  /**
   * Starts as an empty box at (0, 0), and adding points grows it from there, so it always includes
   * the origin. Locations at (100, 50) and (300, 200) give 300 by 200, so the preferred size is
   * 440 by 290.
   */
  private final Rectangle bounds = new Rectangle();
  Location currentLocation;
  Edge currentEdge;
  Map<Object, Integer> counts = Map.of();
  int maxCount;
  private boolean heatmap;

  public ProcessCanvas(final Template template) {
    this.template = template;
    for (final Location location : template.locations()) {
      bounds.add(location.x(), location.y());
    }
    setPreferredSize(new Dimension(bounds.width + 140, bounds.height + 90));
  }

  @Override
  public void setHeatmap(final boolean heatmap) {
    this.heatmap = heatmap;
    repaint();
  }

  @Override
  public void clearCoverage() {
    // An empty map makes every colour lookup return 0.
    counts = Map.of();
    repaint();
  }

  @Override
  public void setCoverage(final Map<Object, Integer> counts, final int maxCount) {
    // Keeps the caller's map itself, so later merges by CoverageTracker show on the next repaint.
    this.counts = counts;
    this.maxCount = maxCount;
    repaint();
  }

  @Override
  protected void paintComponent(final Graphics graphics) {
    // Draws on a copy of the graphics context so the hint and translation do not affect other
    // painting; the copy is disposed at the end.
    final Graphics2D g = (Graphics2D)graphics.create();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // Moves the box's top-left corner to (50, 50) in the component.
    g.translate(50 - bounds.x, 50 - bounds.y);
    for (final Edge edge : template.edges()) {
      final Location source = edge.source();
      final Location target = edge.target();
      g.setColor(colour(edge, currentEdge, Color.BLACK));
      if (source == target) {
        // A self-loop is an oval from y - 40 to y - 10 above the location, so it meets the top of
        // the location circle.
        g.drawOval(source.x() - RADIUS, source.y() - 4 * RADIUS, 2 * RADIUS, 3 * RADIUS);
        g.drawString(edge.assignment(), source.x() + RADIUS, source.y() - 3 * RADIUS);
      } else {
        // Ends the line RADIUS short of the target centre along its direction, so the arrow tip
        // touches the circle. A target straight to the right ends the line at target.x - 10.
        final double angle = Math.atan2(target.y() - source.y(), target.x() - source.x());
        final int x = target.x() - (int)(RADIUS * Math.cos(angle));
        final int y = target.y() - (int)(RADIUS * Math.sin(angle));
        g.drawLine(source.x(), source.y(), x, y);
        // Arrowhead triangle: the tip plus two points 9 px back, 0.4 rad on either side of the
        // line.
        g.fillPolygon(
          new int[] {x, x - (int)(9 * Math.cos(angle - 0.4)), x - (int)(9 * Math.cos(angle + 0.4))},
          new int[] {y, y - (int)(9 * Math.sin(angle - 0.4)), y - (int)(9 * Math.sin(angle + 0.4))},
          3
        );
        g.drawString(edge.assignment(), (source.x() + x) / 2 + 4, (source.y() + y) / 2 - 4);
      }
    }
    for (final Location location : template.locations()) {
      g.setColor(colour(location, currentLocation, Color.WHITE));
      g.fillOval(location.x() - RADIUS, location.y() - RADIUS, 2 * RADIUS, 2 * RADIUS);
      g.setColor(Color.BLACK);
      g.drawOval(location.x() - RADIUS, location.y() - RADIUS, 2 * RADIUS, 2 * RADIUS);
      g.drawString(location.name(), location.x() - RADIUS, location.y() + 2 * RADIUS + 4);
    }
    g.dispose();
  }

  /**
   * Elements are matched by identity and looked up by the same objects CoverageTracker uses as
   * keys. The current element wins over coverage, and a zero or negative count falls back to the
   * plain colour.
   */
  private Color colour(final Object element, final Object current, final Color plain) {
    final int count = counts.getOrDefault(element, 0);
    if (element == current) {
      return Color.RED;
    }
    if (count <= 0) {
      return plain;
    }
    // With maxCount 4, a count of 2 gives hue 0.66 - 0.28 = 0.38, halfway between blue (0.66) and
    // orange (0.10).
    return heatmap ? Color.getHSBColor(0.66f - 0.56f * count / maxCount, 0.8f, 0.95f) : Color.BLUE;
  }
}
