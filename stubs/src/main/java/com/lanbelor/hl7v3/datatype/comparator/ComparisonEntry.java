// Stand-in: HL7 v3 library – one field accessor plus the predicate that compares its values.
package com.lanbelor.hl7v3.datatype.comparator;

import java.util.function.BiPredicate;
import java.util.function.Function;

public class ComparisonEntry {
  private final Function<Object, Object> valueExtractor;
  private final BiPredicate<Object, Object> comparator;

  public ComparisonEntry(Function<Object, Object> valueExtractor, BiPredicate<Object, Object> comparator) {
    this.valueExtractor = valueExtractor;
    this.comparator = comparator;
  }

  public boolean matches(Object a, Object b) { return comparator.test(valueExtractor.apply(a), valueExtractor.apply(b)); }
}
