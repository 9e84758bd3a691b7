// Stand-in for the model checker's engine server: reads a model subset, moves one process along one
// edge at a time; no guards, synchronisation or clocks. Its licence check always refuses.
package com.uppaal.engine;

import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Location;
import com.uppaal.model.core2.Template;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.SystemProcess;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.SymbolicState;
import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Engine {
  private static final Pattern ASSIGNMENT = Pattern.compile("(\\w+)\\s*=\\s*(-?\\d+)");
  private static final XPath XPATH = XPathFactory.newInstance().newXPath();
  private String strategy = "";

  public UppaalSystem getSystem(final File model) throws Exception {
    final Node nta = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(model).getDocumentElement();
    final List<String> variables = new ArrayList<>();
    final List<Integer> values = new ArrayList<>();
    final Matcher declaration =
      Pattern.compile("\\bint\\s+(\\w+)\\s*(?:=\\s*(-?\\d+)\\s*)?;").matcher(XPATH.evaluate("declaration", nta));
    while (declaration.find()) {
      variables.add(declaration.group(1));
      values.add(declaration.group(2) == null ? 0 : Integer.parseInt(declaration.group(2)));
    }
    final Map<String, Template> templates = new HashMap<>();
    for (final Node template : nodes("template", nta)) {
      final Map<String, Location> locations = new LinkedHashMap<>();
      for (final Node location : nodes("location", template)) {
        locations.put(XPATH.evaluate("@id", location), new Location(XPATH.evaluate("name", location).trim(),
          Integer.parseInt(XPATH.evaluate("@x", location)), Integer.parseInt(XPATH.evaluate("@y", location))));
      }
      final List<Edge> edges = new ArrayList<>();
      for (final Node edge : nodes("transition", template)) {
        edges.add(new Edge(locations.get(XPATH.evaluate("source/@ref", edge)),
          locations.get(XPATH.evaluate("target/@ref", edge)),
          XPATH.evaluate("label[@kind='assignment']", edge).trim()));
      }
      final String name = XPATH.evaluate("name", template).trim();
      templates.put(name, new Template(name, new ArrayList<>(locations.values()), edges,
        locations.get(XPATH.evaluate("init/@ref", template))));
    }
    final List<SystemProcess> processes = new ArrayList<>();
    final Matcher system = Pattern.compile("system\\s+([^;]+);").matcher(XPATH.evaluate("system", nta));
    for (final String name : system.find() ? system.group(1).split(",") : new String[0]) {
      processes.add(new SystemProcess(processes.size(), name.trim(), templates.get(name.trim())));
    }
    return new UppaalSystem(processes, variables, values.stream().mapToInt(v -> v).toArray());
  }

  public CompletableFuture<SymbolicState> getInitialState(final UppaalSystem system) {
    return CompletableFuture.supplyAsync(() -> {
      final SystemLocation[] locations = new SystemLocation[system.getNoOfProcesses()];
      for (int i = 0; i < locations.length; ++i) {
        locations[i] = new SystemLocation(system.getProcess(i).getTemplate().init());
      }
      return new SymbolicState(locations, system.initialValues().clone());
    });
  }

  public CompletableFuture<List<SymbolicTransition>> getTransitions(
    final UppaalSystem system,
    final SymbolicState state
  ) {
    return CompletableFuture.supplyAsync(() -> {
      final List<SymbolicTransition> transitions = new ArrayList<>();
      for (int i = 0; i < system.getNoOfProcesses(); ++i) {
        final SystemProcess process = system.getProcess(i);
        for (final Edge edge : process.getTemplate().edges()) {
          if (edge.source() == state.getLocations()[i].getLocation()) {
            final SystemLocation[] locations = state.getLocations().clone();
            locations[i] = new SystemLocation(edge.target());
            final int[] values = state.getVariableValues().clone();
            final Matcher assignment = ASSIGNMENT.matcher(edge.assignment());
            while (assignment.find()) {
              values[system.variables().indexOf(assignment.group(1))] =
                Integer.parseInt(assignment.group(2));
            }
            transitions.add(new SymbolicTransition(
              state,
              new SystemEdgeSelect[] {new SystemEdgeSelect(process, edge)},
              new SymbolicState(locations, values)
            ));
          }
        }
      }
      return transitions;
    });
  }

  public CompletableFuture<?> setStrategy(final String name, final boolean refresh) {
    strategy = name;
    return CompletableFuture.completedFuture(strategy);
  }

  public boolean getIsLicensed() {
    return false;
  }

  private static List<Node> nodes(final String expression, final Node parent) throws Exception {
    final NodeList nodes = (NodeList)XPATH.evaluate(expression, parent, XPathConstants.NODESET);
    return IntStream.range(0, nodes.getLength()).mapToObj(nodes::item).toList();
  }
}
