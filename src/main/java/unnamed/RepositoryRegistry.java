/*
 * Holds the system, trace and strategy repositories, each created once, so every holder of the
 * same registry shares the same instances.
 */
package unnamed;

public class RepositoryRegistry {
  private final ValueRepository systemRepository = new ValueRepository();
  private final ValueRepository traceRepository = new ValueRepository();
  private final ValueRepository strategyRepository = new ValueRepository();

  public ValueRepository getSystemRepository() {
    return systemRepository;
  }

  public ValueRepository getTraceRepository() {
    return traceRepository;
  }

  public ValueRepository getStrategyRepository() {
    return strategyRepository;
  }
}
